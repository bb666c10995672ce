/*
 * Camera screen that fills a fixed number of photo slots, shows them in a grid and uploads them
 * together as one multipart form. onCreate reads from the intent the slot count, label, mask code
 * and target ids. The slot list is kept through Utils so photos survive a stop and restart, and an
 * empty string marks a free slot. onCaptureClick takes a picture, after autofocus when supported.
 * onPictureTaken saves it to the app's files, fills the first free slot, stores the list and
 * reopens the camera. The send button runs sendPictures in the background. On success it deletes
 * the files, empties the stored list and finishes; a 401 goes through refreshToken and a resend.
 */
package fr.evbelix.assurone_android.activity.camera;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import fr.evbelix.assurone_android.R;
import fr.evbelix.assurone_android.activity.CreateRibActivity_;
import fr.evbelix.assurone_android.adapter.PictureAdapter;
import fr.evbelix.assurone_android.components.ToastCustom;
import fr.evbelix.assurone_android.helper.CameraHelper;
import fr.evbelix.assurone_android.helper.MediaHelper;
import fr.evbelix.assurone_android.helper.SimpleItemTouchHelperCallback;
import fr.evbelix.assurone_android.model.Contrat;
import fr.evbelix.assurone_android.model.ResultatWS;
import fr.evbelix.assurone_android.rest.AssurOneRestUtil;
import fr.evbelix.assurone_android.rest.exception.RestCustomException;
import fr.evbelix.assurone_android.utils.CameraPreview;
import fr.evbelix.assurone_android.utils.RealmDB;
import fr.evbelix.assurone_android.utils.Utils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.springframework.core.io.ByteArrayResource;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;
import org.springframework.util.StringUtils;
import org.springframework.web.client.HttpClientErrorException;
import org.springframework.web.client.HttpServerErrorException;
import org.springframework.web.client.ResourceAccessException;

@SuppressLint("Registered")
@EActivity(R.layout.activity_camera)
public class CameraActivity extends AppCompatActivity implements Camera.PictureCallback {

    private static final String TAG = CameraActivity.class.getSimpleName();
    private static final int PERMISSION_REQUEST_CODE = 1;
    @ViewById(R.id.camera_preview)
    FrameLayout preview;
    @ViewById(R.id.recyclerview_camera)
    RecyclerView recyclerView;
    @ViewById(R.id.progressbar_send_photo)
    ProgressBar progressBarSendPhoto;
    @ViewById(R.id.send_photo)
    Button buttonSendPhoto;
    @ViewById(R.id.image_masque_camera)
    ImageView imageMasque;
    @ViewById(R.id.button_camera)
    Button buttonCamera;
    @ViewById(R.id.text_centre_camera)
    TextView textMillieu;
    private Camera mCamera;
    private CameraPreview mPreview;
    private ItemTouchHelper mImgTouchHelper;
    /**
     * Slot list. An empty string is a free slot, and any other entry is the absolute path of a
     * saved JPEG.
     */
    private ArrayList<String> listeImages;
    /**
     * "PHTDB" selects a special mask in setImageMasque, and "IBAN" triggers the contract lookup
     * after a successful upload.
     */
    private String codeAngleVue;
    private String refContrat;
    private String lbl;
    private String idPiece;
    private String typePhoto;
    private boolean rectoVerso;
    private boolean isDevis;
    /**
     * Overwritten in onCreate from the "nb_photo" extra. It sets both the number of slots and the
     * grid's span count.
     */
    private int nbMaxPhotos = 5;
    /**
     * Volatile because the UI thread resets it in btSendPhotos while background methods read and
     * set it.
     */
    private volatile boolean tokenRefreshTried;
    @Bean
    AssurOneRestUtil restServiceUtil;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isDevis = false;
        Intent intent = getIntent();
        if (intent != null) {
            codeAngleVue = intent.getStringExtra("code_angle_vue");
            refContrat = intent.getStringExtra("num_contrat");
            lbl = intent.getStringExtra("lbl");
            idPiece = intent.getStringExtra("id_piece");
            typePhoto = intent.getStringExtra("type_photo");
            // A missing extra yields 0, which the next check raises to one slot.
            nbMaxPhotos = intent.getIntExtra("nb_photo", 0);
            rectoVerso = intent.getBooleanExtra("recto_verso", false);
            isDevis = intent.getBooleanExtra("is_devis", false);
        }

        if (nbMaxPhotos <= 0) nbMaxPhotos = 1;

        listeImages = new ArrayList<>();

        // Only "photos_vehicule" forces landscape. Every other type keeps the default orientation.
        if (typePhoto.equals("photos_vehicule")) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // When permission is already granted, any camera still held is released before reopening,
        // so the preview view is not added twice. Otherwise the request result arrives in
        // onRequestPermissionsResult, which opens the camera or closes the screen.
        if (ContextCompat.checkSelfPermission(getApplicationContext(),
                Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            if (mCamera != null) {
                clearCamera();
            }
            initCamera();
        } else {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.CAMERA},
                    PERMISSION_REQUEST_CODE);
        }

        // The stored list replaces the one made in onCreate. If it is empty, nbMaxPhotos free
        // slots are added and sending is disabled: for example, nb_photo 3 gives ["", "", ""].
        listeImages = Utils.getInstance(this).getTmpListPhotos();

        if (listeImages != null) {
            if (listeImages.size() == 0) {
                buttonSendPhoto.setEnabled(false);
                for (int i = 0; i < nbMaxPhotos; i++) {
                    listeImages.add("");
                }
            }
            updateViewListPhotos(listeImages);
        }

        // The label is shown in upper case only when it has visible text; otherwise the layout's
        // text stays.
        if (StringUtils.hasText(lbl)) {
            textMillieu.setText(lbl.toUpperCase());
        }
        setImageMasque();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE: {
                // An empty result array, as when the request is cancelled, counts as refused and
                // closes the screen.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    initCamera();
                } else {
                    finish();
                    displayError("Vous avez refusé l'accès à l'appareil photo, vous ne pouvez donc pas accéder à la prise de photos");
                }
                return;
            }
        }
    }

    public void setImageMasque() {
        // Only "PHTDB" changes the mask, rotating it 90 degrees and stretching it 2x wide and 1.8x
        // high. Other codes keep the layout's image.
        if (codeAngleVue.equals("PHTDB")) {
            imageMasque.setImageDrawable(getResources().getDrawable(R.drawable.masque_tableau2bord));
            imageMasque.setRotation(90);
            imageMasque.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageMasque.setScaleX(2);
            imageMasque.setScaleY(1.8f);
        }
    }

    public void onCaptureClick(View button) {
        // Capture is allowed only while a free slot remains; otherwise a max-photos toast is
        // shown.
        if (listeImages.contains("")) {
            boolean hasAuto = getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_AUTOFOCUS);
            String mode = mCamera.getParameters().getFocusMode();
            // Autofocus is used only when the device supports it and the current mode is auto or
            // macro. If focusing fails, no picture is taken and the user must press again.
            if (hasAuto && (mode.equals(Camera.Parameters.FOCUS_MODE_AUTO)
                    || mode.equals(Camera.Parameters.FOCUS_MODE_MACRO))) {
                mCamera.startPreview();
                mCamera.autoFocus(new Camera.AutoFocusCallback() {
                    @Override
                    public void onAutoFocus(boolean focused, Camera camera) {
                        Log.d(TAG, "onAutoFocus : " + focused);
                        if (focused) {
                            camera.takePicture(null, null, CameraActivity.this);
                        }
                    }
                });
            } else {
                Log.d(TAG, "NOT onAutoFocus");
                mCamera.startPreview();
                mCamera.takePicture(null, null, this);
            }
        } else {
            Toast.makeText(this, getString(R.string.max_photos), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onPictureTaken(byte[] data, Camera camera) {
        // codeAngleVue must be non-null here, as in setImageMasque.
        Log.i(TAG, "codeAngleDeVue: " + codeAngleVue.toLowerCase());
        String pathImage = savePictureToFileSystem(data);

        if (listeImages != null) {
            // Finds the first free slot: ["a.jpg", "", ""] gives index 1.
            int iToModify = -1;
            for (int i = 0; i < listeImages.size(); i++) {
                if (listeImages.get(i).equals("")) {
                    iToModify = i;
                    break;
                }
            }

            if (iToModify != -1) {
                // The list is stored before the grid is redrawn. The camera is then closed and
                // reopened so the preview runs again for the next shot.
                listeImages.set(iToModify, pathImage);
                Utils.getInstance(this).saveTmpListPhotos(listeImages);
                updateViewListPhotos(listeImages);
                clearCamera();
                initCamera();
            }
        } else {
            // With no list, the capture button is hidden.
            buttonCamera.setVisibility(View.GONE);
        }

    }

    /**
     * Rebuilds the layout manager, adapter and touch helper on each call. A span count of
     * nbMaxPhotos puts every slot in one row in portrait and in one column in landscape.
     */
    public void updateViewListPhotos(ArrayList<String> listeImages) {
        recyclerView.setHasFixedSize(true);

        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            recyclerView.setLayoutManager(new GridLayoutManager(this.getApplicationContext(), nbMaxPhotos, LinearLayoutManager.VERTICAL, false));
        } else {
            recyclerView.setLayoutManager(new GridLayoutManager(this.getApplicationContext(), nbMaxPhotos, LinearLayoutManager.HORIZONTAL, false));
        }

        PictureAdapter adapter = new PictureAdapter(this, listeImages, typePhoto, rectoVerso);
        recyclerView.setAdapter(adapter);

        ItemTouchHelper.Callback callback = new SimpleItemTouchHelperCallback(this, adapter);
        // The old touch helper is detached first so the same view does not get two gesture
        // handlers.
        if (mImgTouchHelper != null) {
            mImgTouchHelper.attachToRecyclerView(null);
        }
        mImgTouchHelper = new ItemTouchHelper(callback);
        mImgTouchHelper.attachToRecyclerView(recyclerView);

        // Enables sending once at least one slot holds a path: two free slots out of three gives 2
        // < 3. This method never disables the button.
        if (Collections.frequency(listeImages, "") < listeImages.size()) {
            buttonSendPhoto.setEnabled(true);
        }
    }

    @Click(R.id.button_aide_camera)
    public void goToHelp() {
        final Dialog dialog = new Dialog(this, android.R.style.Theme_Light);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_help_picture);
        Button btClose = (Button) dialog.findViewById(R.id.bt_help_photo);
        dialog.show();

        btClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Closing discards the session: photo files are deleted and the stored list is emptied.
     */
    @Click(R.id.button_close)
    public void closeCamera() {
        clearListImages(listeImages);
        finish();
    }

    @Click(R.id.send_photo)
    public void btSendPhotos() {
        // Reset on each press so every new send may try one token refresh.
        tokenRefreshTried = false;
        sendPictures();
    }

    /**
     * Frees the camera while the screen is hidden; onStart reopens it.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (mCamera != null) {
            clearCamera();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Does nothing if clearCamera already released the camera.
        releaseCamera();
    }

    /**
     * Opens a camera through CameraHelper. In portrait the display turns 270 degrees on API 25 and
     * later except release 7.1.1, and 90 degrees otherwise; landscape keeps the default. A new
     * preview view is then added to the frame.
     */
    public void initCamera() {
        mCamera = CameraHelper.getCameraInstance();

        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (Build.VERSION.SDK_INT >= 25 && !Build.VERSION.RELEASE.equals("7.1.1")) {
                mCamera.setDisplayOrientation(270);
            } else {
                mCamera.setDisplayOrientation(90);
            }
        }

        mPreview = new CameraPreview(this, mCamera);
        preview.addView(mPreview);
    }

    /**
     * mCamera and mPreview must be non-null; callers check mCamera or have just opened it. The
     * preview's surface callback is removed before the camera is released, then the view is taken
     * out of the frame.
     */
    private void clearCamera() {
        mCamera.stopPreview();
        mCamera.setPreviewCallback(null);
        mPreview.getHolder().removeCallback(mPreview);
        releaseCamera();
        preview.removeView(mPreview);
    }

    private void releaseCamera() {
        if (mCamera != null) {
            mCamera.release();
            mCamera = null;
        }
    }

    /**
     * Writes to the app's private files directory as IMG_<yyyyMMdd_HHmmss_SSS>.jpg. The
     * millisecond part keeps quick shots apart.
     */
    private String savePictureToFileSystem(byte[] data) {
        File mediaStorageDir = this.getFilesDir();
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.getDefault()).format(new Date());
        File mediaFile = new File(mediaStorageDir.getPath() + File.separator + "IMG_" + timeStamp + ".jpg");
        MediaHelper.saveToFile(data, mediaFile);
        return mediaFile.getAbsolutePath();
    }

    /**
     * Runs off the UI thread; the progress bar replaces the send button until a result is known.
     */
    @Background
    public void sendPictures() {
        Log.i(TAG, "Button SEND pressed");
        try {
            displayProgressBar();

            restServiceUtil.getRestServicePost().setHeader("Content-Type", "multipart/form-data");
            restServiceUtil.getRestServicePost().setHeader("Authorization", Utils.getInstance(this.getApplicationContext()).getToken());

            MultiValueMap<String, Object> form = new LinkedMultiValueMap<>();

            // Only filled slots become "piece" parts. Each is sent as image/jpeg and carries the
            // file's own name through the getFilename override.
            for (final String filePath : listeImages) {
                if (!filePath.equals("")) {
                    final File file = new File(filePath);
                    byte[] bytes = getBytesFromFile(file);
                    // One unreadable file cancels the whole send, and no part is uploaded.
                    if (bytes == null) {
                        displayError("Impossible de lire une photo, l'envoi est annulé");
                        hideProgressBar();
                        return;
                    }
                    HttpHeaders partHeaders = new HttpHeaders();
                    partHeaders.setContentType(MediaType.valueOf("image/jpeg"));
                    partHeaders.add("Content-Disposition", "form-data; name=\"piece\"; filename=\"photo.jpeg\"");
                    HttpEntity<ByteArrayResource> bytesPart = new HttpEntity<ByteArrayResource>(
                            new ByteArrayResource(bytes) {
                                @Override
                                public String getFilename() throws IllegalStateException {
                                    return file.getName();
                                }
                            }, partHeaders);
                    form.add("piece", bytesPart);
                }
            }

            // The client id, piece id and contract reference follow the photo parts as plain text
            // parts.
            HttpEntity<String> idClientEntity = new HttpEntity<>(Utils.getInstance(getApplicationContext()).getIdClient());
            form.add("id_client", idClientEntity);

            HttpEntity<String> idPieceEntity = new HttpEntity<>(idPiece);
            form.add("id_piece", idPieceEntity);

            HttpEntity<String> refContratEntity = new HttpEntity<>(refContrat);
            form.add("ref_contrat", refContratEntity);

            ResultatWS response;
            // The devis flag from the intent chooses between the contract and devis upload
            // endpoints.
            if (!isDevis) {
                response = restServiceUtil.getRestServicePost().sendXPiecesContrat(form);
            } else {
                response = restServiceUtil.getRestServicePost().sendXPiecesDevis(form);
            }

            if (response.getErreur().getMsg() == null) {
                hideProgressBar();
                clearListImages(listeImages);
                displaySuccess(R.string.photos_sending_text);
                // After an "IBAN" upload, a contract that is found and is not a devis just closes
                // the screen. A missing contract or a devis opens CreateRibActivity_ with the
                // reference as "ref_devis".
                if (codeAngleVue.equals("IBAN")) {
                    Contrat contrat = RealmDB.getContratDevisRealm(refContrat);
                    if (contrat != null && !contrat.isDevis()) {
                        finish();
                    } else {
                        Intent intent = new Intent(this, CreateRibActivity_.class);
                        intent.putExtra("ref_devis", refContrat);
                        startActivity(intent);
                    }
                }
                // Runs in every success case, including after the RIB screen is started.
                finish();
            } else {
                displayError(response.getErreur().getMsg());
                hideProgressBar();
            }

        } catch (RestCustomException restException) {
            // On a 401 the token is refreshed and the whole form is rebuilt and resent. The
            // progress bar stays visible meanwhile. A second 401 for the same send is shown as an
            // error.
            if (restException.getStatus().value() == HttpStatus.UNAUTHORIZED.value() && !tokenRefreshTried) {
                tokenRefreshTried = true;
                refreshToken();
            } else {
                displayError(getString(R.string.error_server_communication));
                hideProgressBar();
            }
        } catch (HttpServerErrorException | ResourceAccessException | HttpClientErrorException e) {
            displayError(e.getMessage());
            hideProgressBar();
        }
    }

    /**
     * Any reply other than "OK" is shown as the error and ends the send. "OK" rebuilds and resends
     * the whole form while the progress bar stays up.
     */
    @Background
    public void refreshToken() {
        String response = Utils.getInstance(getApplicationContext()).refreshToken(this, getApplicationContext(), restServiceUtil);
        if (!response.equals("OK")) {
            displayError(response);
            hideProgressBar();
        } else {
            sendPictures();
        }
    }

    /**
     * Sizes the buffer from the file length cast to int and fills it with a single read call.
     * Returns null on IOException, which sendPictures treats as a reason to abort.
     */
    private byte[] getBytesFromFile(File file) {
        int size = (int) file.length();
        byte[] bytes = new byte[size];
        try (BufferedInputStream buf = new BufferedInputStream(new FileInputStream(file))) {
            buf.read(bytes, 0, bytes.length);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return bytes;
    }

    /**
     * The files are deleted and the persisted list is emptied. The list entries are left as they are.
     */
    public void clearListImages(List<String> listeImages) {
        for (String filePath : listeImages) {
            File file = new File(filePath);
            // The result of delete is ignored, so empty slot strings and missing files pass
            // without error.
            file.delete();
        }
        Utils.getInstance(this).saveTmpListPhotos(new ArrayList<String>());
    }

    @UiThread
    public void displayError(String message) {
        ToastCustom toastCustom = new ToastCustom(this);
        toastCustom.toastError(message, this);
    }

    @UiThread
    public void displaySuccess(int message) {
        ToastCustom toastCustom = new ToastCustom(this);
        toastCustom.toastSuccess(getString(message), this);
    }

    /**
     * The null check covers calls made before the views are bound.
     */
    @UiThread
    public void hideProgressBar() {
        if (progressBarSendPhoto != null) {
            progressBarSendPhoto.setVisibility(View.GONE);
            buttonSendPhoto.setVisibility(View.VISIBLE);
        }
    }

    @UiThread
    public void displayProgressBar() {
        if (progressBarSendPhoto != null) {
            progressBarSendPhoto.setVisibility(View.VISIBLE);
            buttonSendPhoto.setVisibility(View.INVISIBLE);
        }
    }
}
