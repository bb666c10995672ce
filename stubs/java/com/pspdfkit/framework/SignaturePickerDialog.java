// Stand-in for the PDF SDK's signature picker dialog: lists the saved signatures.
package com.pspdfkit.framework;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pspdfkit.annotations.signatures.Signature;
import com.pspdfkit.annotations.signatures.SignaturePickerFragment;

import java.util.List;

public class SignaturePickerDialog extends DialogFragment {

    private static final String TAG = "com.pspdfkit.framework.SignaturePickerDialog";

    public interface Listener {
        void onSignaturePicked(Signature signature);

        void onSignatureCreated(Signature signature);

        void onSignaturesDeleted(List<Signature> signatures);

        void onDismiss();
    }

    public SignatureListView signaturesView;
    public List<Signature> pendingSignatures;
    private Listener listener;

    public static SignaturePickerDialog restore(FragmentManager fragmentManager, Listener listener) {
        final SignaturePickerDialog dialog = (SignaturePickerDialog) fragmentManager.findFragmentByTag(TAG);
        if (dialog != null) {
            dialog.listener = listener;
        }
        return dialog;
    }

    public static SignaturePickerDialog show(FragmentManager fragmentManager, Listener listener,
                                             SignaturePickerFragment.SignaturePickerType type) {
        SignaturePickerDialog dialog = restore(fragmentManager, listener);
        if (dialog == null) {
            dialog = new SignaturePickerDialog();
            dialog.listener = listener;
            dialog.show(fragmentManager, TAG);
        }
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        signaturesView = new SignatureListView(inflater.getContext(), this);
        if (pendingSignatures != null) {
            signaturesView.setItems(pendingSignatures);
            pendingSignatures = null;
        }
        return signaturesView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        signaturesView = null;
    }

    @Override
    public void onDismiss(android.content.DialogInterface dialog) {
        super.onDismiss(dialog);
        if (listener != null) {
            listener.onDismiss();
        }
    }

    /** One row per signature; a tap picks it. */
    public static final class SignatureListView extends LinearLayout {
        private final SignaturePickerDialog dialog;

        SignatureListView(android.content.Context context, SignaturePickerDialog dialog) {
            super(context);
            this.dialog = dialog;
            setOrientation(VERTICAL);
        }

        /**
         * Each row shows only its 1-based position as text, not the signature itself, and a tap
         * can only pick a signature; nothing in this stub ever calls onSignatureCreated or
         * onSignaturesDeleted, unlike the SDK's picker, where signatures are also drawn, created
         * and deleted.
         */
        public void setItems(List<Signature> signatures) {
            removeAllViews();
            for (int i = 0; i < signatures.size(); i++) {
                final Signature signature = signatures.get(i);
                final TextView row = new TextView(getContext());
                row.setText(String.valueOf(i + 1));
                row.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (dialog.listener != null) {
                            dialog.listener.onSignaturePicked(signature);
                        }
                    }
                });
                addView(row);
            }
        }
    }
}
