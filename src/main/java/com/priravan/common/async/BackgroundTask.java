package com.priravan.common.async;

/**
 * A unit of work that a {@link ThreadPool.Workgroup} runs on one of its worker threads.
 */
public abstract class BackgroundTask {

    public enum Status {
        PENDING, RUNNING, FINISHED
    }

    public volatile Status mStatus = Status.PENDING;

    private volatile boolean mCancelled;

    protected abstract Object doInBackground();

    /**
     * Called on the worker thread with what doInBackground returned, unless the task was cancelled
     * meanwhile.
     */
    protected abstract void onResult(Object result);

    /**
     * A cancelled task that has not started is skipped; a running one finishes but its result is
     * dropped.
     */
    public void cancel() {
        mCancelled = true;
    }

    public boolean isCancelled() {
        return mCancelled;
    }

    void execute() {
        if (mCancelled) {
            return;
        }
        mStatus = Status.RUNNING;
        Object result = doInBackground();
        mStatus = Status.FINISHED;
        if (!mCancelled) {
            onResult(result);
        }
    }
}
