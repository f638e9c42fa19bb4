/*
 * Runs a supplied Runnable as a BackgroundTask, off the caller's thread, under background priority
 * and a fixed thread name.
 */
package com.priravan.h5web.widget;

import android.os.Process;

import com.priravan.common.async.BackgroundTask;

public final class RunnableTask extends BackgroundTask {
  private Runnable runnable;
  private AsyncCallback callback;

  @Override
  protected final void onResult(Object result) {
    if (this.callback != null) {
      AsyncCallback callback = this.callback;
    }

  }

  @Override
  protected final Object doInBackground() {
    // Priority and name are set on the thread that runs the Runnable. The Runnable returns
    // nothing, so the task's result is always null.
    Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
    Thread.currentThread().setName("CommonTask");
    this.runnable.run();
    return null;
  }

  public RunnableTask(Runnable runnable, AsyncCallback callback) {
    this.runnable = runnable;
    this.callback = callback;
  }
}
