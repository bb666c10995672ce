/*
 * Drives a subscription step in which the user supplies the required vehicle photos or documents
 * for a quote contract. On start it takes the quote from the host activity and picks vehicle
 * photos or documents from the toolbar title. On a worker thread it then fetches the contract,
 * keeps its mandatory pieces sorted in listPiece and hands rows to the UI thread, where one shared
 * SimpleAdapter shows them. Each row can open the camera screen or, for documents, a gallery album
 * whose picks are uploaded as a multipart form and followed by a reload. A 401 from the REST layer
 * triggers one token refresh, after which refreshToken replays the failed call. The validate
 * button is enabled and labelled from the count of finished pieces and, when the step is accepted,
 * saves the last completed step and closes.
 */
package fr.evbelix.assurone_android.fragment.subscription;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.sangcomz.fishbun.FishBun;

import fr.evbelix.assurone_android.R;
import fr.evbelix.assurone_android.activity.SubscribeActivity;
import fr.evbelix.assurone_android.activity.camera.CameraActivity_;
import fr.evbelix.assurone_android.components.ToastCustom;
import fr.evbelix.assurone_android.helper.CustomComparatorPiece;
import fr.evbelix.assurone_android.model.Contrat;
import fr.evbelix.assurone_android.model.Piece;
import fr.evbelix.assurone_android.model.ResultatWS;
import fr.evbelix.assurone_android.model.Souscription;
import fr.evbelix.assurone_android.rest.exception.RestCustomException;
import fr.evbelix.assurone_android.utils.RealmDB;
import fr.evbelix.assurone_android.utils.Utils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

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

@EFragment(R.layout.fragment_subsc_photos)
public class SubscribePhotosFragment extends Fragment {

    private final static String TAG = SubscribePhotosFragment.class.getSimpleName();

    /**
     * Host activity, set in each onStart; it supplies the quote, toolbar title, progress bar, REST
     * services and subscription saving, so every other method assumes onStart has run.
     */
    private SubscribeActivity subscribeActivity;

    @ViewById(R.id.bt_validate_vehicule)
    Button btValidate;

    /**
     * Quote contract taken from the activity; its reference identifies the contract for reloads
     * and uploads.
     */
    private Contrat devis;

    /**
     * Either "photos_pieces" or "photos_vehicule", chosen in getDocuments; it selects the list
     * fetched, the row layout, the button rules and the step saved on validate.
     */
    private String typePieces;

    /**
     * Mandatory pieces in the same order as the rows, so a list position from the adapter indexes
     * straight into it for the camera and gallery actions.
     */
    private List<Piece> listPiece = new ArrayList<>();
    /**
     * Backing list of the adapter; createAdapterPhotos only clears and refills it, and no shown
     * code reassigns it.
     */
    private List<Map<String, Object>> data = new ArrayList<>();
    /**
     * Rows built on a worker thread that wait for createAdapterPhotos to copy them into data on
     * the UI thread; null once copied.
     */
    private List<Map<String, Object>> pendingData;

    private SimpleAdapter mAdapter;

    @ViewById(R.id.liste_photo_devis)
    ListView listPhotoVehicule;

    @ViewById(R.id.progressBar_devis_list_photo)
    ProgressBar progressBarList;

    @ViewById(R.id.layout_progress_photo)
    View progressBarBt;

    /**
     * Piece whose gallery link was tapped; the album result carries only image URIs, so
     * sendPieceGallery reads the piece id from here. It stays set after a failed upload, so a
     * retry after a token refresh targets the same piece.
     */
    private Piece pieceInGallery;
    /**
     * Limit an unauthorized response to one token refresh; volatile because they are written on
     * both worker threads and the UI thread. The documents flag is shared by getDocuments and
     * getPiecesContrat and reset only in onStart, while the gallery flag is reset for each album
     * result.
     */
    private volatile boolean tokenRefreshTriedDocuments;
    private volatile boolean tokenRefreshTriedGallery;

    @Override
    public void onStart() {
        super.onStart();

        // The fragment only works inside SubscribeActivity; the cast throws for any other host.
        subscribeActivity = (SubscribeActivity)getActivity();

        // On chope le devis dans l'activité
        devis = subscribeActivity.getDevis();
        if(devis != null) {
            // Reset so that each start gets its own token refresh attempt.
            tokenRefreshTriedDocuments = false;
            getDocuments();
        }else{
            // displayError recognises this exact message and goes back, so the screen closes when
            // there is no quote.
            displayError(getString(R.string.error_display_document));
            hideProgressBar();
        }
    }

    @Background
    public void getDocuments() {
        try {

            // The step is derived from the toolbar title text: the docs title selects documents
            // and the car title selects vehicle photos. Any other title leaves typePieces at its
            // earlier value.
            String title = subscribeActivity.getToolbarTitle().getText().toString();
            if(title.equals(getString(R.string.docs))) {
                // On change de step si on s'occupe des documents
                if(subscribeActivity.isWithoutPhotosVehicule()) {
                    subscribeActivity.getProgressBar().setProgress(2);
                }else {
                    subscribeActivity.getProgressBar().setProgress(3);
                }
                typePieces = "photos_pieces";
            }else if(title.equals(getString(R.string.car))) {
                subscribeActivity.getProgressBar().setProgress(2);
                typePieces = "photos_vehicule";
            }

            getPiecesContrat(devis.getRefContrat(), typePieces);

        }catch (HttpServerErrorException | ResourceAccessException e) {
            displayError(getString(R.string.error_server_communication));
        }catch (RestCustomException e){
            // A first 401 goes to refreshToken with all arguments null, which calls getDocuments
            // again after a successful refresh; a second 401 falls through to the generic error.
            if(e.getStatus().value() == HttpStatus.UNAUTHORIZED.value() && !tokenRefreshTriedDocuments) {
                tokenRefreshTriedDocuments = true;
                refreshToken(null, null, null);
            } else {
                displayError(getString(R.string.error_server_communication));
            }
        }catch (HttpClientErrorException e) {
            displayError(getString(R.string.app_error_client));
        }
    }

    @Background
    public void refreshToken(String refContrat, String typeDocument, ArrayList<Uri> listePath) {
        String result = Utils.getInstance(getContext()).refreshToken(subscribeActivity, getContext(), subscribeActivity.getRestServiceUtil());
        if(!result.equals("OK")) {
            displayError(result);
            hideProgressBar();
        }else{
            if(refContrat == null && listePath == null) {
                getDocuments();
            }else{
                if(refContrat != null && typeDocument != null) {
                    getPiecesContrat(refContrat, typeDocument);
                }else {
                    if(listePath != null){
                        sendPieceGallery(listePath);
                    }
                }
            }
        }
    }

    /**
     * Not dispatched itself, so it runs on the calling thread, a worker thread from getDocuments,
     * refreshToken and sendPieceGallery. It fetches the quote with the current token, stores it
     * through RealmDB, rebuilds listPiece and hands rows to the UI. The returned data may still
     * hold the previous rows, since the copy happens later on the UI thread.
     */
    public List<Map<String, Object>> getPiecesContrat(String refContrat, String type) {
        try {

            displayProgressBar();

            // Headers are set on the shared REST service before each call, so the request carries
            // the token current at that moment, including one just refreshed.
            subscribeActivity.getRestServiceUtil().getRestService().setHeader("Content-Type", "application/json");
            subscribeActivity.getRestServiceUtil().getRestService().setHeader("Authorization", Utils.getInstance(getContext()).getToken());

            Contrat.Rcontrat rdevis = subscribeActivity.getRestServiceUtil().getRestService().getDevis(refContrat, Utils.getInstance(getContext()).getIdClient());
            // A null result means the service answered with an error object, whose message is
            // shown instead.
            if (rdevis.getResultat() != null) {
                Contrat d = rdevis.getResultat();

                // On sauvegarde le devis dans la base de données
                RealmDB.updateContratRealm(d);

                // On récupère les pièces / photos du véhicule
                List<Piece> list = null;
                if(type.equals("photos_pieces")) {
                    list = d.getListPieces();
                }else if(type.equals("photos_vehicule")) {
                    list = d.getListPhoto();
                }

                if (list != null) {
                    // Only mandatory pieces are listed, gathered and sorted in a new list that
                    // then replaces listPiece whole, so the list that the click handlers and the
                    // button check read on the UI thread is never changed off it.
                    List<Piece> pieces = new ArrayList<>();
                    for (Piece piece : list) {
                        // Si la pièce est obligatoire, je l'ajoute
                        if (piece.isObligatoire()) {
                            pieces.add(piece);
                        }
                    }
                    Collections.sort(pieces, new CustomComparatorPiece());
                    listPiece = pieces;

                    // The size test is on the full list from the contract, not the filtered one; a
                    // contract with only optional pieces still rebuilds the rows, to an empty
                    // list.
                    if (list.size() != 0) {
                        checkListForButton();

                        getListDataPhotos(type);
                    }
                }

                // hideProgressBar re-runs checkListForButton on the UI thread when the view
                // exists, so the button reflects the new listPiece even when no rows were rebuilt.
                hideProgressBar();
            }else{
                displayError(rdevis.getErreur().getMsg());
                hideProgressBar();
            }
        } catch (HttpServerErrorException | ResourceAccessException e) {
            displayError(getString(R.string.error_server_communication));
            hideProgressBar();
        }catch (RestCustomException e) {
            // Same single retry as in getDocuments, sharing its flag; refreshToken receives the
            // contract and type so that it replays this call.
            if(e.getStatus().value() == HttpStatus.UNAUTHORIZED.value() && !tokenRefreshTriedDocuments) {
                tokenRefreshTriedDocuments = true;
                refreshToken(refContrat, type, null);
            } else {
                displayError(getString(R.string.error_server_communication));
                hideProgressBar();
            }
        }catch (HttpClientErrorException e) {
            displayError(getString(R.string.app_error_client));
            hideProgressBar();
        }
        return data;
    }

    /**
     * Builds the rows in a new list, which createAdapterPhotos copies into data on the UI thread.
     * data is refilled there instead of replaced, because the adapter is built once and keeps a
     * reference to it. A new list would leave the adapter showing stale rows.
     */
    public List<Map<String, Object>> getListDataPhotos(String type) {
        List<Map<String, Object>> rows = new ArrayList<>();

        if(listPiece != null) {
            Log.i(TAG, "Taille de la liste : " + listPiece.size());

            for(Piece piece : listPiece) {
                final Map<String, Object> row = new HashMap<>();
                row.put("libellePhoto", piece.getLibelle().toUpperCase());
                // Only state codes 0 and 2 get a status text and image; a piece in any other state
                // gets a row with its label only. The status text is later compared with
                // take_photo to decide whether the row still accepts a photo.
                switch(piece.getEtat().getCodeEtat()) {
                    // Pas commencé
                    case 0:
                        row.put("texteEtat", getResources().getString(R.string.take_photo));
                        row.put("imageEtat", R.drawable.choisir_photo);
                        break;

                    // Finalizé
                    case 2:
                        row.put("texteEtat", getResources().getString(R.string.photo_sending));
                        row.put("imageEtat", R.drawable.check_grand);
                        break;
                }
                rows.add(row);
            }

            // Handoff to the UI thread; this method does not touch the rows after this point.
            pendingData = rows;
            createAdapterPhotos(type);
        }
        return rows;
    }

    @UiThread
    public void createAdapterPhotos(final String type) {
        // Keys of each row map, bound in order to the three views of the item layout.
        String[] from = {"libellePhoto", "texteEtat", "imageEtat"};
        int[] to = {R.id.name_photo_devis, R.id.text_photo_devis, R.id.photo_devis};
        if (pendingData != null) {
            data.clear();
            data.addAll(pendingData);
            pendingData = null;
        }

        int itemLayout;

        // Any type other than "photos_pieces" uses the vehicle photo layout.
        if (type.equals("photos_pieces")) {
            itemLayout = R.layout.item_doc_devis_layout;
        } else {
            itemLayout = R.layout.item_photo_devis_layout;
        }

        // The adapter is built once, so the layout and the type captured by its listeners are
        // those of the first call; later calls only refresh data.
        if (mAdapter == null && itemLayout != -1) {
            mAdapter = new SimpleAdapter(getContext(), data, itemLayout, from, to) {
                @Override
                public View getView(final int position, View convertView, ViewGroup parent) {
                    // Listeners are set again on every getView because a recycled view keeps the
                    // listeners of the row it showed before, and each listener captures this row's
                    // position.
                    View view = super.getView(position, convertView, parent);

                    final TextView textEtatPhoto = (TextView) view.findViewById(R.id.text_photo_devis);
                    textEtatPhoto.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            // Only rows still showing take_photo, that is pieces in state 0, open
                            // the camera; any other row ignores the tap.
                            if (textEtatPhoto.getText().toString().equals(getString(R.string.take_photo))) {
                                launchCamera(position, "codePhoto", type);
                            }
                        }
                    });

                    if (type.equals("photos_pieces")) {
                        TextView buttonGallery = (TextView) view.findViewById(R.id.gallery_doc_devis);
                        buttonGallery.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if(listPiece!=null && listPiece.size() > 0) {
                                    // The tapped piece is kept for sendPieceGallery, and its
                                    // nbrPhoto caps how many images can be picked; camera capture
                                    // and GIFs are left out of the album.
                                    pieceInGallery = listPiece.get(position);
                                    FishBun.with(SubscribePhotosFragment.this)
                                            .MultiPageMode()
                                            .setMaxCount(listPiece.get(position).getNbrPhoto())
                                            .textOnImagesSelectionLimitReached(getString(R.string.limit_select_pictures))
                                            .textOnNothingSelected(getString(R.string.no_select_pictures))
                                            .setCamera(false)
                                            .exceptGif(true)
                                            .startAlbum();
                                }
                            }
                        });
                        // The gallery link is hidden once the piece is no longer in the "not
                        // started" state, and shown again on a recycled row of a piece that is.
                        if (!textEtatPhoto.getText().toString().equals(getString(R.string.take_photo))) {
                            buttonGallery.setVisibility(View.GONE);
                        } else {
                            buttonGallery.setVisibility(View.VISIBLE);
                        }
                    }
                    return view;
                }
            };
        }

        if(listPhotoVehicule != null) {
            // listPhotoVehicule is null when the view is gone, and then only the data and adapter
            // are updated.
            listPhotoVehicule.setAdapter(mAdapter);
        }

        // Pour que la liste s'actualise
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Does nothing when no camera is detected or the list is empty. The temporary photo list is
     * reset to empty before the camera screen starts, with the piece's data in the extras. The
     * activity is started without a request code, so the list is reloaded by onStart when the
     * fragment is shown again, not by onActivityResult.
     */
    public void launchCamera(int position, String code, String type) {
        if (Utils.getInstance(getContext()).cameraDetected()) {
            if(listPiece.size() > 0 && listPiece.get(position) != null) {
                Utils.getInstance(getContext()).saveTmpListPhotos(new ArrayList<>());

                Intent intent = new Intent(getContext(), CameraActivity_.class);
                intent.putExtra("lbl", listPiece.get(position).getLibelle());
                intent.putExtra("num_contrat", devis.getRefContrat());
                intent.putExtra("code_angle_vue", listPiece.get(position).getCode());
                intent.putExtra("id_piece", listPiece.get(position).getIdPiece());
                intent.putExtra("type_photo", type);
                intent.putExtra("nb_photo", listPiece.get(position).getNbrPhoto());
                intent.putExtra("recto_verso", listPiece.get(position).isRectoVerso());
                intent.putExtra("is_devis", true);
                startActivity(intent);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent imageData) {
        super.onActivityResult(requestCode, resultCode, imageData);

        // Only request code 27 is handled; any other result is ignored.
        switch (requestCode) {
            // Retour de l'album FishBun
            case 27 :
                // A cancelled album gives a result other than RESULT_OK and sends nothing.
                if (resultCode == Activity.RESULT_OK) {
                    // Get a list of picked images
                    ArrayList<Uri> path = imageData.getParcelableArrayListExtra("intent_path");
                    // Envoi des pièces via la galerie
                    tokenRefreshTriedGallery = false;
                    sendPieceGallery(path);
                }
                break;
        }
    }

    @Background
    public void sendPieceGallery(ArrayList<Uri> listePath) {
        Log.i(TAG, "Button SEND pressed");

        try {

            displayProgressBarBt();

            // The POST service carries its own headers, separate from the JSON service used to
            // read the quote.
            subscribeActivity.getRestServiceUtil().getRestServicePost().setHeader("Content-Type", "multipart/form-data");
            subscribeActivity.getRestServiceUtil().getRestServicePost().setHeader("Authorization", Utils.getInstance(getContext()).getToken());

            // Corps de la requête
            MultiValueMap<String, Object> form = new LinkedMultiValueMap<>();
            for (Uri filePathUri : listePath) {
                String filePath = null;
                Cursor cursor = null;
                try {
                    // Each URI is resolved to a file path through the media store's DATA column;
                    // the cursor is closed in finally even if the query or read throws.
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

                // An image whose media-store path is missing or empty is left out. The ids are
                // still sent even if no image part remains.
                if(filePath != null && !filePath.equals("")) {
                    //create the file object from image location
                    final File file = new File(filePath);
                    // Each image part is marked as JPEG under the form field "piece"; several
                    // images become several "piece" values in the same request.
                    HttpHeaders partHeaders = new HttpHeaders();
                    partHeaders.setContentType(MediaType.valueOf("image/jpeg"));
                    partHeaders.add("Content-Disposition", "form-data; name=\"piece\"; filename=\"photo.jpeg\"");
                    byte[] bytes = getBytesFromFile(file);
                    // If any file cannot be read, the whole upload stops here with nothing sent;
                    // getBytesFromFile has already shown the error.
                    if (bytes == null) {
                        hideProgressBar();
                        hideProgressBarBt();
                        return;
                    }
                    // ByteArrayResource has no file name of its own, so getFilename is overridden
                    // to report the name of the file read.
                    HttpEntity<ByteArrayResource> bytesPart = new HttpEntity<ByteArrayResource>(new ByteArrayResource(bytes) {
                        @Override
                        public String getFilename() throws IllegalStateException {
                            return file.getName();
                        }
                    }, partHeaders);

                    form.add("piece", bytesPart);
                }

            }

            HttpEntity<String> dataEntity = new HttpEntity<>(Utils.getInstance(getContext()).getIdClient());
            form.add("id_client", dataEntity);

            HttpEntity<String> dataEntity1 = new HttpEntity<>(pieceInGallery.getIdPiece());
            form.add("id_piece", dataEntity1);

            HttpEntity<String> dataEntity2 = new HttpEntity<>(devis.getRefContrat());
            form.add("ref_contrat", dataEntity2);

            ResultatWS sendPieces = subscribeActivity.getRestServiceUtil().getRestServicePost().sendXPiecesDevis(form);

            // Success is an error object with a null message; any message is shown instead, and
            // the pieces are then not reloaded.
            if (sendPieces.getErreur().getMsg() == null) {
                // On détruit tous les photos stockés dans le téléphone
                clearListImages(listePath);
                pieceInGallery = null;
                // Reloads from the server so the uploaded piece shows its new state and the button
                // is re-evaluated.
                getPiecesContrat(devis.getRefContrat(), typePieces);
                displaySuccess(R.string.photos_sending_text);
            } else {
                displayError(sendPieces.getErreur().getMsg());
            }
            hideProgressBarBt();
        }catch (HttpServerErrorException | ResourceAccessException | HttpClientErrorException e) {
            displayError(e.getMessage());
            hideProgressBar();
            hideProgressBarBt();
        }catch (RestCustomException e) {
            // A first 401 triggers one refresh, after which refreshToken calls this method again
            // with the same URIs.
            if(e.getStatus().value() == HttpStatus.UNAUTHORIZED.value() && !tokenRefreshTriedGallery) {
                tokenRefreshTriedGallery = true;
                refreshToken(null, null, listePath);
            }else{
                displayError(getString(R.string.error_server_communication));
                hideProgressBar();
                hideProgressBarBt();
            }
        }
    }

    /**
     * The array is sized from the file length, cast to int. On IOException the error is shown and
     * null is returned.
     */
    private byte[] getBytesFromFile(File file) {
        // Get the size of the file
        long length = file.length();

        // Create the byte array to hold the data
        byte[] bytes = new byte[(int) length];

        try (BufferedInputStream buf = new BufferedInputStream(new FileInputStream(file))) {
            // A single read call fills the array, and try-with-resources closes the stream whether
            // or not it throws.
            buf.read(bytes, 0, bytes.length);
        }catch(IOException e) {
            // displayError is dispatched to the UI thread, so it can be called from the worker
            // thread running sendPieceGallery.
            displayError(e.getMessage());
            return null;
        }

        return bytes;
    }

    public void clearListImages(List<Uri> listeImages) {
        for (Uri filePathUri : listeImages) {
            // Each URI's string form is used directly as the path of the file to delete.
            String filePath = filePathUri.toString();
            File file = new File(filePath);
            file.delete();
        }
    }

    @UiThread
    public void checkListForButton() {
        // Vérifie si tous les documents ou photos sont bien pris pour activer le bouton de validation
        int i = 0;
        // Counts finished pieces, state 2. Example: three pieces with two finished gives i=2, so
        // for documents the button reads skip_step and for vehicle photos it is not enabled here.
        for (Piece p : listPiece) {
            if (p.getEtat().getCodeEtat() == 2) {
                i++;
            }
        }

        if(typePieces != null && btValidate != null) {
            if (typePieces.equals("photos_vehicule")) {
                // Vehicle photos enable the button only when every piece is finished; this method
                // never disables it, only displayProgressBar does. An empty list gives 0 == 0 and
                // enables it.
                if (i == listPiece.size()) {
                    btValidate.setEnabled(true);
                }
            } else if (typePieces.equals("photos_pieces")) {
                // Documents can always be validated; the label tells whether the step is complete
                // or will be skipped, and validatePictures reads that label back.
                btValidate.setEnabled(true);
                if (i == listPiece.size() && listPiece.size() > 0) {
                    btValidate.setText(R.string.next);
                } else {
                    btValidate.setText(R.string.skip_step);
                }
            }
        }
    }

    @Click(R.id.bt_validate_vehicule)
    public void validatePictures() {
        final Souscription souscription = subscribeActivity.getSouscription();
        if(typePieces.equals("photos_vehicule")) {
            // After vehicle photos, 2 is saved as the last completed step, matching the progress
            // step set for the car title.
            souscription.setDerniereEtapeSauvegarde(2);
            subscribeActivity.saveSouscriptions(souscription);
            subscribeActivity.closeFragment();
        }else if(typePieces.equals("photos_pieces")){
            // A skip_step label means some pieces are still missing, so the user confirms in a
            // dialog before the step is saved as passed; the negative button keeps the user on
            // this screen.
            if(btValidate.getText().toString().equals(getString(R.string.skip_step))) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setMessage(R.string.shame_text)
                        .setTitle(R.string.shame);
                // On ajoute les deux boutons
                builder.setNegativeButton(R.string.finish_send_docs, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Ne rien faire
                    }
                });
                builder.setNeutralButton(R.string.pass_step, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // The saved step is 2 without the vehicle photo step and 3 with it, the
                        // same values getDocuments uses for the progress bar.
                        if(subscribeActivity.isWithoutPhotosVehicule()) {
                            souscription.setDerniereEtapeSauvegarde(2);
                        }else{
                            souscription.setDerniereEtapeSauvegarde(3);
                        }
                        subscribeActivity.saveSouscriptions(souscription);
                        subscribeActivity.closeFragment();
                    }
                });

                // On crée l'Alert Dialog
                AlertDialog dialog = builder.create();

                dialog.show();
            }else {
                if(subscribeActivity.isWithoutPhotosVehicule()) {
                    souscription.setDerniereEtapeSauvegarde(2);
                }else{
                    souscription.setDerniereEtapeSauvegarde(3);
                }
                subscribeActivity.saveSouscriptions(souscription);
                subscribeActivity.closeFragment();
            }
        }
    }

    @UiThread
    public void displayError(String msg) {
        ToastCustom toastCustom = new ToastCustom(getContext());
        toastCustom.toastError(msg, getActivity());
        if(msg.equals(getString(R.string.error_display_document))) {
            getActivity().onBackPressed();
        }
    }

    @UiThread
    public void displaySuccess(int message) {
        ToastCustom toastCustom = new ToastCustom(getContext());
        toastCustom.toastSuccess(getString(message), getActivity());
    }

    @UiThread
    public void hideProgressBar(){
        // Does nothing when the view is gone; otherwise it hides the list spinner and re-evaluates
        // the validate button for the current listPiece.
        if(progressBarList != null) {
            progressBarList.setVisibility(View.GONE);
            checkListForButton();
        }
    }

    @UiThread
    public void displayProgressBar(){
        // Disables validate while the list loads; checkListForButton, run from hideProgressBar,
        // may turn it back on.
        if(progressBarList != null && btValidate != null) {
            progressBarList.setVisibility(View.VISIBLE);
            btValidate.setEnabled(false);
        }
    }

    @UiThread
    public void hideProgressBarBt(){
        // The button spinner and the validate button swap visibility, so the button cannot be
        // pressed during an upload.
        if(progressBarBt != null && btValidate != null) {
            progressBarBt.setVisibility(View.GONE);
            btValidate.setVisibility(View.VISIBLE);
        }
    }

    @UiThread
    public void displayProgressBarBt(){
        if(progressBarBt != null && btValidate != null) {
            progressBarBt.setVisibility(View.VISIBLE);
            btValidate.setVisibility(View.GONE);
        }
    }

}
