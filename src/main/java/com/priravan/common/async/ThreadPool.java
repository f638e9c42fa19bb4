package com.priravan.common.async;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Runs the tasks of each registered workgroup on that group's own worker threads.
 */
public final class ThreadPool {

    private ThreadPool() {
    }

    /**
     * Gives the group its workers: at most maxWorkers() threads, which end with the process.
     */
    public static void register(Workgroup group) {
        group.mWorkers = Executors.newFixedThreadPool(group.maxWorkers(), new ThreadFactory() {
            @Override
            public Thread newThread(Runnable runnable) {
                Thread thread = new Thread(runnable);
                thread.setDaemon(true);
                return thread;
            }
        });
    }

    /**
     * A queue of tasks. A subclass decides which tasks it takes and in which order they run.
     */
    public abstract static class Workgroup {
        private ExecutorService mWorkers;
        private final Set<BackgroundTask> mExecuting = ConcurrentHashMap.newKeySet();

        protected abstract boolean acceptTask(BackgroundTask task);

        public abstract BackgroundTask nextTask();

        public abstract int maxWorkers();

        /**
         * Queues the task if the group accepts it; a free worker then runs the next queued task.
         */
        public void addTask(BackgroundTask task) {
            if (acceptTask(task)) {
                mWorkers.execute(new Runnable() {
                    @Override
                    public void run() {
                        runNext();
                    }
                });
            }
        }

        private void runNext() {
            BackgroundTask task = nextTask();
            if (task == null) {
                return;
            }
            mExecuting.add(task);
            try {
                task.execute();
            } finally {
                mExecuting.remove(task);
            }
        }

        /**
         * Cancels the tasks that are running now; queued ones still run.
         */
        public void cancelExecutingTasks() {
            for (BackgroundTask task : mExecuting) {
                task.cancel();
            }
        }
    }
}
