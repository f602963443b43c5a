/*
 * Runs the tasks it is given one at a time, in the order they arrive, on a single shared
 * background thread.
 */
package com.jalbeza.tgjhealth.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 数据库操作队列：在一个后台线程上按顺序执行
 */
public class DataBaseOperQueue {

	private static final ExecutorService queue = Executors.newSingleThreadExecutor();

	public static void addTask(Runnable task) {
		queue.execute(task);
	}
}
