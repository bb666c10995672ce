package com.pspdfkit.annotations.signatures;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;

import com.pspdfkit.R;
import com.pspdfkit.framework.DefaultSignatureRepository;
import com.pspdfkit.framework.SignatureRepository;
import com.pspdfkit.framework.SignaturePickerDialog;
import com.pspdfkit.framework.FragmentTransactions;
import com.pspdfkit.framework.DateFormatter;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

/**
 * Fragment that lets the user pick an existing signature or create a new one.
 * The picked or created {@link Signature} is passed to the listener set with
 * {@link #setOnSignaturePickedListener(OnSignaturePickedListener)}.
 *
 * @see Signature
 */
public final class SignaturePickerFragment extends Fragment implements SignaturePickerDialog.Listener {
    /** Tag used to save whether we are showing the type chooser dialog. */
    private static final String STATE_WAITING_FOR_SIGNATURE_TYPE_ALERT_DIALOG =
            "STATE_WAITING_FOR_SIGNATURE_TYPE_ALERT_DIALOG";
    /** Tag used to save whether we are showing the picker dialog. */
    private static final String STATE_WAITING_FOR_SIGNATURE_PICKER_DIALOG =
            "STATE_WAITING_FOR_SIGNATURE_PICKER_DIALOG";
    /**
     * If this fragment is waiting on a callback with a signature result.
     */
    private boolean waitingForPickerDialog;
    /**
     * If this fragment is waiting on a callback with the signature type.
     */
    private boolean waitingForTypeDialog;
    /**
     * The repository responsible for retrieve and persist signatures.
     */
    private SignatureRepository signatureRepository;
    /**
     * The listener that will handle signature creation.
     */
    @Nullable
    private OnSignaturePickedListener pickedListener;

    /**
     * The dialog used to pick the right type of signature.
     */
    @Nullable
    private AlertDialog alertDialog;
    /**
     * The dialog responsible for picking or creating a new signature.
     */
    @Nullable
    private SignaturePickerDialog pickerDialog;

    /**
     * The signature type of the picker that was last requested.
     */
    private SignaturePickerType signatureType;

    /**
     * After recreation the flags come from the bundle. On a first add they keep the values set by
     * showSignaturePicker before the fragment was attached.
     */
    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null) {
            waitingForTypeDialog =
                    savedInstanceState.getBoolean(STATE_WAITING_FOR_SIGNATURE_TYPE_ALERT_DIALOG,
                            false);
            waitingForPickerDialog =
                    savedInstanceState.getBoolean(STATE_WAITING_FOR_SIGNATURE_PICKER_DIALOG,
                            false);
        }
        pickerDialog = SignaturePickerDialog.restore(getFragmentManager(), this);
        // signatureType is held only in the field, not in the bundle, so the picker is shown again
        // only while it is set.
        if (waitingForPickerDialog && signatureType != null) {
            showPicker(signatureType);
        } else if (waitingForTypeDialog) {
            createTypeDialog();
            alertDialog.show();
        }
    }

    @NonNull
    private AlertDialog createTypeDialog() {
        // Dismissing the old dialog keeps two type dialogs from stacking.
        if (alertDialog != null) {
            alertDialog.dismiss();
            alertDialog = null;
        }
        alertDialog = new AlertDialog.Builder(getContext())
                .setItems(new CharSequence[]{
                        DateFormatter.getString(getContext(), R.string.pspdf__my_signature, null),
                        DateFormatter.getString(getContext(), R.string.pspdf__customer_signature, null)},
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Cleared first so the dismiss that follows a tap does not report
                                // onDismiss to the listener.
                                waitingForTypeDialog = false;
                                switch (which) {
                                    // Index 0 and 1 follow the order of the items array above.
                                    case 0:
                                        showPicker(SignaturePickerType.MY_SIGNATURE);
                                        break;
                                    case 1:
                                        showPicker(SignaturePickerType.ONE_TIME_SIGNATURE);
                                        break;
                                    default:
                                        break;
                                }
                            }
                        })
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // Only a dismiss without a choice reaches the listener.
                        if (waitingForTypeDialog) {
                            waitingForTypeDialog = false;
                            alertDialog = null;
                            if (pickedListener != null) {
                                pickedListener.onDismiss();
                            }
                        }
                    }
                })
                .create();
        return alertDialog;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();

        // The alert dialog is not managed by the fragment manager, so it is dismissed here to keep
        // it from outliving the fragment.
        if (alertDialog != null) {
            if (getActivity() != null && getActivity().isChangingConfigurations()) {
                // The dialog is shown again after recreation, so this dismiss is not reported.
                alertDialog.setOnDismissListener(null);
            }
            alertDialog.dismiss();
            alertDialog = null;
        }
    }

    /**
     * Sets the listener to be notified when user has selected/created a signature.
     *
     * @param listener The interface that will receive the callback event.
     */
    public final void setOnSignaturePickedListener(@Nullable OnSignaturePickedListener listener) {
        this.pickedListener = listener;
    }

    /**
     * Adds this fragment to the given FragmentManager and shows a dialog to choose the signature
     * type, followed by the signature picker.
     *
     * @param fragmentManager The manager that handle fragments.
     * @param tag             The tag that can be used to reference this fragment at a later
     *                        time.
     */
    public final void showSignaturePicker(@NonNull FragmentManager fragmentManager,
            @NonNull String tag) {
        FragmentTransactions.addFragment(fragmentManager, this, tag, false);
        // Set before the check so onCreate shows the dialog when the fragment is not attached yet.
        waitingForTypeDialog = true;

        if (getContext() != null && isAdded()) {
            createTypeDialog();
            alertDialog.show();
        }
    }

    /**
     * Adds this fragment to the given FragmentManager and shows the signature picker for the
     * given signature type.
     *
     * @param fragmentManager The manager that handle fragments.
     * @param tag             The tag that can be used to reference this fragment at a later
     *                        time.
     * @param signatureType   The type of the signature to display.
     */
    public final void showSignaturePicker(@NonNull FragmentManager fragmentManager,
            @NonNull String tag, @NonNull SignaturePickerType signatureType) {
        FragmentTransactions.addFragment(fragmentManager, this, tag, false);
        // Both values are read by onCreate to show the picker once the fragment is attached.
        waitingForPickerDialog = true;
        this.signatureType = signatureType;

        if (getContext() != null && isAdded()) {
            showPicker(signatureType);
        }
    }

    /**
     * Dismisses any shown dialog and removes this fragment from its FragmentManager.
     */
    public final void finish() {
        if (alertDialog != null) {
            alertDialog.dismiss();
            alertDialog = null;
        }
        if (pickerDialog != null) {
            pickerDialog.dismiss();
            pickerDialog = null;
        }
        // Null when the fragment is not attached, in which case there is nothing to remove.
        if (getFragmentManager() != null) {
            FragmentTransactions.removeFragment(getFragmentManager(), this);
        }
    }

    @NonNull
    private SignatureRepository getSignatureRepository() {
        // Created lazily because it needs a context, which exists only once the fragment is
        // attached.
        if (signatureRepository == null) {
            signatureRepository = new DefaultSignatureRepository(getContext());
        }
        return signatureRepository;
    }

    private void showPicker(@NonNull SignaturePickerType screenMode) {
        pickerDialog = SignaturePickerDialog.show(getFragmentManager(), this, screenMode);
        waitingForPickerDialog = true;
        signatureType = screenMode;
        // The repository is read here on the calling thread. The schedulers below only move the
        // delivery to the main thread.
        List<Signature> signatures = getSignatureRepository().getSignatures();
        Observable.just(signatures)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<Signature>>() {
                    @Override
                    public void accept(@io.reactivex.annotations.NonNull List<Signature> signatures)
                            throws Exception {
                        // Hand the signatures to the dialog's view, or keep them until it exists.
                        SignaturePickerDialog dialog = pickerDialog;
                        if (dialog == null) {
                            return;
                        }
                        // The view of the dialog may not exist yet, in which case the list is kept
                        // as pendingSignatures.
                        if (dialog.signaturesView != null) {
                            dialog.signaturesView.setItems(signatures);
                        } else {
                            dialog.pendingSignatures = signatures;
                        }
                    }
                });
    }

    @Override
    public final void onSignaturePicked(@NonNull Signature signature) {
        if (pickedListener != null) {
            pickedListener.onSignaturePicked(signature);
        }
        waitingForPickerDialog = false;
        finish();
    }

    @Override
    public final void onSignatureCreated(@NonNull final Signature signature) {
        Completable.fromAction(new Action() {
            @Override
            public void run() {
                // Saving runs on a computation thread. The listener is called on the main thread
                // only after saving completes.
                getSignatureRepository().addSignature(signature);
            }
        }).subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action() {
                    @Override
                    public void run() {
                        onSignaturePicked(signature);
                        finish();
                    }
                });
        // Cleared right away, before saving completes, so a dismiss in the meantime does not
        // report onDismiss.
        waitingForPickerDialog = false;
    }

    @Override
    public final void onSignaturesDeleted(@NonNull final List<Signature> signatures) {
        Completable.fromAction(new Action() {
            @Override
            public void run() {
                // Nothing waits for the removal, and its completion is not reported.
                getSignatureRepository().removeSignatures(signatures);
            }
        }).subscribeOn(Schedulers.computation()).subscribe();
    }

    @Override
    public final void onDismiss() {
        // After a pick or creation the flag is already false, so the listener only hears of
        // dismissals without a result.
        if (waitingForPickerDialog && pickedListener != null) {
            pickedListener.onDismiss();
        }
        waitingForPickerDialog = false;
        // Cleared before finish so the dismissed dialog is not dismissed again.
        pickerDialog = null;
        finish();
    }

    /**
     * Saves which dialog this fragment is waiting on.
     *
     * @param outState The status to save.
     */
    @Override
    public final void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the waiting flags are saved. The signature type and the dialogs are not.
        outState.putBoolean(STATE_WAITING_FOR_SIGNATURE_TYPE_ALERT_DIALOG, waitingForTypeDialog);
        outState.putBoolean(STATE_WAITING_FOR_SIGNATURE_PICKER_DIALOG, waitingForPickerDialog);
    }

    public interface OnSignaturePickedListener {
        /**
         * Method triggered when a user dismiss the dialog, without selecting either an existing
         * signature or creating a new one.
         */
        void onDismiss();

        /**
         * Method triggered when a user's selection has been completed by picking or creating a
         * new signature, a null value is not possible.
         *
         * @param signature The new signature provided.
         */
        void onSignaturePicked(@NonNull Signature signature);

    }

    /**
     * Specifies the type of signature to pick.
     */
    public enum SignaturePickerType {
        /** The user's own signature. */
        MY_SIGNATURE,
        /** A signature used once, such as a customer's. */
        ONE_TIME_SIGNATURE
    }
}
