package com.pspdfkit.framework;

import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.annotation.VisibleForTesting;

import com.pspdfkit.framework.jni.NativePageCache;
import com.pspdfkit.framework.utilities.KeepAllowObfuscation;

import io.reactivex.Completable;
import io.reactivex.functions.Action;
import io.reactivex.schedulers.Schedulers;

import java.util.Collection;
import java.util.Locale;

/**
 * Manages the native page cache.
 */
public final class PageCacheManager {

    /**
     * The default cache size of 15MB.
     */
    private static final int DEFAULT_CACHE_SIZE = 15 * 1024 * 1024;

    /**
     * Cache size.
     */
    private int cacheSize = DEFAULT_CACHE_SIZE;

    /**
     * Native page cache.
     */
    @NonNull
    @VisibleForTesting
    public NativePageCache nativeCache = NativePageCache.create(cacheSize);

    /**
     * Sets the cache size of the {@link NativePageCache}.
     */
    public synchronized void setCacheSize(final int cacheSize) {
        // Synchronized so that concurrent callers cannot interleave the field write with the
        // native size update.
        this.cacheSize = cacheSize;
        nativeCache.setSize(this.cacheSize);
    }

    /**
     * Remove a cached page.
     *
     * @param uid       The unique identifier for the document.
     * @param pageIndex The page index to evict.
     */
    public final Completable removePage(@NonNull final String uid, @IntRange(from = 0) final int pageIndex) {
        // Lazy: nothing is removed until the Completable is subscribed, and it runs on the
        // subscriber's thread.
        return Completable.fromAction(new Action() {
            @Override
            public void run() throws Exception {
                nativeCache.remove(getPageCacheKey(uid, pageIndex));
            }
        });
    }

    /**
     * Remove cached pages.
     *
     * @param uid          The unique identifier for the document.
     * @param pageIndexes  The page indexes to evict.
     */
    @KeepAllowObfuscation
    public final Completable removePages(@NonNull final String uid, final Collection<Integer> pageIndexes) {
        return Completable.fromAction(new Action() {
            @Override
            public void run() {
                // A null element in pageIndexes throws when unboxed.
                for (int pageIndex : pageIndexes) {
                    nativeCache.remove(getPageCacheKey(uid, pageIndex));
                }
            }
        });
    }

    /**
     * Remove a range of cached pages ranging from 0 to pageCount.
     *
     * @param uid          The unique identifier for the document.
     * @param pageCount    The number of cached pages to remove, starting from the top.
     */
    public final Completable removePageRange(@NonNull final String uid, final int pageCount) {
        // Removes indexes 0 to pageCount - 1. A pageCount of 0 or less removes nothing.
        Completable completable = Completable.fromAction(new Action() {
            @Override
            public void run() {
                for (int pageIndex = 0; pageIndex < pageCount; pageIndex++) {
                    nativeCache.remove(getPageCacheKey(uid, pageIndex));
                }
            }
        });
        Globals.getUserDataStore();
        // Unlike removePage and removePages, this removal runs on the computation scheduler.
        return completable.subscribeOn(Schedulers.computation());
    }

    /**
     * Returns the unique identifier for the given page.
     */
    @NonNull
    public static String getPageCacheKey(@NonNull final String uid, @IntRange(from = 0) final int pageIndex) {
        // Every cache entry must use this exact format; for example, uid "abc" and page 3 give
        // "d[abc]p[3]_". Digits are formatted with the default locale, so keys depend on the
        // device locale.
        return String.format(Locale.getDefault(), "d[%s]p[%d]_", uid, pageIndex);
    }
}
