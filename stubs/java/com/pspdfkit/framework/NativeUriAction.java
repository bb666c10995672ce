// Stand-in for the PDF engine's URI action data (empty until the engine fills it).
package com.pspdfkit.framework;

public class NativeUriAction {

    public String getUri() { return null; }
}
