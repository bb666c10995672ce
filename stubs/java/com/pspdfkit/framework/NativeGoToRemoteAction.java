// Stand-in for the PDF engine's go-to-other-file action data (empty until the engine fills it).
package com.pspdfkit.framework;

public class NativeGoToRemoteAction {

    public long getPageIndex() { return 0; }

    public String getFilePath() { return null; }
}
