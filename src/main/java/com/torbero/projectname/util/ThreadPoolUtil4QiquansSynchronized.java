/*
 * Runs tasks one at a time, in submission order, on a single worker thread fed by an unbounded
 * queue. The status monitor in the static initializer starts only when monitorStatus is true.
 */
package com.torbero.projectname.util;

import cn.hutool.core.thread.ThreadUtil;
import cn.hutool.system.SystemUtil;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 单线程的线程池，任务按提交顺序依次执行。
 *
 */
public class ThreadPoolUtil4QiquansSynchronized {
	/**
	 * Read once when the class initializes, so setting it later starts no monitor.
	 */
	static boolean monitorStatus = false;

	/**
	 * Core and maximum size are both 1, so a task waits for every earlier task to finish and two
	 * tasks never overlap. A task that never returns blocks all later ones.
	 */
	private static MonitoredThreadPoolExecutor threadPool = new MonitoredThreadPoolExecutor(
			1, // 核心线程数,最小线程数
			1,// 最大线程数
			10L, TimeUnit.HOURS, // 空闲时间：线程执行的任务恰好执行完时，对应的线程的空闲时间
			new LinkedBlockingQueue<>());// 使用LinkedBlockingQueue作为工作队列；

	static {
		if (monitorStatus){
			new Thread(()->{
				while (true) {
					// Unlike the multi-thread pool, this monitor sleeps first and then prints
					// every second, whether or not there is work.
					ThreadUtil.sleep(1000); // 每1秒打印一次
					System.out.println(threadPool.getStatusInfo());
					System.out.println(SystemUtil.getRuntimeInfo());
				}
			}).start();
		}

	}

	public static void execute(Runnable r) {
		threadPool.execute(r);
	}

	/**
	 * 带监控的线程池
	 * 
	 */
	public static class MonitoredThreadPoolExecutor extends ThreadPoolExecutor {

		/**
		 *
		 * @param corePoolSize    核心线程数
		 * @param maximumPoolSize 最大线程数（当核心数被打满之后，会创建不超过最大数的线程去处理后续任务）
		 * @param keepAliveTime   空闲时间：没有任务的情况下，核心数之外的那部分线程的空闲时间
		 * @param unit            空闲时间单位：没有任务的情况下，核心数之外的那部分线程的空闲时间单位
		 * @param workQueue       工作队列：当线程都忙碌时，任务会进入到工作队列等待，直到有线程可用
		 */
		public MonitoredThreadPoolExecutor(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit,
										   BlockingQueue<Runnable> workQueue) {
			super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue);
		}


		public String getStatusInfo() {
			StringBuilder sb = new StringBuilder();
			sb.append("ThreadPool Status: ").append(isShutdown() ? "SHUTDOWN" : "RUNNING").append("\n");
			sb.append("  Core Pool Size: ").append(getCorePoolSize()).append("\n");
			sb.append("  Max Pool Size: ").append(getMaximumPoolSize()).append("\n");
			sb.append("  Active Threads: ").append(getActiveCount()).append("\n");
			sb.append("  Task Queue Size: ").append(getQueue().size()).append("\n");
			sb.append("  Completed Tasks: ").append(getCompletedTaskCount()).append("\n");
			return sb.toString();
		}
	}
	
}
