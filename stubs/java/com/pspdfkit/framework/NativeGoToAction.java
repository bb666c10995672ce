// Stand-in for the PDF engine's go-to-page action data (empty until the engine fills it).
package com.pspdfkit.framework;

public class NativeGoToAction {

    public long getPageIndex() { return 0; }
}
