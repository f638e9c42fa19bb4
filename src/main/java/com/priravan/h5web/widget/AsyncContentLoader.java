/*
 * A single, lazily created workgroup that accepts only UIBackgroundTask instances and runs them on
 * two daemon worker threads. addTask adds each task to the list through acceptTask, and each
 * worker runnable then takes the oldest queued task through nextTask. Both methods lock the list
 * because callers and workers reach it at once.
 */
package com.priravan.h5web.widget;

import com.priravan.common.async.BackgroundTask;
import com.priravan.common.async.ThreadPool;
import com.priravan.common.async.UIBackgroundTask;

import java.util.LinkedList;

public final class AsyncContentLoader extends ThreadPool.Workgroup {
  private static AsyncContentLoader instance;
  private LinkedList<BackgroundTask> queue = new LinkedList<BackgroundTask>();

  private AsyncContentLoader() {
    // Must come before any addTask call, because addTask hands work to the executor that register
    // creates.
    ThreadPool.register(this);
  }

  @Override
  protected final boolean acceptTask(BackgroundTask task) {
    if (task instanceof UIBackgroundTask) {
      synchronized (this.queue) {
        return this.queue.add(task);
      }
    }
    // Other task types are refused, so addTask queues nothing and starts no worker for them.
    return false;
  }

  @Override
  public final BackgroundTask nextTask() {
    synchronized (this.queue) {
      return this.queue.poll();
    }
  }

  @Override
  public final int maxWorkers() {
    return 2;
  }

  public static synchronized AsyncContentLoader getInstance() {
    if (instance == null) {
      instance = new AsyncContentLoader();
    }

    return instance;
  }
}
