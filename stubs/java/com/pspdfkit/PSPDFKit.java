// Stand-in for the PDF SDK's entry point. initialize keeps the app context and hands the key to
// the licence stand-in (framework.jni.NativeLicense), which grants nothing; no key is made.
package com.pspdfkit;

import android.content.Context;

import com.pspdfkit.exceptions.PSPDFKitInitializationFailedException;
import com.pspdfkit.framework.Globals;
import com.pspdfkit.framework.jni.NativeLicense;

public final class PSPDFKit {

    private PSPDFKit() { }

    public static void initialize(Context context, String licenseKey) throws PSPDFKitInitializationFailedException {
        if (context == null) {
            throw new PSPDFKitInitializationFailedException("No context to initialize with");
        }
        Globals.setAppContext(context);
        NativeLicense.license().setLicenseKey(licenseKey);
        // Licence answers cached before this key are asked again from the licence.
        Globals.getDocumentStore().resetLicenseCache();
    }
}
