// Stand-in for ExceptionReporter of Tom Quist's android-error-reporter (not served by any registry): it only logs.
package de.quist.app.errorreporter;

import android.content.Context;
import android.util.Log;

public class ExceptionReporter {
    private final String tag;

    private ExceptionReporter(Context context) {
        tag = context.getClass().getSimpleName();
    }

    public static ExceptionReporter register(Context context) {
        return new ExceptionReporter(context);
    }

    public void reportException(Thread thread, Throwable e, String extraMessage) {
        Log.e(tag, extraMessage + " (thread " + thread.getName() + ")", e);
    }
}
