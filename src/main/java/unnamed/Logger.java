/*
 * Writes messages to the Android log under one fixed tag at info, debug, warning or error level.
 * All levels are gated by one static switch, which setEnabled flips for every caller at once. Each
 * level splits long text into pieces of at most 4096 characters and logs each piece as its own
 * entry.
 */
package unnamed;

import android.util.Log;

public class Logger {
    private static String TAG = "Sample_plugin_base";
    private static boolean enabled = true;
    
    private static long lastTime = 0L;

    public static void info(String message) {
        if (enabled) {
            if (message != null && message.length() > 0) {
                int pos = 0;
                int length = message.length();
                int step = 4096;

                // The loop runs while a full 4096-character piece still leaves text after it, and
                // the remainder is logged below. Example: 10000 characters log as 0–4096,
                // 4096–8192, then 8192–10000; exactly 4096 characters skip the loop and log once.
                while (pos + step < length) {
                    int end = pos + step;
                    Log.i(TAG, message.substring(pos, end));
                    pos = end;                    
                }
                Log.i(TAG, message.substring(pos, length));

            } else {
                // Null or empty messages go to Log unchanged, without splitting.
                Log.i(TAG, message);
            }
        }
    }

    public static void debug(String message) {
        if (enabled) {
            if (message != null && message.length() > 0) {
                int pos = 0;
                int length = message.length();
                int step = 4096;

                while (pos + step < length) {
                    int end = pos + step;
                    Log.d(TAG, message.substring(pos, end));
                    pos = end;
                }
                Log.d(TAG, message.substring(pos, length));

            } else {
                Log.d(TAG, message);
            }
        }
    }

    public static void warn(String message) {
        if (enabled) {
            if (message != null && message.length() > 0) {
                int pos = 0;
                int length = message.length();
                int step = 4096;

                while (pos + step < length) {
                    int end = pos + step;
                    Log.w(TAG, message.substring(pos, end));
                    pos = end;
                }
                Log.w(TAG, message.substring(pos, length));
            } else {
                Log.w(TAG, message);
            }
        }
    }

    public static void error(String message) {
        if (enabled) {
            if (message != null && message.length() > 0) {
                int pos = 0;
                int length = message.length();
                int step = 4096;

                while (pos + step < length) {
                    int end = pos + step;
                    Log.e(TAG, message.substring(pos, end));
                    pos = end;
                }
                Log.e(TAG, message.substring(pos, length));

            } else {
                Log.e(TAG, message);
            }
        }
    }

    public static void logThrowable(Throwable tr) {
        if (enabled) {
            // Uses an empty message, so the entry consists of the throwable and its stack trace.
            Log.e(TAG, "", tr);
        }
    }

    public static void setEnabled(boolean newEnabled) {
        enabled = newEnabled;
    }
}
