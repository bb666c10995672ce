// Stand-in for the PDF SDK's page boxes.
package com.pspdfkit.document;

public enum PdfBox {
    MEDIA_BOX, CROP_BOX
}
