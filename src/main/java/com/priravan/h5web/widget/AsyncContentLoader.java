package com.priravan.h5web.widget;

import com.priravan.common.async.BackgroundTask;
import com.priravan.common.async.ThreadPool;
import com.priravan.common.async.UIBackgroundTask;

import java.util.LinkedList;

public final class AsyncContentLoader extends ThreadPool.Workgroup {
  private static AsyncContentLoader instance;
  private LinkedList queue = new LinkedList();

  private AsyncContentLoader() {
    ThreadPool.register(this);
  }

  @Override
  protected final boolean acceptTask(BackgroundTask task) {
    boolean added;
    if (task instanceof UIBackgroundTask) {
      synchronized (this.queue) {
        added = this.queue.add((UIBackgroundTask) task);
      }
    } else {
      added = false;
    }

    return added;
  }

  @Override
  public final BackgroundTask nextTask() {
    BackgroundTask task;
    synchronized (this.queue) {
      task = (BackgroundTask) this.queue.poll();
    }

    return task;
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
