/*
 * Shows one of three lists for the current contract, chosen by the section name passed in the
 * arguments: payment notices, the contract's documents, or vehicle photos. Online, each start
 * fetches the contract in a background call, stores it locally through RealmDB, builds the list
 * data and hands it to UI-thread methods that bind an adapter; offline, the stored data is shown
 * instead. An unauthorized reply triggers one token refresh and one retry per load, tracked by
 * volatile flags. Notice rows expand to offer SMS, mail and view actions; mail and view fetch a
 * PDF link, download the file with an AsyncTask into a Downloads subfolder, then open it in
 * PdfActivity or attach it to an email chooser. A connectivity receiver, registered from onResume
 * until onPause, keeps the offline flag and banner current.
 */
package fr.evbelix.assurone_android.fragment.contrat;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.github.aakira.expandablelayout.ExpandableRelativeLayout;
import com.pspdfkit.configuration.activity.PdfActivityConfiguration;
import com.pspdfkit.ui.PdfActivity;

import fr.evbelix.assurone_android.R;
import fr.evbelix.assurone_android.activity.ContratActivity;
import fr.evbelix.assurone_android.adapter.ItemTakeDocumentAdapter;
import fr.evbelix.assurone_android.components.ToastCustom;
import fr.evbelix.assurone_android.helper.CustomComparatorPiece;
import fr.evbelix.assurone_android.model.AvisEcheances;
import fr.evbelix.assurone_android.model.Contrat;
import fr.evbelix.assurone_android.model.DocumentSaved;
import fr.evbelix.assurone_android.model.Piece;
import fr.evbelix.assurone_android.model.PiecesJustificativesToUpload;
import fr.evbelix.assurone_android.model.User;
import fr.evbelix.assurone_android.rest.AssurOneRestServicePost;
import fr.evbelix.assurone_android.rest.AssurOneRestUtil;
import fr.evbelix.assurone_android.rest.exception.RestCustomException;
import fr.evbelix.assurone_android.utils.ConnectionDetector;
import fr.evbelix.assurone_android.utils.RealmDB;
import fr.evbelix.assurone_android.utils.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.rest.spring.annotations.RestService;
import org.springframework.http.HttpStatus;
import org.springframework.web.client.HttpClientErrorException;
import org.springframework.web.client.HttpServerErrorException;
import org.springframework.web.client.ResourceAccessException;

@EFragment(R.layout.fragment_liste_documents)
public class ListeDocumentsContratsFragment extends Fragment {

    private static final String TAG = ListeDocumentsContratsFragment.class.getSimpleName();
    /**
     * Passed with ActivityCompat.requestPermissions on the host activity, so the permission answer
     * goes to the activity; the buttons only act once the permission is already granted on a later
     * tap.
     */
    private static final int PERMISSION_REQUEST_CODE = 1;

    /**
     * Injected views are null until the layout is bound, which is why every UI helper checks them
     * for null before use.
     */
    @ViewById(R.id.liste_documents_contrat)
    ListView listViewDocuments;
    @ViewById(R.id.list_docs_title)
    TextView listeDocTitre;
    @ViewById(R.id.list_docs_subtitle)
    TextView listeDocSoustitre;
    @ViewById(R.id.progressBarDocumentsContrat)
    ProgressBar progressBar;
    @RestService
    AssurOneRestServicePost restServicePost;
    @ViewById(R.id.text_mode_deconnecte_document)
    TextView textModeDeconnecte;

    /**
     * Shared REST helper; its headers are set again before each request so that each request
     * carries the current token.
     */
    @Bean
    AssurOneRestUtil restServiceUtil;
    ConnectionDetector connectionDetector;

    public static final String ARG_SECTION_NUMBER = "section_number";
    public static final String ARG_SECTION_NAME = "section_name";
    /**
     * Set to true by hideProgressBar and carried across recreation through the saved instance
     * state.
     */
    private boolean alreadyLoaded;
    /**
     * Written by the connectivity receiver: true while offline within the allowed delay since the
     * last sync.
     */
    private boolean isOffline;
    /**
     * Limits list loads to one token refresh per start; volatile because the background retry path
     * reads and writes it.
     */
    private volatile boolean tokenRefreshTried;
    /**
     * Same one-retry guard for PDF downloads, reset on each mail or view tap.
     */
    private volatile boolean tokenRefreshTriedAvisEcheance;

    /**
     * Built once and kept; it reads the data list, so new rows appear through notifyDataSetChanged
     * without a new adapter.
     */
    private SimpleAdapter mAdapter;
    private ConnectivityChangeReceiver mReceiver;
    private String namePage;
    private String storageDirectory;

    private Contrat contrat;
    private ContratActivity contratActivity;
    /**
     * Notice chosen by the mail button; sendPdfFile reads it for the mail subject and then clears
     * it.
     */
    private AvisEcheances avisEchanceTmp;
    /**
     * The row whose PDF is loading: displayLoadingPdf stores its progress bar and layout, and
     * hideLoadingPdf restores and forgets them.
     */
    private ProgressBar progressBarPdf;
    private ExpandableRelativeLayout expandableRelativeLayoutPdf;

    /**
     * Matches data row for row, so getView finds the notice for a position by the same index.
     */
    private List<AvisEcheances> listDocument = new ArrayList<>();
    private List<Piece> listPiece = new ArrayList<>();
    /**
     * Only read by the connectivity receiver, which logs how many entries remain.
     */
    private List<PiecesJustificativesToUpload> listPiecesJustificativesToUpload = new ArrayList<>();
    /**
     * The list the notice adapter reads; it is only changed on the UI thread, in
     * createAdapterDocuments.
     */
    private List<Map<String, Object>> data = new ArrayList<>();
    /**
     * Hand-off from the background load: rows and notices wait here until createAdapterDocuments
     * swaps them in on the UI thread.
     */
    private List<AvisEcheances> pendingDocuments;
    private List<Map<String, Object>> pendingData;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host must be a ContratActivity; any other activity makes this cast throw.
        this.contratActivity = (ContratActivity) getActivity();
        contrat = contratActivity.getContrat();
        connectionDetector = new ConnectionDetector(getContext());
        // Creates the PDF folder under the public Downloads directory; mkdirs does nothing if it
        // already exists and its result is not checked.
        File path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        File file = new File(path, "Assur0nline");
        file.mkdirs();
        storageDirectory = file.toString();
        // At this point the injected views are normally still null, so this may change nothing;
        // onStart calls it again once views exist.
        resumeProgressBar();
        if (savedInstanceState != null) {
            alreadyLoaded = savedInstanceState.getBoolean("alreadyLoaded", false);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The arguments must hold ARG_SECTION_NAME, otherwise namePage is null and the comparison
        // below throws.
        Bundle args = getArguments();
        listeDocTitre.setText(args.getString(ARG_SECTION_NAME));
        namePage = args.getString(ARG_SECTION_NAME);
        // The section is recognised by comparing its name with localized string resources; a name
        // that matches none of the three loads nothing, and online the progress bar then stays
        // visible.
        if (namePage.equals(getString(R.string.title_avis_echeance))) {
            this.listeDocSoustitre.setVisibility(View.GONE);
            listeDocTitre.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        }
        resumeProgressBar();
        // Documents are fetched again on every start while online. Offline, the stored ones are
        // shown.
        if (connectionDetector.isConnectedToInternet()) {
            tokenRefreshTried = false;
            // getDocuments returns immediately because it runs in the background, so the check
            // below sees listPiece from an earlier load, which is empty on the first start.
            getDocuments(contrat);
            if (listPiece.size() > 0) {
                listPiecesJustificativesToUpload = Utils.getInstance(getContext()).getListPiecesJustificativesToUpload();
            }
        } else {
            if (namePage.equals(getString(R.string.title_avis_echeance))) {
                displayAvisEcheances(RealmDB.getAvisEcheancesRealm(contrat.getRefContrat()));
            } else if (namePage.equals(getString(R.string.title_mes_documents))) {
                // Offline lists come from the contract held in memory and are not sorted, unlike
                // the online path that sorts with CustomComparatorPiece.
                createAdapterPhotos("photos_pieces", contrat.getListPieces());
            } else if (namePage.equals(getString(R.string.title_mon_vehicule))) {
                createAdapterPhotos("photos_vehicule", contrat.getListPhoto());
            }
            hideProgressBar();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("alreadyLoaded", alreadyLoaded);
    }

    @Override
    public void onResume() {
        // A new receiver on each resume, so its alreadyCalled flag starts false again every time.
        mReceiver = new ConnectivityChangeReceiver();
        getActivity().registerReceiver(mReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        super.onResume();
    }

    @Override
    public void onPause() {
        // Must match the registration done in onResume; unregistering a receiver that was never
        // registered throws.
        getActivity().unregisterReceiver(mReceiver);
        super.onPause();
    }

    @UiThread
    public void hideOfflineBanniere() {
        if (textModeDeconnecte != null) {
            textModeDeconnecte.setVisibility(View.GONE);
        }
    }

    /**
     * Called by every display path, errors included, so the spinner never stays over the list once
     * a load ends.
     */
    @UiThread
    public void hideProgressBar() {
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
        if (listViewDocuments != null) {
            listViewDocuments.setVisibility(View.VISIBLE);
        }
        alreadyLoaded = true;
    }

    @UiThread
    public void resumeProgressBar() {
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
        if (listViewDocuments != null) {
            listViewDocuments.setVisibility(View.GONE);
        }
    }

    /**
     * Dispatches the load for the current section off the UI thread, since the loaders make
     * blocking network calls.
     */
    @Background
    public void getDocuments(Contrat contrat) {
        if (contrat != null) {
            if (namePage.equals(getString(R.string.title_avis_echeance))) {
                getListDataDocument(contrat.getRefContrat());
            } else if (namePage.equals(getString(R.string.title_mes_documents))) {
                getPiecesContrat(contrat.getRefContrat(), "photos_pieces");
            } else if (namePage.equals(getString(R.string.title_mon_vehicule))) {
                getPiecesContrat(contrat.getRefContrat(), "photos_vehicule");
            }

        } else {
            Log.e(TAG, "contrat is null");
            displayError(R.string.error);
        }
    }

    /**
     * After a successful refresh, type picks which loader is retried; any other type refreshes the
     * token without a retry. The retry runs in this same worker call with the guard flag still
     * true, so a second 401 shows the server error.
     */
    @Background
    public void refreshToken(String type, String refContrat, String typeDocument) {
        if (contratActivity != null) {
            String result = Utils.getInstance(contratActivity.getApplicationContext()).refreshToken(contratActivity, null, restServiceUtil);
            // The helper reports success with the string OK; any other string is itself the
            // message shown to the user.
            if (!result.equals("OK")) {
                displayError(result);
            } else {
                if (type.equals("getListDataDocument")) {
                    getListDataDocument(refContrat);
                } else if (type.equals("getPiecesContrat")) {
                    getPiecesContrat(refContrat, typeDocument);
                }
            }
        }
    }

    /**
     * Loads the notices: fetches the contract, stores it locally and builds rows. If the fragment
     * has no context, it falls back to the notices stored for the current contract.
     */
    public void getListDataDocument(String refContrat) {
        // Rows are built in a new list off the UI thread and copied into data on the UI thread,
        // so rows from an earlier load are not appended twice.
        pendingData = null;
        List<AvisEcheances> listAvEch;
        try {
            if (getContext() != null) {
                restServiceUtil.getRestService().setHeader("Content-Type", "application/json");
                restServiceUtil.getRestService().setHeader("Authorization", Utils.getInstance(getContext()).getToken());
                // The contract is fetched again and replaces the field, so later reads of branch
                // and reference use the fresh data.
                Contrat.Rcontrat rcontrat = restServiceUtil.getRestService().getContrat(refContrat, Utils.getInstance(getContext()).getIdClient());
                if (rcontrat.getResultat() != null) {
                    contrat = rcontrat.getResultat();
                    RealmDB.updateContratRealm(contrat);
                    listAvEch = contrat.getListAvisEcheances();
                    displayAvisEcheances(listAvEch);
                } else {
                    displayError(rcontrat.getErreur().getMsg());
                }
            } else {
                listAvEch = RealmDB.getAvisEcheancesRealm(contrat.getRefContrat());
                displayAvisEcheances(listAvEch);
            }
        } catch (HttpServerErrorException | ResourceAccessException e) {
            displayError(R.string.error_server_communication);
        } catch (RestCustomException e) {
            // Example: a first 401 sets the flag and refreshes; if the retried call also answers
            // 401, this branch is skipped and the server error is shown.
            if (e.getStatus().value() == HttpStatus.UNAUTHORIZED.value() && !tokenRefreshTried) {
                tokenRefreshTried = true;
                refreshToken("getListDataDocument", refContrat, null);
            } else {
                displayError(R.string.error_server_communication);
            }
        } catch (HttpClientErrorException e) {
            displayError(R.string.app_error_client);
        }
    }

    /**
     * Runs on whichever thread called it: a worker thread when online, the UI thread from onStart
     * when offline. A null list does nothing and leaves the spinner up; an empty one shows the
     * no-document row; nothing is built once the fragment is detached.
     */
    public void displayAvisEcheances(List<AvisEcheances> listAvEch) {
        if (listAvEch != null) {
            if (listAvEch.size() == 0) {
                displayEmptyList();
            } else if (this.isAdded() && contratActivity != null) {
                List<Map<String, Object>> rows = new ArrayList<>();
                for (final AvisEcheances avEch : listAvEch) {
                    Map<String, Object> row = new HashMap<>();
                    // The title is the same for every row, built from the contract branch; the
                    // period reads as du followed by the start date, au and the end date.
                    row.put("libelleDocument", getString(R.string.text_avis_echeance) + " " + getString(R.string.contrat) + " " + contrat.getBranche());
                    row.put("periode", "du " + avEch.getDateDebut() + " au " + avEch.getDateFin());
                    row.put("montant", " " + avEch.getMontant() + " " + getString(R.string.ttc));
                    row.put("fractionnement", " " + avEch.getFractionnement());
                    row.put("choixPaiement", " " + avEch.getModePaiement());
                    rows.add(row);
                }
                // Both pending fields are set before the UI call so that notices and rows are
                // swapped in together and keep matching positions.
                pendingDocuments = listAvEch;
                pendingData = rows;
                createAdapterDocuments();
            }
        }
    }

    @UiThread
    public void createAdapterDocuments() {
        String[] from = {"libelleDocument", "periode", "montant", "fractionnement", "choixPaiement"};
        int[] to = {R.id.text_libelle_document, R.id.text_sublibelle_document, R.id.ae_montant, R.id.ae_fractio, R.id.ae_choix_paiement};
        // A null value means no new rows since the last swap, so the current data and notices are
        // kept and simply rebound.
        List<Map<String, Object>> newRows = pendingData;
        if (newRows != null) {
            listDocument = pendingDocuments;
            data.clear();
            data.addAll(newRows);
            pendingData = null;
        }
        if (mAdapter == null) {
            mAdapter = new SimpleAdapter(getContext(), data, R.layout.item_avis_echeance, from, to) {

                @Override
                public View getView(final int position, final View convertView, final ViewGroup parent) {
                    View view = super.getView(position, convertView, parent);
                    // position indexes listDocument, which was swapped together with data, so the
                    // row and its notice match.
                    final AvisEcheances ae = listDocument.get(position);

                    final RelativeLayout item = (RelativeLayout) view.findViewById(R.id.item_avis_echeance);
                    final ExpandableRelativeLayout expandableLayout = (ExpandableRelativeLayout) view.findViewById(R.id.avisEcheanceExpandableLayout);
                    final ImageView rightArrow = (ImageView) view.findViewById(R.id.rigth_arrow_avisecheance);
                    final ProgressBar pgBar = (ProgressBar) view.findViewById(R.id.progressBarAvisEcheance);
                    Button btSms = (Button) view.findViewById(R.id.bt_sms);
                    Button btMail = (Button) view.findViewById(R.id.bt_mail);
                    Button btVoir = (Button) view.findViewById(R.id.bt_voir);

                    // Listeners are set again on every getView because row views are recycled;
                    // each closure holds the notice and views of this position.
                    item.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The arrow turns to 90 degrees once the section is expanded and back
                            // to -90 when collapsed.
                            expandableLayout.toggle();
                            if (expandableLayout.isExpanded()) {
                                rightArrow.setRotation(90.0f);
                            } else {
                                rightArrow.setRotation(-90.0f);
                            }
                        }
                    });
                    btSms.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            try {
                                String textSms = getString(R.string.aol_space) + " - " + getString(R.string.text_avis_echeance) + " " + getString(R.string.contrat) + " " + contrat.getBranche() + " du " + ae.getDateDebut() + " au " + ae.getDateFin()
                                        + " / " + getString(R.string.ae_montant) + " " + ae.getMontant() + ", " + getString(R.string.ae_fractio) + " " + ae.getFractionnement() + ", "
                                        + getString(R.string.ae_choix_paiement) + " " + ae.getModePaiement();
                                Intent sendIntent = new Intent(Intent.ACTION_VIEW);
                                sendIntent.putExtra("sms_body", textSms);
                                // The SMS intent has no data Uri, only a type and the prefilled
                                // body; when no app can handle it the catch shows a message.
                                sendIntent.setType("vnd.android-dir/mms-sms");
                                startActivity(sendIntent);
                            } catch (ActivityNotFoundException ex) {
                                displayError("Aucune application SMS n'est disponible !");
                            }
                        }
                    });
                    btMail.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            // Envoie mail avec pj
                            avisEchanceTmp = ae;
                            int permissionCheck = ContextCompat.checkSelfPermission(getContext(), android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
                            // Without the permission the tap only asks for it; the user must tap
                            // again after granting. The view button also shows a toast saying so,
                            // while the mail button does not.
                            if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                                ActivityCompat.requestPermissions(getActivity(),  new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE);
                            } else {
                                // Reset per tap so each download gets its own single token
                                // refresh.
                                tokenRefreshTriedAvisEcheance = false;
                                getTelechargerAvisEcheance(ae, false);
                                // Runs on the UI thread right after the background download
                                // starts; a tap on another row before it ends replaces the stored
                                // views, so only the latest row is restored.
                                displayLoadingPdf(pgBar, expandableLayout);
                            }
                        }
                    });
                    btVoir.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            //Ouvrir le PDF
                            int permissionCheck = ContextCompat.checkSelfPermission(getContext(), android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
                            if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                                ActivityCompat.requestPermissions(getActivity(),  new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE);
                                Toast.makeText(getContext(),"Accepter la permission puis réessayer",Toast.LENGTH_SHORT).show();
                            } else {
                                tokenRefreshTriedAvisEcheance = false;
                                getTelechargerAvisEcheance(ae, true);
                                displayLoadingPdf(pgBar, expandableLayout);
                            }
                        }
                    });

                    return view;
                }
            };
        }

        if (listViewDocuments != null) {
            // Set again on every call because displayEmptyList may have bound a different adapter
            // to the list.
            listViewDocuments.setAdapter(mAdapter);
        }
        mAdapter.notifyDataSetChanged();
        hideProgressBar();
    }

    /**
     * Récupère et télécharge le avis écheance correspondant pour le mail ou pour le visualiser, en fonction du paramètre openPdf
     */
    @Background
    public void getTelechargerAvisEcheance(AvisEcheances ae, Boolean openPdf) {
        // Uses the activity's REST helper rather than this fragment's, with the same headers, then
        // asks for the download link of the notice.
        try {
            contratActivity.getRestServiceUtil().getRestService().setHeader("Content-Type", "application/json");
            contratActivity.getRestServiceUtil().getRestService().setHeader("Authorization", Utils.getInstance(getContext()).getToken());
            AvisEcheances.DLavisEcheances avisUrl = contratActivity.getRestServiceUtil().getRestService().getTelechargerAvisEcheance(Utils.getInstance(getContext()).getIdClient(), contrat.getRefContrat(), ae.getNumPiece());
            if (avisUrl.getResultat() != null) {
                // Example: contract reference R1 and piece number 42 give R1_42.pdf; a later
                // download of the same notice writes to the same name.
                String pdfFileName = contrat.getRefContrat() + "_" + ae.getNumPiece() + ".pdf";
                dowloadAndSavePdf(avisUrl.getResultat(), pdfFileName, openPdf);
            } else {
                displayError(avisUrl.getErreur().getMsg());
            }
        } catch (HttpServerErrorException e){
            displayError(R.string.error_server_communication);
        } catch (RestCustomException e) {
            // Same single-retry rule as the list loads, driven by the flag that each tap resets.
            if (e.getStatus().value() == HttpStatus.UNAUTHORIZED.value() && !tokenRefreshTriedAvisEcheance) {
                tokenRefreshTriedAvisEcheance = true;
                refreshTokenAE(ae, openPdf);
            } else {
                displayError(R.string.error_server_communication);
            }
        } catch (ResourceAccessException e) {
            Log.d(TAG, e.getMessage());
            displayError(R.string.error_server_communication);
        } catch (HttpClientErrorException e) {
            displayError(R.string.app_error_client);
        }
    }

    /**
     * One refresh then one retry; the flag stays true, so a second 401 on the retry shows the
     * server error.
     */
    @Background
    public void refreshTokenAE(AvisEcheances ae, Boolean openPdf){
        String result = Utils.getInstance(getContext()).refreshToken(contratActivity, getContext(), restServiceUtil);
        if (!result.equals("OK")) {
            displayError(result);
        } else {
            getTelechargerAvisEcheance(ae, openPdf);
        }
    }

    /**
     * Download le pdf depuis l'URL en parametre. Fait l'enregistrement du pdf puis l'ouvre ou le met en pièce-jointe mail en fonction de la valeur bolleene du parametre
     */
    public void dowloadAndSavePdf(String url, String name, Boolean openPdf) {
        // AsyncTask takes only String parameters here, so the flag is sent as true or false text
        // and parsed back in doInBackground.
        new DownloadFile().execute(url, name, openPdf.toString());
    }

    /**
     * Open with PdfActivity the pdf saved in storageDirectory with the name name
     */
    public void openPdf(String name) {
        PdfActivityConfiguration config =
                new PdfActivityConfiguration.Builder(getContext()).build();
        // Builds a file Uri pointing at the saved copy in the download folder.
        Uri localDocument = Uri.fromFile(new File(storageDirectory, name));
        PdfActivity.showDocument(getContext(), localDocument, config);
        // Marked @UiThread, so it runs on the main thread whatever thread calls it.
        hideLoadingPdf();
    }

    /**
     * Envoie le pdf sauvegarde dans storageDirectory au nom name par mail en le mettant en piece jointe a un mail vierge de texte,
     * mail où l'utilisateur choisit à qui l'envoyer
     */
    public void sendPdfFile(String name) {
        // The subject stays empty unless a notice was remembered by the mail button; it is cleared
        // after use, so one tap builds one subject.
        Uri uriMail = Uri.fromFile(new File(storageDirectory, name));
        User user = Utils.getInstance(getContext()).getUser();
        String subject = "";
        if (avisEchanceTmp != null) {
            subject = getString(R.string.aol_space) + " - " + getString(R.string.text_avis_echeance) + " " + getString(R.string.contrat) + " " + contrat.getBranche() + " du " + avisEchanceTmp.getDateDebut() + " au " + avisEchanceTmp.getDateFin();
            avisEchanceTmp = null;
        }

        final Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("application/pdf");
        // The recipient field is prefilled with the stored user's email address.
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{user.getEmail()});
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_STREAM, uriMail);
        // The chooser lets the user pick the mail app; the PDF goes as EXTRA_STREAM.
        getContext().startActivity(Intent.createChooser(intent, "Send mail ..."));
        hideLoadingPdf();
    }

    /**
     * Must be called on the UI thread, as the click listeners do; it stores the row views so
     * hideLoadingPdf can undo the change.
     */
    public void displayLoadingPdf(ProgressBar pgBar, ExpandableRelativeLayout expandableLayout) {
        this.progressBarPdf = pgBar;
        this.expandableRelativeLayoutPdf = expandableLayout;
        progressBarPdf.setVisibility(View.VISIBLE);
        expandableRelativeLayoutPdf.setEnabled(false);
    }

    @UiThread
    public void hideLoadingPdf() {
        // Both references are cleared afterwards, so a second call does nothing.
        if (progressBarPdf != null && expandableRelativeLayoutPdf != null) {
            progressBarPdf.setVisibility(View.GONE);
            expandableRelativeLayoutPdf.setEnabled(true);
            progressBarPdf = null;
            expandableRelativeLayoutPdf = null;
        }
    }

    /**
     * Both overloads hide the spinner first, so a failed load still reveals the list area.
     */
    @UiThread
    public void displayError(String message) {
        hideProgressBar();
        if (contratActivity != null) {
            ToastCustom toastCustom = new ToastCustom(contratActivity.getApplicationContext());
            toastCustom.toastError(message, contratActivity);
        }
    }

    /**
     * This overload checks isAdded because resolving a resource id needs a fragment attached to an
     * activity.
     */
    @UiThread
    public void displayError(int message) {
        hideProgressBar();
        if (contratActivity != null && isAdded()) {
            ToastCustom toastCustom = new ToastCustom(contratActivity.getApplicationContext());
            toastCustom.toastError(this.getResources().getString(message), contratActivity);
        }
    }

    /**
     * Downloads a file to the external storage root as title, an underscore and the contract
     * reference with a .pdf suffix, then adds it to the saved document list kept by Utils.
     */
    @Background
    public void downloadFile(String fileURL, String title) {
        if (isExternalStorageWritable()) {
            HttpURLConnection urlConnection = null;
            FileOutputStream fileOutput = null;
            InputStream inputStream = null;
            try {
                final URL url = new URL(fileURL);
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setRequestMethod("GET");
                urlConnection.setDoOutput(true);
                urlConnection.connect();

                File SDCardRoot = Environment.getExternalStorageDirectory();
                File file = new File(SDCardRoot, title + "_" + contrat.getRefContrat() + ".pdf");
                fileOutput = new FileOutputStream(file);
                inputStream = urlConnection.getInputStream();
                // Copies the stream in chunks of up to 1 MiB until read reports the end of data.
                final byte[] buffer = new byte[1024 * 1024];
                int bufferLength;

                while ((bufferLength = inputStream.read(buffer)) > 0) {
                    fileOutput.write(buffer, 0, bufferLength);
                }
                fileOutput.close();
                // The document is recorded only after the whole stream is written. Any exception
                // skips this step and shows an error.
                DocumentSaved documentSaved = new DocumentSaved(file.getPath(), contrat.getRefContrat(), title);
                List<DocumentSaved> listDoc = Utils.getInstance(getContext()).getListDocumentsSaved();
                listDoc.add(documentSaved);
                Utils.getInstance(getContext()).saveListDocumentsSaved(listDoc);
            } catch (final MalformedURLException e) {
                e.printStackTrace();
                displayError(R.string.error);
            } catch (final IOException e) {
                e.printStackTrace();
                displayError(R.string.error);
            } catch (final Exception e) {
                e.printStackTrace();
                displayError(R.string.error);
            } finally {
                // Closing the output stream again after the success path has no effect, since an
                // already closed stream ignores close.
                if (fileOutput != null) {
                    try {
                        fileOutput.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }
        } else {
            displayError(R.string.error_no_external_storage_available);
        }
        // Runs on every path, after success or any error.
        hideProgressBar();
    }

    // Checks if external storage is available for read and write
    public boolean isExternalStorageWritable() {
        // Only MEDIA_MOUNTED counts; a read-only mount or any other state gives false.
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            return true;
        }
        return false;
    }


    /**
     * type must be "photos_pieces" or "photos_vehicule". Any other type leaves list null and shows
     * nothing.
     */
    public List<Map<String, Object>> getPiecesContrat(String refContrat, String type) {
        List<Piece> list = null;
        try {
            restServiceUtil.getRestService().setHeader("Content-Type", "application/json");
            restServiceUtil.getRestService().setHeader("Authorization", Utils.getInstance(getContext()).getToken());
            // The contract is fetched again and stored locally, but unlike the notice load the
            // contract field is left unchanged.
            Contrat.Rcontrat rcontrat = restServiceUtil.getRestService().getContrat(refContrat, Utils.getInstance(getContext()).getIdClient());
            if (rcontrat.getResultat() != null) {
                Contrat c = rcontrat.getResultat();
                RealmDB.updateContratRealm(c);
                if (type.equals("photos_pieces")) {
                    list = c.getListPieces();
                } else if (type.equals("photos_vehicule")) {
                    list = c.getListPhoto();
                }
                if (list != null) {
                    // A new list, so the one the bound adapter reads is not cleared off the UI
                    // thread.
                    listPiece = new ArrayList<>();
                    if (list.size() == 0) {
                        displayEmptyList();
                    } else {
                        listPiece = list;
                        // Sorts the contract's own list in place, since listPiece refers to that
                        // same list.
                        Collections.sort(listPiece, new CustomComparatorPiece());
                        createAdapterPhotos(type, listPiece);
                    }
                }
            } else {
                displayError(rcontrat.getErreur().getMsg());
            }
        } catch (HttpServerErrorException | ResourceAccessException e) {
            displayError(R.string.error_server_communication);
        } catch (RestCustomException e) {
            if (e.getStatus().value() == HttpStatus.UNAUTHORIZED.value() && !tokenRefreshTried) {
                tokenRefreshTried = true;
                refreshToken("getPiecesContrat", refContrat, type);
            } else {
                displayError(R.string.error_server_communication);
            }
        } catch (HttpClientErrorException e) {
            displayError(R.string.app_error_client);
        }
        // Returns the notice row list, not the pieces; the loaders shown here ignore the value.
        return data;
    }

    @UiThread
    public void displayEmptyList() {
        if (listViewDocuments != null) {
            // A single fixed row replaces any bound adapter; the notice adapter stays in mAdapter
            // and is bound again on the next notice load.
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(),
                    R.layout.item_no_document, new String[]{"Aucun document"});
            listViewDocuments.setAdapter(adapter);
        }
        hideProgressBar();
    }

    @UiThread
    public void createAdapterPhotos(String type, List<Piece> listPiece) {
        if (getContext() != null) {
            // A new adapter on every call, holding the section name and type so it can handle the
            // pieces of this contract.
            ItemTakeDocumentAdapter adapter = new ItemTakeDocumentAdapter(getContext(), listPiece, type, contrat.getRefContrat(), contratActivity, namePage);
            listViewDocuments.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        } else {
            if (this.isAdded()) {
                displayError(R.string.error_display_document);
            }
        }
        hideProgressBar();
    }

    /**
     * Tracks connectivity changes: offline within the allowed delay since the last sync sets the
     * offline flag, offline beyond it shows the token timeout error, and online clears the flag,
     * logs pending uploads and hides the offline banner.
     */
    public final class ConnectivityChangeReceiver extends BroadcastReceiver {

        private final String TAG = "ConnectivityReceiver";
        ConnectionDetector connectionDetector;
        boolean alreadyCalled = false;

        @Override
        public void onReceive(Context context, Intent intent) {
            connectionDetector = new ConnectionDetector(context);
            Date today = new Date();
            if (!connectionDetector.isConnectedToInternet()) {
                Log.i(TAG, "Pas de réseaux");
                // Example: a last sync three days ago gives a difference below the limit and
                // enters offline mode; eight days ago shows the timeout error instead.
                if ((today.getTime() - Utils.getInstance(getContext()).getLastSyncDate().getTime()) < 604800000) { //604800000 => 7 jours en ms
                    isOffline = true;

                } else {
                    displayError(R.string.error_timeout_token);
                }

            } else {
                Log.i(TAG, "Réseaux OK");
                isOffline = false;
                // Once per receiver instance, and a new receiver is made on each resume, so the
                // pending count is logged at most once per resume.
                if (!alreadyCalled) {
                    alreadyCalled = true;
                    if (!listPiecesJustificativesToUpload.isEmpty()) {
                        Log.i(TAG, "Il reste: " + listPiecesJustificativesToUpload.size() + " à uploader");
                    }
                }
                hideOfflineBanniere();
            }
        }
    }

    /* -----------------------------
    PDF
    -------------------------------*/
    private class DownloadFile extends AsyncTask<String, Void, Void> {

        @Override
        protected Void doInBackground(String... strings) {
            String fileUrl = strings[0];
            String fileName = strings[1];
            File pdfFile = new File(storageDirectory, fileName);

            try {
                // If the file already exists createNewFile just returns false; a failure is only
                // logged and the download still writes to the same path.
                pdfFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            Utils.downloadFile(fileUrl, pdfFile);
            // Reads back the flag sent as text; any value other than true, in any letter case,
            // leads to the mail path.
            if (Boolean.parseBoolean(strings[2])) {
                openPdf(fileName);
            } else {
                sendPdfFile(fileName);
            }
            return null;
        }
    }


}
