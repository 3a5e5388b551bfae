package com.talsavia.pdk.api;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 查单计时器：定时查询订单支付状态，次数用完仍未结束时报告支付超时
 */
class PayQueryTimer {
	private static final String TAG = PayQueryTimer.class.getSimpleName();
	private static PayQueryTimer instance = new PayQueryTimer();
	/**
	 * Time between two queries, and how many queries run before the payment times out.
	 */
	static long period = 5 * 1000;
	static int times = 15;
	private Timer timer;

	public static PayQueryTimer getInstance() {
		return instance;
	}

	/**
	 * The first query runs after 1 s and later ones every period; after the last one, the timer
	 * stops and timeout runs. A null query only waits. Starting again replaces the running timer.
	 */
	public synchronized void startTimer(final Runnable query, final Runnable timeout) {
		stopTimer();
		final Timer current = new Timer();
		timer = current;
		current.schedule(new TimerTask() {
			int i = 0;

			@Override
			public void run() {
				// With times 15 and period 5 s, the last query runs at about 71 s (1 s + 14 × 5
				// s). The timeout branch runs one period later, at about 76 s.
				if (i < times) {
					i++;
					PtLog.logWithTag("query", TAG + " run i:" + i + " times");
					if (query != null) {
						query.run();
					}
				} else {
					synchronized (PayQueryTimer.this) {
						// A task of a replaced or stopped timer can still run once. This check
						// keeps it from clearing the newer timer or firing a stale timeout.
						if (timer != current) {
							return;
						}
						timer = null;
					}
					current.cancel();
					timeout.run();
				}
			}
		}, 1000, period);
	}

	public synchronized void stopTimer() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	public boolean isTimerStop() {
		return timer == null;
	}
}
