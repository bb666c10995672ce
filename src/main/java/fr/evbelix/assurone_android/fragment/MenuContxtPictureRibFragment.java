/*
 * Lets the user supply a photo of the IBAN document for a contract, either from the camera screen
 * or by picking one image from the gallery. onStart loads the IBAN piece for the host
 * CreateRibActivity's reference from Realm. After a gallery pick, onActivityResult shows a
 * progress dialog and starts a background multipart upload of the image together with the client,
 * piece and contract identifiers. If the upload is rejected with 401, the token is refreshed once
 * and the upload is retried. Results are shown as toasts on the UI thread.
 */
package fr.evbelix.assurone_android.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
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
import fr.evbelix.assurone_android.activity.CreateRibActivity;
import fr.evbelix.assurone_android.activity.camera.CameraActivity_;
import fr.evbelix.assurone_android.components.ToastCustom;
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
 * Must be hosted by CreateRibActivity, since onStart casts the activity to it and every upload
 * goes through its REST helper.
 */
@EFragment(R.layout.item_doc_devis_layout)
public class MenuContxtPictureRibFragment extends Fragment {

    private static final String TAG = MenuContxtPictureRibFragment.class.getSimpleName();

    @ViewById(R.id.item_doc_devis_layout)
    View layout;

    @ViewById(R.id.text_photo_devis)
    TextView textPhoto;

    private String refContrat;
    private CreateRibActivity createRibActivity;
    private Piece piece;
    private ProgressDialog progressDialog;
    /**
     * One-retry guard. It is cleared before each new upload and set before the refresh, so a
     * second 401 shows an error instead of looping. It is volatile because background tasks read
     * and write it.
     */
    private volatile boolean tokenRefreshTried;

    @Override
    public void onStart() {
        super.onStart();
        createRibActivity = (CreateRibActivity) getActivity();
        refContrat = createRibActivity.getRefDevis();
        layout.setBackgroundColor(getResources().getColor(R.color.white));
        textPhoto.setBackground(getResources().getDrawable(R.drawable.gray_top_frame));
        // Looks up the piece of type IBAN for this contract reference; both picker paths below
        // dereference it, so it must exist.
        piece = RealmDB.getPieceDevisRealm(refContrat, "IBAN");
    }

    @Click(R.id.text_photo_devis)
    public void takePhoto() {
        if(Utils.getInstance(getContext()).cameraDetected()) {
            // Empties the stored temporary photo list before the camera screen opens, so earlier
            // shots are not carried into this capture.
            Utils.getInstance(getContext()).saveTmpListPhotos(new ArrayList<>());
            Intent intent = new Intent(getContext(), CameraActivity_.class);
            intent.putExtra("lbl", piece.getLibelle());
            intent.putExtra("num_contrat", refContrat);
            intent.putExtra("code_angle_vue", piece.getCode());
            intent.putExtra("id_piece", piece.getIdPiece());
            intent.putExtra("type_photo", "photos_pieces");
            intent.putExtra("nb_photo", piece.getNbrPhoto());
            intent.putExtra("recto_verso", piece.isRectoVerso());
            intent.putExtra("is_devis", false);
            startActivity(intent);
            // Clears the host's contextual-menu flag once the camera screen has been launched.
            createRibActivity.isMenuContextuel = false;
        }
    }

    @Click(R.id.text_photo_from_gallery_devis)
    public void takePhotoInGallery() {
        // Opens the album picker limited to one image, with no in-picker camera and with GIFs
        // excluded; its result arrives in onActivityResult.
        FishBun.with(MenuContxtPictureRibFragment.this)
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
            // request code of the FishBun album picker
            case 27:
                if (resultCode == Activity.RESULT_OK) {
                    // The picker returns the selected content URIs under this key.
                    ArrayList<Uri> path = imageData.getParcelableArrayListExtra("intent_path");
                    displayProgressDialog();
                    tokenRefreshTried = false;
                    sendPieceGallery(path);
                }
                break;
        }
    }

    @Background
    public void sendPieceGallery(ArrayList<Uri> listePath) {
        Log.i(TAG, "Button SEND pressed");
        try {
            // Sets the multipart content type and the current token on the shared POST client
            // before each attempt, so a retry after refreshToken picks up the new token.
            createRibActivity.getRestServiceUtil().getRestServicePost().setHeader("Content-Type", "multipart/form-data");
            createRibActivity.getRestServiceUtil().getRestServicePost().setHeader("Authorization", Utils.getInstance(getContext()).getToken());
            MultiValueMap<String, Object> form = new LinkedMultiValueMap<>();
            for (Uri filePathUri : listePath) {
                String filePath = null;
                Cursor cursor = null;
                try {
                    String[] proj = {MediaStore.Images.Media.DATA};

                    cursor = this.getContext().getContentResolver().query(filePathUri, proj, null, null, null);
                    // Resolves the content URI to a file path through the media store DATA column;
                    // if there is no row or no column, filePath stays null and the image is
                    // skipped.
                    if (cursor != null && cursor.moveToFirst()) {
                        int column_index = cursor
                                .getColumnIndex(MediaStore.Images.Media.DATA);
                        if (column_index >= 0) {
                            filePath = cursor.getString(column_index);
                        }
                    }
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
                if (filePath != null && !filePath.equals("")) {
                    final File file = new File(filePath);
                    HttpHeaders partHeaders = new HttpHeaders();
                    partHeaders.setContentType(MediaType.valueOf("image/jpeg"));
                    // Every image is sent as a part named piece with a JPEG type, whatever the
                    // source format.
                    partHeaders.add("Content-Disposition", "form-data; name=\"piece\"; filename=\"photo.jpeg\"");
                    final byte[] bytes = getBytesFromFile(file);
                    // Ends the upload with nothing sent; getBytesFromFile has already shown the
                    // error, which also dismisses the dialog.
                    if (bytes == null) {
                        return;
                    }
                    // Overrides getFilename so the part carries the real file name.
                    HttpEntity<ByteArrayResource> bytesPart = new HttpEntity<>(new ByteArrayResource(bytes){
                        @Override
                        public String getFilename() throws IllegalStateException {
                            return file.getName();
                        }
                    }, partHeaders);
                    form.add("piece", bytesPart);
                }
            }
            // The three text fields are added after the images. With no readable image, the form
            // still goes out with only these identifiers.
            HttpEntity<String> dataEntity = new HttpEntity<>(Utils.getInstance(getContext()).getIdClient());
            form.add("id_client", dataEntity);
            dataEntity = new HttpEntity<>(piece.getIdPiece());
            form.add("id_piece", dataEntity);
            dataEntity = new HttpEntity<>(refContrat);
            form.add("ref_contrat", dataEntity);

            ResultatWS sendPieces = createRibActivity.getRestServiceUtil().getRestServicePost().sendXPiecesContrat(form);
            // A null error message in the result means success: the picked files are cleared and
            // the progress dialog is dismissed. Otherwise displayError dismisses it.
            if (sendPieces.getErreur().getMsg() == null) {
                clearListImages(listePath);
                displaySuccess(R.string.photos_sending_text);
                if(progressDialog != null){
                    progressDialog.dismiss();
                }
            } else {
                displayError(sendPieces.getErreur().getMsg());
            }
        } catch(HttpServerErrorException | ResourceAccessException |HttpClientErrorException e){
            displayError(e.getMessage());
        } catch (RestCustomException e) {
            // Only an HTTP 401 on the first try leads to a token refresh; any other status, or a
            // 401 after a retry, shows a generic server error.
            if(e.getStatus().value() == HttpStatus.UNAUTHORIZED.value() && !tokenRefreshTried){
                tokenRefreshTried = true;
                refreshToken(listePath);
            } else {
                displayError(getString(R.string.error_server_communication));
            }
        }

    }

    @Background
    public void refreshToken(final ArrayList<Uri> listePath){
        // Runs the refresh on its own background task and resends the same URI list when the
        // result is exactly OK; any other result text is shown as the error.
        String result = Utils.getInstance(getContext()).refreshToken(createRibActivity, getContext(), createRibActivity.getRestServiceUtil());
        if(!result.equals("OK")){
            displayError(result);
        } else {
            sendPieceGallery(listePath);
        }
    }

    private byte[] getBytesFromFile(File file) {

        // The buffer is sized from the file length cast to int and filled by a single read call;
        // on an IOException the error is shown and null is returned.
        byte[] bytes = new byte[(int) file.length()];
        try (BufferedInputStream buf = new BufferedInputStream(new FileInputStream(file))) {
            buf.read(bytes, 0, bytes.length);
        } catch (IOException e) {
            displayError(e.getMessage());
            return null;
        }
        return bytes;
    }

    public void clearListImages(List<Uri> listeImages){
        // Builds a File from each URI's string form and deletes it; the delete result is not
        // checked.
        for(Uri filePathUri : listeImages) {
            String filePath = filePathUri.toString();
            final File file = new File(filePath);
            file.delete();
        }
    }

    @UiThread
    public void displayError(String msg) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        ToastCustom toastCustom = new ToastCustom(getContext());
        toastCustom.toastError(msg, getActivity());
    }

    @UiThread
    public void displaySuccess(int msg){
        ToastCustom toastCustom = new ToastCustom(getContext());
        toastCustom.toastSuccess(getString(msg), getActivity());
        // On success it also hides the host activity's gallery/photo choice frame.
        createRibActivity.getFrameChoiceGalleryPhoto().setVisibility(View.GONE);
    }

    @UiThread
    public void displayProgressDialog(){
        // Indeterminate dialog, kept in progressDialog so the success and error paths can dismiss
        // it.
        progressDialog = ProgressDialog.show(getContext(), getResources().getString(R.string.pull_to_refresh_refreshing_label), getResources().getString(R.string.wait_minutes), true);
    }
}
