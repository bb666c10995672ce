package com.pspdfkit.framework;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.UiThread;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

/**
 * Contains helper methods for operating with fragment transactions.
 */
public final class FragmentTransactions {

    /**
     * Adds the given fragment if it's not yet added to the given {@link FragmentManager} identified through the given tag.
     *
     * @param manager    FragmentManager to use.
     * @param fragment   Fragment to add.
     * @param tag        Tag to identify the fragment.
     * @param immediate  Whether or not to commit the transaction immediately.
     *
     * @return True if the fragment was added. False if the fragment was already there, so nothing was added.
     */
    @UiThread
    public static boolean addFragment(@NonNull final FragmentManager manager,
            @NonNull final android.support.v4.app.Fragment fragment, @NonNull String tag,
            boolean immediate) {
        // The check is on the fragment instance, not the tag. After a deferred commit(), isAdded()
        // stays false until the transaction executes.
        if (!fragment.isAdded()) {
            FragmentTransaction transaction = manager.beginTransaction().add(fragment, tag);
            if (immediate) {
                // commitNow() runs synchronously, so the fragment is attached on return. The
                // transaction is not placed on the back stack.
                transaction.commitNow();
            } else {
                transaction.commit();
            }
            return true;
        }
        return false;
    }

    /**
     * Removes the fragment registered for the given tag from the provided {@link FragmentManager}.
     *
     * @param manager  FragmentManager to use.
     * @param tag      The tag to identify the fragment.
     *
     * @return True if the fragment was removed, false if no fragment was found or removed.
     */
    @UiThread
    public static boolean removeFragmentByTag(@NonNull final FragmentManager manager,
            @NonNull final String tag) {
        // When no fragment has this tag, the lookup yields null and the method returns false.
        final Fragment fragment = manager.findFragmentByTag(tag);
        return removeFragment(manager, fragment);
    }

    /**
     * Removes the fragment from the provided {@link FragmentManager}.
     *
     * @param manager  FragmentManager to use.
     * @param fragment Fragment to remove.
     *
     * @return True if the fragment was removed, false if no fragment.
     */
    @UiThread
    public static boolean removeFragment(@NonNull final FragmentManager manager,
            @Nullable final Fragment fragment) {
        if (fragment != null) {
            // Always committed synchronously, so the fragment is already gone when this returns
            // true.
            manager.beginTransaction().remove(fragment).commitNow();
            return true;
        }
        return false;
    }

}
