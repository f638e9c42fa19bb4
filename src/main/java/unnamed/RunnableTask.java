package unnamed;

import android.os.Process;

public final class RunnableTask extends Task {
  private Runnable runnable;
  private TaskCallback callback;

  @Override
  protected final void onResult(Object result) {
    if (this.callback != null) {
      TaskCallback callback = this.callback;
    }

  }

  @Override
  protected final Object doInBackground() {
    Process.setThreadPriority(10);
    Thread thread = Thread.currentThread();
    thread.setName("CommonTask");
    this.runnable.run();
    return null;
  }

  public RunnableTask(Runnable runnable, TaskCallback callback) {
    this.runnable = runnable;
    this.callback = callback;
  }
}
