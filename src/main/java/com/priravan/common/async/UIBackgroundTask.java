/*
 * Hands the result of the worker thread to onPostExecute on the main thread by posting it to the
 * main looper. The posted runnable skips onPostExecute if the task was cancelled before it runs.
 */
package com.priravan.common.async;

import android.os.Handler;
import android.os.Looper;

/**
 * A background task whose result is handed to onPostExecute on the UI thread.
 */
public abstract class UIBackgroundTask<Params, Progress, Result> extends BackgroundTask {

    @Override
    protected abstract Result doInBackground();

    protected abstract void onProgressUpdate(Progress... progress);

    protected abstract void onPostExecute(Result result);

    protected abstract boolean match(Object... params);

    @Override
    protected final void onResult(final Object result) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @SuppressWarnings("unchecked")
            @Override
            public void run() {
                // Cancellation is checked again here because cancel may come after execute has
                // already called onResult but before this posted runnable runs on the UI thread.
                if (!isCancelled()) {
                    onPostExecute((Result) result);
                }
            }
        });
    }
}
