/*
 * Lazily creates one shared fixed-size thread pool and exposes task submission and shutdown for
 * it. After removeTask, the executor rejects new submissions, while getInstance keeps returning
 * the same shut-down manager.
 */
package com.welmerio.sdk.billing.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadPoolManager {

	private static ThreadPoolManager instance;

	/**
	 * 线程池
	 */
	private ExecutorService executor;

	/**
	 * Shifting availableProcessors() left by 2 multiplies it by four, so 4 cores give 16 threads.
	 */
	private ThreadPoolManager() {
		/**
		 * 创建线程池 线程数 = CPU核心数 * 4
		 */
		executor = Executors.newFixedThreadPool(Runtime.getRuntime()
				.availableProcessors() << 2);
	}

	/**
	 * 获得ThreadPoolManager实例
	 */
	public static synchronized ThreadPoolManager getInstance() {
		if (instance == null) {
			instance = new ThreadPoolManager();
		}
		return instance;
	}

	/**
	 * 添加任务
	 */
	public void addTask(Runnable runnable) {
		// The returned Future is discarded, so an exception thrown by the task stays inside it and
		// is never reported.
		executor.submit(runnable);
	}

	/**
	 * 关闭线程池
	 */
	public void removeTask() {
		executor.shutdown();
	}
}
