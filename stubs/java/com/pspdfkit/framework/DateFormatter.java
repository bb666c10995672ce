// Stand-in for the PDF SDK's localisation helper (strings from resources) and date formatting.
package com.pspdfkit.framework;

import android.content.Context;
import android.text.format.DateFormat;
import android.view.View;

import java.util.Date;

public class DateFormatter {

    public static String getText(Context context, int stringRes, View view) { return context.getString(stringRes); }

    public static String getString(Context context, int stringRes, View view, Object... args) {
        return context.getString(stringRes, args);
    }

    public static String formatDate(Context context) { return DateFormat.getDateFormat(context).format(new Date()); }

    public static String formatTime(Context context) { return DateFormat.getTimeFormat(context).format(new Date()); }

    public static String formatDateTime(Context context) { return formatDate(context) + " " + formatTime(context); }
}
