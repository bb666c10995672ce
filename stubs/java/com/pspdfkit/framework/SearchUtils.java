// Stand-in for the PDF SDK's binary search over a list sorted by an int key.
package com.pspdfkit.framework;

import java.util.List;

public class SearchUtils {

    public interface KeyComparator<T> {
        int compare(T object, int key);
    }

    /** Returns the index of the key, or a negative value when it is absent. */
    public static <T> int binarySearch(List<T> list, int key, KeyComparator<T> comparator) {
        int low = 0;
        int high = list.size() - 1;
        while (low <= high) {
            final int mid = (low + high) >>> 1;
            final int c = comparator.compare(list.get(mid), key);
            if (c < 0) {
                low = mid + 1;
            } else if (c > 0) {
                high = mid - 1;
            } else {
                return mid;
            }
        }
        return -(low + 1);
    }
}
