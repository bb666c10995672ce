// Stand-in for the PDF SDK's iterable list of changed property keys.
package com.pspdfkit.framework;

public interface DirtyKeyList<T> extends Iterable<T> {
}
