// Stand-in for the PDF engine's JavaScript action data (empty until the engine fills it).
package com.pspdfkit.framework;

public class NativeJavaScriptAction {

    public String getScript() { return null; }
}
