/*
 * Shows the RIB document item of the subscription flow. The user either takes photos in a camera
 * activity or picks one image from the gallery with FishBun, and the gallery image is uploaded as
 * a multipart form. onStart reads the host SubscribeActivity, its quote and the "IBAN" piece from
 * Realm, and both click handlers rely on those fields. After a gallery result, sendPieceGallery
 * resolves the file path, builds the form and posts it, using the progress bar of the fragment
 * tagged "CHOIX_PAIEMENT_FRAGMENT". An HTTP 401 triggers a single token refresh and then the
 * upload is resent. On success the fragment opens CreateRibActivity_ and shows a success toast.
 */
package fr.evbelix.assurone_android.fragment.subscription;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.sangcomz.fishbun.FishBun;

import fr.evbelix.assurone_android.R;
import fr.evbelix.assurone_android.activity.CreateRibActivity_;
import fr.evbelix.assurone_android.activity.SubscribeActivity;
import fr.evbelix.assurone_android.activity.camera.CameraActivity_;
import fr.evbelix.assurone_android.components.ToastCustom;
import fr.evbelix.assurone_android.model.Contrat;
import fr.evbelix.assurone_android.model.Piece;
import fr.evbelix.assurone_android.model.ResultatWS;
import fr.evbelix.assurone_android.rest.exception.RestCustomException;
import fr.evbelix.assurone_android.utils.RealmDB;
import fr.evbelix.assurone_android.utils.Utils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.springframework.core.io.ByteArrayResource;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;
import org.springframework.web.client.HttpClientErrorException;
import org.springframework.web.client.HttpServerErrorException;
import org.springframework.web.client.ResourceAccessException;

/**
 * Fragment qui permet à l'utilisateur de prendre son/ses rib.
 */
@EFragment(R.layout.item_doc_devis_layout)
public class SubscribePictureRibFragment extends Fragment {

    @ViewById(R.id.text_photo_devis)
    TextView textPhoto;

    @ViewById(R.id.item_doc_devis_layout)
    View layout;

    private SubscribeActivity subscribeActivity;

    private static final String TAG = SubscribePictureRibFragment.class.getSimpleName();
    private Contrat devis;
    private Piece piece;
    /**
     * Written on the main thread in onActivityResult and read or written on background threads. It
     * allows at most one token refresh for each gallery selection.
     */
    private volatile boolean tokenRefreshTried;

    @Override
    public void onStart() {
        super.onStart();
        // Runs each time the fragment starts, so devis and piece always reflect the host's current
        // quote. The host must be a SubscribeActivity, or the cast throws.
        subscribeActivity = (SubscribeActivity) getActivity();
        devis = subscribeActivity.getDevis();
        layout.setBackgroundColor(getResources().getColor(R.color.white));
        textPhoto.setBackground(getResources().getDrawable(R.drawable.gray_top_frame));
        piece = RealmDB.getPieceDevisRealm(devis.getRefContrat(), "IBAN");
    }

    @Click(R.id.btn_photo_devis)
    public void takePhoto() {
        // When no camera is detected the click does nothing.
        if (Utils.getInstance(getContext()).cameraDetected()) {
            // Empties the stored temporary photo list before the camera activity opens.
            Utils.getInstance(getContext()).saveTmpListPhotos(new ArrayList<>());
            Intent intent = new Intent(getContext(), CameraActivity_.class);
            intent.putExtra("lbl", piece.getLibelle());
            intent.putExtra("num_contrat", devis.getRefContrat());
            intent.putExtra("code_angle_vue", piece.getCode());
            intent.putExtra("id_piece", piece.getIdPiece());
            intent.putExtra("type_photo", "photos_pieces");
            intent.putExtra("nb_photo", piece.getNbrPhoto());
            intent.putExtra("recto_verso", piece.isRectoVerso());
            intent.putExtra("is_devis", true);
            startActivity(intent);
        }
    }

    @Click(R.id.btn_photo_gallery)
    public void takePhotoInGallery() {
        // Multi-page mode with a maximum of one image gives a single pick. The camera option is
        // turned off inside the picker, and GIFs are excluded.
        FishBun.with(this)
                .MultiPageMode()
                .setMaxCount(1)
                .textOnImagesSelectionLimitReached(getString(R.string.limit_select_pictures))
                .textOnNothingSelected(getString(R.string.no_select_pictures))
                .setCamera(false)
                .exceptGif(true)
                .startAlbum();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent imageData) {
        super.onActivityResult(requestCode, resultCode, imageData);
        switch (requestCode) {
            // Request code of the FishBun album
            case 27:
                if (resultCode == Activity.RESULT_OK) {
                    ArrayList<Uri> path = imageData.getParcelableArrayListExtra("intent_path");
                    // Resets the flag so that the new selection gets its own retry after a 401.
                    tokenRefreshTried = false;
                    sendPieceGallery(path);
                }
                break;
        }
    }

    @Background
    public void sendPieceGallery(ArrayList<Uri> listePath) {
        Log.i(TAG, "Button SEND pressed");
        SubscribeChoicePaymentFragment fragment = null;
        // Scans the fragments and skips any without a tag. If several carry the payment tag, the
        // last one wins. That fragment's progress bar is shown and hidden during the upload.
        for (Fragment f : getFragmentManager().getFragments()) {
            if (f.getTag() != null) {
                if (f.getTag().equals("CHOIX_PAIEMENT_FRAGMENT")) {
                    fragment = (SubscribeChoicePaymentFragment) f;
                }
            }
        }
        try {
            fragment.displayProgressBar();
            // The headers are set again on every call, so a retry after refreshToken sends the new
            // token.
            subscribeActivity.getRestServiceUtil().getRestServicePost().setHeader("Content-Type", "multipart/form-data");
            subscribeActivity.getRestServiceUtil().getRestServicePost().setHeader("Authorization", Utils.getInstance(getContext()).getToken());


            MultiValueMap<String, Object> form = new LinkedMultiValueMap<String, Object>();

            for (Uri filePathUri : listePath) {
                Cursor cursor = null;
                String filePath = null;
                try {
                    // Asks the content resolver for the MediaStore DATA column to turn the Uri
                    // into a file path. A missing row or column leaves filePath null.
                    String[] proj = {MediaStore.Images.Media.DATA};
                    cursor = getContext().getContentResolver().query(filePathUri, proj, null, null, null);
                    if (cursor != null && cursor.moveToFirst()) {
                        int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                        if (column_index >= 0) {
                            filePath = cursor.getString(column_index);
                        }
                    }
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }

                // Entries with a missing or empty path add no part. The request is still sent with the
                // remaining fields even if no image part was added.
                if (filePath != null && !filePath.equals("")) {
                    File file = new File(filePath);
                    HttpHeaders partHeaders = new HttpHeaders();
                    partHeaders.setContentType(MediaType.valueOf("image/jpeg"));
                    partHeaders.add("Content-Disposition", "form-data; name=\"piece\"; filename=\"photo.jpeg\"");
                    byte[] bytes = getBytesFromFile(file);
                    // getBytesFromFile has already shown the error, so the progress bar is hidden
                    // and nothing is sent.
                    if (bytes == null) {
                        fragment.hideProgressBar();
                        return;
                    }
                    HttpEntity<ByteArrayResource> bytesPart =
                            new HttpEntity<ByteArrayResource>(
                                    new ByteArrayResource(bytes) {

                                        // Gives the resource the file's own name as its filename,
                                        // while the part headers above set the content type and
                                        // disposition.
                                        public String getFilename() throws IllegalStateException {
                                            return file.getName();
                                        }
                                    },
                                    partHeaders);

                    // Every image part is added under the same "piece" key, and
                    // LinkedMultiValueMap keeps them in insertion order.
                    form.add("piece", bytesPart);
                }
            }

            // The three text fields follow the image parts. piece and devis come from onStart.
            HttpEntity<String> dataEntity = new HttpEntity<String>(Utils.getInstance(getContext()).getIdClient());
            form.add("id_client", dataEntity);

            dataEntity = new HttpEntity<String>(piece.getIdPiece());
            form.add("id_piece", dataEntity);

            dataEntity = new HttpEntity<String>(devis.getRefContrat());
            form.add("ref_contrat", dataEntity);

            ResultatWS sendPieces = subscribeActivity.getRestServiceUtil().getRestServicePost().sendXPiecesDevis(form);
            // A null error message in the response counts as success, and any other message is
            // shown as an error toast.
            if (sendPieces.getErreur().getMsg() == null) {
                Intent intent = new Intent(getContext(), CreateRibActivity_.class);
                intent.putExtra("ref_devis", piece.getRefContrat());
                startActivity(intent);
                // Deletes the picked images before the success toast is shown.
                clearListImages(listePath);
                displaySuccess(R.string.photos_sending_text);
            } else {
                displayError(sendPieces.getErreur().getMsg());
            }

            fragment.hideProgressBar();

        } catch (RestCustomException e) {
            // Example: a first 401 sets the flag, refreshes the token and resends without hiding
            // the progress bar, because the retry hides it. A second 401 finds the flag true and
            // shows the server error instead.
            if (e.getStatus().value() == HttpStatus.UNAUTHORIZED.value() && !tokenRefreshTried) {
                tokenRefreshTried = true;
                refreshToken(listePath, fragment);
                return;
            } else {
                displayError(getString(R.string.error_server_communication));
            }
            fragment.hideProgressBar();
        } catch (HttpServerErrorException | ResourceAccessException | HttpClientErrorException e) {
            displayError(e.getMessage());
            fragment.hideProgressBar();
        }
    }

    @Background
    public void refreshToken(final ArrayList<Uri> listePath, final SubscribeChoicePaymentFragment fragment) {
        // Any result other than "OK" is treated as an error message.
        String result = Utils.getInstance(getContext()).refreshToken(subscribeActivity, getContext(), subscribeActivity.getRestServiceUtil());
        if (!result.equals("OK")) {
            displayError(result);
            fragment.hideProgressBar();
        } else {
            // Resends the same list. tokenRefreshTried stays true, so a further 401 is not
            // retried.
            sendPieceGallery(listePath);
        }
    }

    /**
     * Reads the whole file into memory with a single read into a buffer of the file's length.
     */
    private byte[] getBytesFromFile(File file) {
        // The buffer is sized from the file length cast to int. On IOException the error is shown
        // and null is returned, so the upload is cancelled.
        int size = (int) file.length();
        byte[] bytes = new byte[size];
        try (BufferedInputStream buf = new BufferedInputStream(new FileInputStream(file))) {
            buf.read(bytes, 0, bytes.length);
        } catch (IOException e) {
            displayError(e.getMessage());
            return null;
        }
        return bytes;
    }

    /**
     * Builds a File from each Uri string and deletes it. A failed delete is ignored and the loop
     * goes on.
     */
    public void clearListImages(List<Uri> listeImages) {
        for (Uri filePathUri : listeImages) {
            String filePath = filePathUri.toString();
            File file = new File(filePath);
            file.delete();
        }
    }

    /**
     * Runs on the main thread, so background methods can call it to show an error toast.
     */
    @UiThread
    public void displayError(String msg) {
        ToastCustom toastCustom = new ToastCustom(getContext());
        toastCustom.toastError(msg, getActivity());
    }

    /**
     * Takes a string resource id and shows the resolved text as a success toast on the main
     * thread.
     */
    @UiThread
    public void displaySuccess(int msg) {
        ToastCustom toastCustom = new ToastCustom(getContext());
        toastCustom.toastSuccess(getString(msg), getActivity());
    }
}
