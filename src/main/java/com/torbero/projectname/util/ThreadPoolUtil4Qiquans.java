/*
 * Runs submitted tasks on one shared static pool. The static initializer starts a thread that
 * prints pool status and runtime info every 5 seconds while work is recent. execute and the
 * monitor both stamp lastExecuteTime, the monitor only while the queue is non-empty. Reports print
 * only when the stamp is under 6 seconds old.
 */
package com.torbero.projectname.util;

import cn.hutool.core.thread.ThreadUtil;
import cn.hutool.system.SystemUtil;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 线程池，提供了获取线程池状态信息的方法。这样就方便分析问题。
 *
 */
public class ThreadPoolUtil4Qiquans {
	static boolean monitorStatus = true;
	static int availibleNum = Runtime.getRuntime().availableProcessors();
	static int maxPoolSize = availibleNum*2;
	static long lastExecuteTime;
	/**
	 * ThreadPoolExecutor adds threads beyond the core only when the queue refuses a task, and this
	 * unbounded queue never refuses one. So at most availibleNum threads run, and maxPoolSize
	 * shows only in the status report.
	 */
	private static MonitoredThreadPoolExecutor threadPool = new MonitoredThreadPoolExecutor(
			availibleNum, // 核心线程数,最小线程数
			maxPoolSize,// 最大线程数
			10L, TimeUnit.HOURS, // 空闲时间：线程执行的任务恰好执行完时，对应的线程的空闲时间
			new LinkedBlockingQueue<>());// 使用LinkedBlockingQueue作为工作队列；
	//当线程池中的核心线程都在忙碌时，新任务会进入工作队列而不是创建新线程。
	//如果任务提交的速度远高于线程处理速度，队列中的任务可能会无限堆积，导致内存耗尽（内存溢出OOM）。

	static {
		if (monitorStatus){
			new Thread(()->{
				while (true) {

					// 队列中还有任务就更新这个时间。最近6秒内有任务时才输出监控，避免了不必要的监控
					if (0!=threadPool.getQueue().size()){
						lastExecuteTime = System.currentTimeMillis();
					}

					// lastExecuteTime starts at 0, so nothing prints before the first execute.
					// After a task is submitted at T with the queue empty, a check at T+2s prints
					// and the check at T+7s does not.
					if (System.currentTimeMillis()-lastExecuteTime<6000){
						System.out.println(threadPool.getStatusInfo());
						System.out.println(SystemUtil.getRuntimeInfo());
					}

					ThreadUtil.sleep(5000); // 每5秒打印一次
				}
			}).start();
		}

	}

	public static void execute(Runnable r) {
		lastExecuteTime = System.currentTimeMillis();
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


		/**
		 * Each figure is read separately from the live pool, so under load the numbers form a
		 * rough snapshot.
		 */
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
