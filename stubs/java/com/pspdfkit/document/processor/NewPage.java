// Stand-in for the PDF SDK's new-page description: only the A4 size is used.
package com.pspdfkit.document.processor;

import com.pspdfkit.utils.Size;

public class NewPage {

    public static final Size PAGE_SIZE_A4 = new Size(595, 842);
}
