// Stand-in for the PDF SDK's native licence. It keeps the key PSPDFKit.initialize hands it and
// never grants a feature: no key is checked or made here.
package com.pspdfkit.framework.jni;

import java.util.EnumSet;

public final class NativeLicense {

    private static final NativeLicense LICENSE = new NativeLicense();

    private String licenseKey;

    private NativeLicense() { }

    public static NativeLicense license() { return LICENSE; }

    public synchronized void setLicenseKey(String licenseKey) { this.licenseKey = licenseKey; }

    public boolean supportsFeatures(EnumSet<NativeLicenseFeatures> features) { return false; }
}
