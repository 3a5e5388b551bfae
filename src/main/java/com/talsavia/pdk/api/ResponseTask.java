/*
 * Runnable base whose run just calls process. Subclasses put their work in process and can be
 * handed to any thread or executor.
 */
package com.talsavia.pdk.api;

abstract class ResponseTask implements Runnable {
    private Object tag;

    private PtResponseListener listener;

    ResponseTask(Object tag, PtResponseListener listener) {
        this.tag = tag;
        this.listener = listener;
    }

    @Override
    public void run() {
        this.process();
    }

    abstract void process();
}
