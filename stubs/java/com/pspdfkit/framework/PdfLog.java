// Stand-in for the PDF SDK's logger, over android.util.Log.
package com.pspdfkit.framework;

import android.util.Log;

public class PdfLog {

    public static void log(int priority, String tag, Throwable throwable, String message, Object... args) {
        final String text = args.length == 0 ? message : String.format(message, args);
        Log.println(priority, tag, throwable == null ? text : text + '\n' + Log.getStackTraceString(throwable));
    }

    public static void w(String tag, String message) { Log.w(tag, message); }

    public static void e(String tag, String message) { Log.e(tag, message); }
}
