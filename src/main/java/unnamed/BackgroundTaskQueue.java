package unnamed;

import java.util.LinkedList;

public final class BackgroundTaskQueue extends TaskQueue {
  private static BackgroundTaskQueue instance;
  private LinkedList queue = new LinkedList();

  private BackgroundTaskQueue() {
    TaskManager.register(this);
  }

  private static synchronized BackgroundTaskQueue spawnWorker() {
    if (instance == null) {
      instance = new BackgroundTaskQueue();
    }

    return instance;
  }

  @Override
  protected final boolean acceptTask(Task task) {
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

  public static synchronized void post(Runnable runnable) {
    postWithCallback(runnable, (TaskCallback) null);
  }

  private static synchronized void postWithCallback(Runnable runnable, TaskCallback callback) {
    spawnWorker().submit(new RunnableTask(runnable, null));
  }

  @Override
  public final int maxWorkers() {
    return 3;
  }

  @Override
  public final Task nextTask() {
    Task task;
    synchronized (this.queue) {
      task = (Task) this.queue.poll();
    }

    return task;
  }
}
