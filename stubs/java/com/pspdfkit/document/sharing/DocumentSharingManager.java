// Stand-in for the PDF SDK's sharing helper: shares text through the system chooser.
package com.pspdfkit.document.sharing;

import android.content.Context;
import android.content.Intent;

public class DocumentSharingManager {

    public static void shareText(Context context, String text) {
        final Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text);
        context.startActivity(Intent.createChooser(intent, null));
    }
}
