package com.sdk.commplatform.listener;

/**
 * Receives the result of an SDK call: a status code and its result object.
 */
public abstract class CallbackListener<T> {
	/**
	 * An abstract class rather than an interface, so implementations must extend it and cannot
	 * extend another class.
	 */
	public abstract void callback(int code, T result);
}
