// Stand-in for the PDF SDK's viewer activity. No renderer: it opens the document at the Uri and
// shows its file name and size, or an error when it cannot read it.
package com.pspdfkit.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.format.Formatter;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pspdfkit.configuration.activity.PdfActivityConfiguration;
import com.pspdfkit.document.PdfDocument;

import java.io.IOException;
import java.io.InputStream;

public class PdfActivity extends Activity {

    /**
     * The configuration argument is ignored in this stub and only the Uri reaches the activity,
     * unlike the SDK's PdfActivity, which applies the configuration to the viewer it opens.
     */
    public static void showDocument(Context context, Uri documentUri, PdfActivityConfiguration configuration) {
        final Intent intent = new Intent(context, PdfActivity.class).setData(documentUri);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        final int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        layout.setPadding(padding, padding, padding, padding);
        final TextView name = new TextView(this);
        name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        final TextView details = new TextView(this);
        layout.addView(name);
        layout.addView(details);

        final Uri uri = getIntent().getData();
        name.setText(uri == null ? "" : uri.getLastPathSegment());
        try {
            if (uri == null) {
                throw new IOException("No document Uri");
            }
            PdfDocument.openDocument(this, uri);
            details.setText(Formatter.formatFileSize(this, length(uri)));
        } catch (IOException | RuntimeException e) {
            details.setText("Impossible d'ouvrir le document.");
        }
        setContentView(layout);
    }

    private long length(Uri uri) throws IOException {
        long length = 0;
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            final byte[] buffer = new byte[8192];
            for (int n = in.read(buffer); n >= 0; n = in.read(buffer)) {
                length += n;
            }
        }
        return length;
    }
}
