// Stand-in for the PDF SDK's per-activity store of cached controllers.
package com.pspdfkit.framework;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.WeakHashMap;

public class SettingsStore {

    public final Map<Activity, Map<Class, WeakReference<Object>>> cachesByActivity = new WeakHashMap<>();
}
