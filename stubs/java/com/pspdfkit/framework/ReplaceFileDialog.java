// Stand-in for the PDF SDK's replace-file confirmation: only its callback type is used.
package com.pspdfkit.framework;

public class ReplaceFileDialog {

    public interface OnReplaceListener {
        void onReplaceConfirmed();

        void onReplaceCancelled();
    }
}
