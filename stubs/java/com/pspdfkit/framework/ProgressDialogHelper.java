// Stand-in for the PDF SDK's progress dialog helper.
package com.pspdfkit.framework;

import android.app.ProgressDialog;
import android.content.Context;
import android.widget.Toast;

public class ProgressDialogHelper {

    private ProgressDialog dialog;

    public void show(Context context, int messageRes) {
        dismiss();
        dialog = ProgressDialog.show(context, null, context.getString(messageRes), true, false);
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    public void showError(Context context, int messageRes) {
        dismiss();
        Toast.makeText(context, messageRes, Toast.LENGTH_LONG).show();
    }
}
