package com.priravan.h5web.widget;

import com.priravan.common.async.BackgroundTask;
import com.priravan.common.async.ThreadPool;

import java.util.LinkedList;

public final class CommonTaskExecutor extends ThreadPool.Workgroup {
  private static CommonTaskExecutor instance;
  private LinkedList queue = new LinkedList();

  private CommonTaskExecutor() {
    ThreadPool.register(this);
  }

  private static synchronized CommonTaskExecutor spawnWorker() {
    if (instance == null) {
      instance = new CommonTaskExecutor();
    }

    return instance;
  }

  @Override
  protected final boolean acceptTask(BackgroundTask task) {
    boolean added;
    if (task instanceof RunnableTask) {
      synchronized (this.queue) {
        added = this.queue.add((RunnableTask) task);
      }
    } else {
      added = false;
    }

    return added;
  }

  public static synchronized void execute(Runnable runnable) {
    postWithCallback(runnable, (AsyncCallback) null);
  }

  private static synchronized void postWithCallback(Runnable runnable, AsyncCallback callback) {
    spawnWorker().addTask(new RunnableTask(runnable, null));
  }

  @Override
  public final int maxWorkers() {
    return 3;
  }

  @Override
  public final BackgroundTask nextTask() {
    BackgroundTask task;
    synchronized (this.queue) {
      task = (BackgroundTask) this.queue.poll();
    }

    return task;
  }
}
