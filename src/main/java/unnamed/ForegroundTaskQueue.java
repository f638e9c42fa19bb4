package unnamed;

import java.util.LinkedList;

public final class ForegroundTaskQueue extends TaskQueue {
  private static ForegroundTaskQueue instance;
  private LinkedList queue = new LinkedList();

  private ForegroundTaskQueue() {
    TaskManager.register(this);
  }

  @Override
  protected final boolean acceptTask(Task task) {
    boolean added;
    if (task instanceof SerialTask) {
      synchronized (this.queue) {
        added = this.queue.add((SerialTask) task);
      }
    } else {
      added = false;
    }

    return added;
  }

  @Override
  public final Task nextTask() {
    Task task;
    synchronized (this.queue) {
      task = (Task) this.queue.poll();
    }

    return task;
  }

  @Override
  public final int maxWorkers() {
    return 2;
  }

  public static synchronized ForegroundTaskQueue spawnWorker() {
    if (instance == null) {
      instance = new ForegroundTaskQueue();
    }

    return instance;
  }
}
