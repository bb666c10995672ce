/*
 * Runs under Robolectric and initialises the library with the app's key. It then asks the feature
 * checker whether annotations may be edited, with no configuration and with a default one. Next it
 * writes a minimal PDF into the app's files directory and opens it. Adding a square annotation to
 * its first page must throw the licence exception.
 */
package com.pspdfkit.framework;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import android.content.Context;
import android.graphics.RectF;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.pspdfkit.PSPDFKit;
import com.pspdfkit.annotations.SquareAnnotation;
import com.pspdfkit.configuration.PdfConfiguration;
import com.pspdfkit.document.PdfDocument;
import com.pspdfkit.exceptions.InvalidPSPDFKitLicenseException;

/** The app's licence key unlocks no annotation editing: the checker says so and the provider refuses. */
@RunWith(RobolectricTestRunner.class)
public class LicenseFeatureCheckerTest {

    @Test
    public void appKeyGrantsNoAnnotationEditing() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The library is initialised before the checker is fetched and queried below.
        PSPDFKit.initialize(context, "YOUR_PSPDFKIT_LICENSE_KEY");

        // The document store held by Globals is queried here only through its
        // LicenseFeatureChecker type.
        LicenseFeatureChecker checker = Globals.getDocumentStore();
        assertFalse(checker.hasAnnotationEditingLicense());
        // Checked with a default configuration, so the answer does not rest on any option set by
        // the test.
        assertFalse(checker.canEditAnnotations(new PdfConfiguration()));

        File file = new File(context.getFilesDir(), "contrat.pdf");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Only a PDF header and end-of-file marker are written; US-ASCII keeps each character
            // as one byte.
            out.write("%PDF-1.4\n%%EOF\n".getBytes(StandardCharsets.US_ASCII));
        }
        PdfDocument document = PdfDocument.openDocument(context, Uri.fromFile(file));
        try {
            // Page 0, with a rectangle given as left 10, top 60, right 60, bottom 10.
            document.getAnnotationProvider().addAnnotationToPage(new SquareAnnotation(0, new RectF(10, 60, 60, 10)));
            // Reached only if the add call returned normally, which turns a missing refusal into a
            // test failure.
            fail("annotation added without an annotation editing licence");
        } catch (InvalidPSPDFKitLicenseException expected) {
            // refused before any engine call
        }
    }
}
