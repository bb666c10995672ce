package com.pspdfkit.framework;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.WindowInsets;

import java.lang.ref.WeakReference;
import java.util.Map;

/**
 * Class for accessing pure android windows.
 */
public final class WindowHelper {

    /** Returns the top system UI inset for the given Activity. */
    public static int getTopInset(@NonNull Activity activity) {
        // Returns the top system UI inset in pixels, never negative.
        final View decorView = activity.getWindow().getDecorView();

        Rect systemInsets = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // On Android 6.0 we can get the insets more directly.
            WindowInsets insets = decorView.getRootWindowInsets();
            // getRootWindowInsets() returns null while the view is not attached. In that case the
            // visible frame fallback below is used.
            if (insets != null) {
                systemInsets = new Rect(insets.getSystemWindowInsetLeft(), insets.getSystemWindowInsetTop(),
                        insets.getSystemWindowInsetRight(), insets.getSystemWindowInsetBottom());
            }
        }

        if (systemInsets == null) {
            // Before layout these are 0, and the max(0, ...) clamps then yield 0 for right and
            // bottom.
            final int windowWidth = decorView.getWidth();
            final int windowHeight = decorView.getHeight();

            // Determine the visible bounds of the decor view.
            Rect rect = new Rect();
            decorView.getWindowVisibleDisplayFrame(rect);

            // Determine the amount of system UI by diffing the decor views bounds and the
            // visible window frame.
            systemInsets = new Rect(
                    rect.left,
                    rect.top,
                    Math.max(0, windowWidth - rect.right),
                    Math.max(0, windowHeight - rect.bottom));
        }

        // Example: a visible frame whose top is 63 gives an inset of 63.
        return Math.max(0, systemInsets.top);
    }

    /**
     * Returns the decor view's current system UI visibility flags.
     */
    public static int getSystemUiVisibility2(@NonNull Activity activity) {
        final View decorView = activity.getWindow().getDecorView();
        return decorView.getSystemUiVisibility();
    }

    @Nullable
    public static AnnotationCache getCachedController(@NonNull Context context) {
        final Activity activity = ViewUtils.getActivity(context);
        if (activity != null) {
            // Caches are held per activity as weak references keyed by class. An entry whose
            // referent was collected is dropped on lookup.
            final Map<Class, WeakReference<Object>> caches = Globals.getSettingsStore().cachesByActivity.get(activity);
            if (caches != null) {
                WeakReference<Object> weakReference = caches.get(AnnotationCache.class);
                if (weakReference != null) {
                    final AnnotationCache result = (AnnotationCache) weakReference.get();

                    if (result != null) {
                        return result;
                    } else {
                        // The associated controller was freed.
                        caches.remove(AnnotationCache.class);
                    }
                }
            }
        }

        return null;
    }

    /**
     * Creates a new listener for the {@link AnnotationCache} associated with the {@link Activity}
     * that owns the provided {@link Context}.
     *
     * @param context A context that's bound to an {@link Activity}.
     * @param initialListener An optional listener that is removed from the annotation cache.
     *
     * @return The created listener or null if no annotation cache was found.
     */
    @UiThread
    @Nullable
    public static AnnotationCache.CacheListener acquireListener(@NonNull final Context context,
            @Nullable final AnnotationCache.CacheListener initialListener) {
        final AnnotationCache annotationCache = getCachedController(context);
        if (annotationCache != null) {
            // Every call creates a new listener. It is registered before initialize() runs.
            final AnnotationCache.CacheListener listener = new AnnotationCache.CacheListener();
            annotationCache.listeners.add(listener);

            if (!annotationCache.state.isInitialized()) {
                annotationCache.initialize();
            }

            if (initialListener != null) {
                // The new listener is added before the initial one is removed, so the cache never
                // loses both between the two steps.
                annotationCache.removeListener(initialListener);
            }

            return listener;
        }

        return null;
    }

    /**
     * Removes a listener created by {@link #acquireListener(Context, AnnotationCache.CacheListener)}.
     *
     * @param context A context that's bound to an {@link Activity}.
     * @param listener The listener to remove. That listener is returned by
     *         {@link #acquireListener(Context, AnnotationCache.CacheListener)} when called with the same
     *         activity / context.
     */
    @UiThread
    public static void releaseListener(@NonNull Context context,
            @NonNull AnnotationCache.CacheListener listener) {
        // Does nothing when the activity has no live annotation cache.
        final AnnotationCache annotationCache = getCachedController(context);
        if (annotationCache != null) {
            annotationCache.removeListener(listener);
        }
    }

}
