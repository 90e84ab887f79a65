/*
 * Lazily creates one process-wide thread pool and runs submitted Runnables on it. getInstance
 * builds the singleton, whose constructor fills the static executor, and execute just forwards to
 * it. A task that finds every thread busy, the 20-slot queue full and the thread ceiling reached
 * goes to RejectedTaskHandler, which only prints a message, so that task is dropped.
 */
package com.telrolia.t7sobase.executor;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 线程池管理类
 */

public class ThreadPoolManager {
  /**
   * 获取CPU的核心数
   */
  private final static int CPU_COUNT = Runtime.getRuntime().availableProcessors();

  /**
   * 核心线程数
   */
  private final static int CORE_POOL_SIZE = CPU_COUNT * 2 + 1;

  /**
   * 最大线程数
   */
  private final static int MAX_POOL_SIZE = CORE_POOL_SIZE * 3;

  /**
   * 线程池
   */
  private static ThreadPoolExecutor executor;

  /**
   * 存放任务的队列
   */
  private final static BlockingQueue<Runnable> taskQueue = new LinkedBlockingQueue<Runnable>(20);

  /**
   * log tag
   */
  private static String TAG = ThreadPoolManager.class.getSimpleName();

  /**
   * With 4 processors the pool keeps 9 core threads. Once those are busy it queues up to 20 tasks,
   * then grows to 27 threads, so a task arriving with 27 running and 20 queued is rejected.
   */
  private void initExecutor() {

    //创建线程池
    executor = new ThreadPoolExecutor(CORE_POOL_SIZE, MAX_POOL_SIZE, 60, TimeUnit.SECONDS, taskQueue,
      threadFactory, new RejectedTaskHandler()) {
      @Override
      public void execute(Runnable command) {
        super.execute(command);
      }
    };
    // Idle core threads also exit after 60 seconds, so an unused pool can shrink to zero threads.
    executor.allowCoreThreadTimeOut(true);

  }

  /**
   * 创建线程工厂
   */
  private final static ThreadFactory threadFactory = new ThreadFactory() {
    private final AtomicInteger threadNumber = new AtomicInteger(1);

    @Override
    public Thread newThread(Runnable r) {
      // Names run Task #1, Task #2 and so on for the life of the process.
      return new Thread(r, "Task #" + threadNumber.getAndIncrement());
    }
  };


  /**
   * 单例
   */
  private static volatile ThreadPoolManager instance;

  private ThreadPoolManager() {
    initExecutor();
  }

  /**
   * 获取单例
   */
  public static ThreadPoolManager getInstance() {
    if (null == instance) {
      synchronized (ThreadPoolManager.class) {
        // The second check under the lock stops two threads that both saw null from each building
        // a pool.
        if (null == instance) {
          instance = new ThreadPoolManager();
        }
      }
    }

    return instance;
  }

  // 执行任务
  public void execute(Runnable r) {
    executor.execute(r);
  }

  /**
   * 如果线程池和队列都满了，再添加任务时会抛到RejectedTaskHandler处理
   */
  private class RejectedTaskHandler implements RejectedExecutionHandler {

    @Override
    public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
      System.out.println("当前执行的任务过多，请稍后再试");
    }
  }
}
