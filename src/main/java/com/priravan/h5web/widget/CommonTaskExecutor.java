/*
 * Runs plain Runnables in the background. execute wraps each one in a RunnableTask and queues it
 * on a single, lazily created workgroup with three daemon threads. Each worker takes tasks from a
 * locked list in the order they were added.
 */
package com.priravan.h5web.widget;

import com.priravan.common.async.BackgroundTask;
import com.priravan.common.async.ThreadPool;

import java.util.LinkedList;

public final class CommonTaskExecutor extends ThreadPool.Workgroup {
  private static CommonTaskExecutor instance;
  private LinkedList<BackgroundTask> queue = new LinkedList<BackgroundTask>();

  private CommonTaskExecutor() {
    ThreadPool.register(this);
  }

  /**
   * Synchronized so that concurrent first calls create and register only one instance.
   */
  private static synchronized CommonTaskExecutor getInstance() {
    if (instance == null) {
      instance = new CommonTaskExecutor();
    }

    return instance;
  }

  @Override
  protected final boolean acceptTask(BackgroundTask task) {
    // Only RunnableTask instances are queued; anything else is refused and starts no worker.
    if (task instanceof RunnableTask) {
      synchronized (this.queue) {
        return this.queue.add(task);
      }
    }
    return false;
  }

  public static synchronized void execute(Runnable runnable) {
    postWithCallback(runnable, null);
  }

  private static synchronized void postWithCallback(Runnable runnable, AsyncCallback callback) {
    getInstance().addTask(new RunnableTask(runnable, null));
  }

  @Override
  public final int maxWorkers() {
    return 3;
  }

  @Override
  public final BackgroundTask nextTask() {
    // Locked because the three workers and the callers of addTask reach the same list at once.
    synchronized (this.queue) {
      return this.queue.poll();
    }
  }
}
