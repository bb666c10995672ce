// Stand-in for the PDF SDK's collection helper.
package com.pspdfkit.framework;

import java.util.ArrayList;
import java.util.List;

public class CollectionUtils {

    public static <T> List<T> copyList(List<T> list) { return list == null ? null : new ArrayList<>(list); }
}
