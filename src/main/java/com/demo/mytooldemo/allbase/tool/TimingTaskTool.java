/*
 * Runs a Runnable a set number of times on a Handler, once per interval, starting one interval
 * after creation. The tool keeps its Builder and decrements the Builder's count as runs happen, so
 * restart, resume and cancel all act on that shared state. Call onDestroy when the owner goes
 * away.
 */
package com.demo.mytooldemo.allbase.tool;

import android.os.Handler;

public class TimingTaskTool {
    private Handler mHandler;
    private Builder builder;

    public TimingTaskTool(Builder builder) {
        this.builder = builder;
        //判断传入的任务不为空的时候，初始化Handler
        if (builder.mRunnable != null) {
            // The no-argument Handler uses the calling thread's Looper, so the tool must be built
            // on a thread that has one; the task then runs on that thread.
            mHandler = new Handler();
            executeTask(builder);
        }
    }

    //执行任务
    private void executeTask(Builder builder) {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Each run decrements the count and reposts only while runs remain. For example, a
                // count of 3 with 1000 ms runs at 1, 2 and 3 seconds. A count of 0 or less makes
                // the first callback do nothing.
                if (builder.executionCount > 0) {
                    builder.mRunnable.run();
                    builder.executionCount--;
                    if (builder.executionCount > 0) {
                        mHandler.postDelayed(this, builder.IntervalTime);
                    }
                }
            }
        }, builder.IntervalTime);
    }

    //取消任务
    public void cancelTask() {
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    //重新执行
    public void ReExecution() {
        if (mHandler != null) {
            cancelTask();
            // Restores the count given to setExecutionCount, whereas continueExecution keeps only
            // the remaining count.
            builder.executionCount = builder.originalCount;
            executeTask(builder);
        }
    }

    //继续执行
    public void continueExecution() {
        if (mHandler != null) {
            cancelTask();
            executeTask(builder);
        }
    }

    //切记在activity destroy的时候销毁Handler
    public void onDestroy() {
        if (mHandler != null) {
            LogTool.i("结束任务");
            cancelTask();
            // With mHandler null, ReExecution and continueExecution do nothing from then on.
            mHandler = null;
            LogTool.i("结束任务" + mHandler);
        }
    }

    public static class Builder {
        private long IntervalTime = 1000;
        private int executionCount = 1;
        private int originalCount = 1;
        private Runnable mRunnable;

        public Builder setIntervalTime(long intervalTime) {
            IntervalTime = intervalTime;
            return this;
        }

        public Builder setExecutionCount(int executionCount) {
            this.executionCount = executionCount;
            this.originalCount = executionCount;
            return this;
        }

        public Builder setRunnable(Runnable mRunnable) {
            this.mRunnable = mRunnable;
            return this;
        }

        public TimingTaskTool execute() {
            return new TimingTaskTool(this);
        }
    }
}
