/*
 * Builds a lazily created ThreadPoolExecutor from Builder settings. The constructor clamps the raw
 * sizes into usable ranges and prepares a bounded work queue and a naming thread factory.
 * getInstance creates the executor on its first call and returns that same executor afterwards.
 * Settings are fixed after construction, so they must be set through the Builder before build.
 */
package com.demo.mytooldemo.allbase.tool;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 线程池工具类
 */
public class ThreadPool {
    //核心线程数
    private int corePoolSize = 0;
    //最大线程数（缓存线程，参考：newCachedThreadPool）
    private int maximumPoolSize = Integer.MAX_VALUE;
    // 非核心线程保持活动的空闲时间（分钟）  整数值
    private long keepAliveTime = 1L;
    // 当前使用的队列Queue的容量
    private int queueSize = Integer.MAX_VALUE;
    /**
     * Volatile so the double-checked read in getInstance sees a fully constructed executor once
     * another thread has published it.
     */
    private volatile ThreadPoolExecutor threadPoolExecutor;
    private BlockingQueue<Runnable> mWorkQueue;
    private ThreadFactory mThreadFactory;

    public ThreadPool(Builder builder) {
        this.corePoolSize = builder.corePoolSize;
        this.maximumPoolSize = builder.maximumPoolSize;
        this.keepAliveTime = builder.keepAliveTime;
        this.queueSize = builder.queueSize;
        // A Builder left at its defaults starts with int fields at 0, which gives corePoolSize 0,
        // maximumPoolSize 1 and queueSize 1; keepAliveTime is held to 1..10 minutes, so 0 becomes
        // 1 and 30 becomes 10.
        if (corePoolSize <= 0) {
            corePoolSize = 0;
        }
        if (corePoolSize > Integer.MAX_VALUE) {
            corePoolSize = Integer.MAX_VALUE;
        }
        if (keepAliveTime <= 0) {
            keepAliveTime = 1;
        }
        if (keepAliveTime >= 10) {
            keepAliveTime = 10;
        }
        if (maximumPoolSize <= 0) {
            maximumPoolSize = 1;
        }
        if (maximumPoolSize > Integer.MAX_VALUE) {
            maximumPoolSize = Integer.MAX_VALUE;
        }
        if (queueSize <= 0) queueSize = 1;
        if (queueSize > Integer.MAX_VALUE) queueSize = Integer.MAX_VALUE;
        // The deque is bounded by queueSize. Once it is full and maximumPoolSize threads are busy,
        // the executor's default policy rejects new tasks with RejectedExecutionException. With
        // corePoolSize 0, threads beyond the first start only when the queue is full.
        mWorkQueue = new LinkedBlockingDeque<>(queueSize);
        //线程工厂
        mThreadFactory = new ThreadFactory() {
            //原子操作 线程名自旋++
            private AtomicInteger atomicInteger = new AtomicInteger(0);

            @Override
            public Thread newThread(Runnable r) {
                Thread thread = new Thread(r);
                // Names run MyThread-0, MyThread-1 and so on, counted per ThreadPool instance
                // because each instance has its own counter.
                thread.setName("MyThread-" + atomicInteger.getAndIncrement());
                return thread;
            }
        };
    }

    /**
     * 单例 双重加锁获取ThreadPoolExecutor线程池
     * @return
     */
    public ThreadPoolExecutor getInstance() {
        if (threadPoolExecutor == null) {
            synchronized (this) {
                if (threadPoolExecutor == null) {
                    // Callers must set maximumPoolSize at least as large as corePoolSize, or
                    // ThreadPoolExecutor throws IllegalArgumentException here.
                    threadPoolExecutor = new ThreadPoolExecutor(
                            corePoolSize,
                            maximumPoolSize,
                            keepAliveTime,
                            TimeUnit.MINUTES,
                            mWorkQueue,
                            mThreadFactory);
                }
            }
        }
        return threadPoolExecutor;
    }

    public static class Builder {
        private int corePoolSize;
        private int maximumPoolSize;
        private long keepAliveTime;
        private int queueSize;

        public Builder corePoolSize(int corePoolSize) {
            this.corePoolSize = corePoolSize;
            return this;
        }

        public Builder maximumPoolSize(int maximumPoolSize) {
            this.maximumPoolSize = maximumPoolSize;
            return this;
        }

        public Builder keepAliveTime(int keepAliveTime) {
            this.keepAliveTime = keepAliveTime;
            return this;
        }

        public Builder queueSize(int queueSize) {
            this.queueSize = queueSize;
            return this;
        }

        public ThreadPool build() {
            return new ThreadPool(this);
        }
    }
}
