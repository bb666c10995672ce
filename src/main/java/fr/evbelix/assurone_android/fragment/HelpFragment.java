/*
 * Shows one help page chosen by a section name passed in the fragment arguments, and routes the
 * user onward from it. onStart matches that name against the help_names_items string array and
 * fills the shared title, content, button and video views for the matching section. The label it
 * puts on the next button is read back later by goTo to decide which screen to open. Each
 * navigation target is checked against the connection state, and the user is sent to the login
 * screen with a targetPage extra when not connected. readVideo plays a help video from the app's
 * internal files folder and reports playback to analytics through the tracker set in onStart.
 */
package fr.evbelix.assurone_android.fragment;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import fr.evbelix.assurone_android.R;
import fr.evbelix.assurone_android.activity.ListeContratsActivity_;
import fr.evbelix.assurone_android.activity.ProfilActivity_;
import fr.evbelix.assurone_android.activity.WebCallBackActivity_;
import fr.evbelix.assurone_android.activity.connexion.LoginActivity_;
import fr.evbelix.assurone_android.activity.sinistre.DeclarationSinistreActivity_;
import fr.evbelix.assurone_android.components.ToastCustom;
import fr.evbelix.assurone_android.model.Contrat;
import fr.evbelix.assurone_android.rest.AssurOneRestUtil;
import fr.evbelix.assurone_android.utils.AnalyticsApplication;
import fr.evbelix.assurone_android.utils.Utils;

import java.io.File;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

/**
 * The view fields below are bound by the generated subclass once the view exists, so they are null
 * before onViewCreated and after onDestroyView.
 */
@EFragment(R.layout.fragment_help)
public class HelpFragment extends Fragment {

    /**
     * Argument key under which the caller must put the section name; onStart reads it with no
     * default.
     */
    public static final String ARG_SECTION_NAME = "section_name";
    /**
     * File name looked up inside the app's internal files folder, not a remote address.
     */
    private static final String URL_VIDEO = "video_aide.mp4";

    private static final String TAG = HelpFragment.class.getSimpleName();
    private String titlePageStr;
    private String storageDirectory;

    @ViewById(R.id.help_title)
    TextView titlePage;
    @ViewById(R.id.text_help_title)
    TextView titleText;
    @ViewById(R.id.text_help_content)
    TextView content;
    @ViewById(R.id.text_help_title_elt)
    TextView titleTextElmt;
    @ViewById(R.id.text_help_content_elt)
    TextView contentElmt;
    @ViewById(R.id.text_help_img)
    ImageView img;
    @ViewById(R.id.bt_go_to)
    Button buttonNext;
    @ViewById(R.id.bt_service_client_aide)
    Button webCallBack;
    @ViewById(R.id.layout_video)
    View layoutVideo;
    @ViewById(R.id.helpVideo)
    VideoView videoView;
    @ViewById(R.id.img_play_video)
    ImageView imgPlayVideo;


    @Bean
    AssurOneRestUtil restServiceUtil;

    /**
     * Set in onStart and used by the video prepared callback, so playback relies on onStart having
     * run first.
     */
    private Tracker mTracker;

    @Override
    public void onStart() {
        super.onStart();
        // The cast only succeeds when the app's Application class is AnalyticsApplication.
        AnalyticsApplication application = (AnalyticsApplication) getActivity().getApplication();
        mTracker = application.getDefaultTracker();
        // If the arguments or this key are missing, titlePageStr is null and the first equals call
        // below throws.
        titlePageStr = getArguments().getString(ARG_SECTION_NAME);
        titlePage.setText(titlePageStr);
        // Sections are matched by exact text against this array, so its order fixes which branch a
        // name selects; a name matching no entry leaves the layout's default texts and visibility.
        String[] listMenu = getResources().getStringArray(R.array.help_names_items);
         // The first section is the only one that hides the next button and shows the video block
         // and its extra title, text and image.
         if(titlePageStr.equals(listMenu[0])){
            titleText.setText(R.string.nav_title);
            content.setText(R.string.nav_content);
            img.setVisibility(View.VISIBLE);
            titleTextElmt.setVisibility(View.VISIBLE);
            contentElmt.setVisibility(View.VISIBLE);
            buttonNext.setVisibility(View.GONE);
            layoutVideo.setVisibility(View.VISIBLE);
        } else if(titlePageStr.equals(listMenu[1])){
            titleText.setText(R.string.contrat_title);
            content.setText(R.string.contrat_content);
            buttonNext.setText(R.string.start_contrats_title);
            img.setVisibility(View.VISIBLE);
        } else if(titlePageStr.equals(listMenu[2])){
            titleText.setText(R.string.devis_title);
            content.setText(R.string.devis_content);
            buttonNext.setText(R.string.start_devis_title);
            webCallBack.setVisibility(View.VISIBLE);

             // Pins the callback button to the bottom and drops the bottom rule from the next
             // button, so the two buttons are not both aligned to the parent's bottom edge.
             RelativeLayout.LayoutParams lpWebCallBack = (RelativeLayout.LayoutParams) webCallBack.getLayoutParams();
             lpWebCallBack.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
             webCallBack.setLayoutParams(lpWebCallBack);

             RelativeLayout.LayoutParams lpNext = (RelativeLayout.LayoutParams) buttonNext.getLayoutParams();
             lpNext.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
             buttonNext.setLayoutParams(lpNext);

        } else if(titlePageStr.equals(listMenu[3])){
            titleText.setText(R.string.digital_title);
            content.setText(R.string.digital_content);
            buttonNext.setText(R.string.start_devis_title);
        } else if(titlePageStr.equals(listMenu[4])){
            titleText.setText(R.string.sinistre_title);
            content.setText(R.string.sinistre_content);
            buttonNext.setText(R.string.declarer_sinistre);
        } else if(titlePageStr.equals(listMenu[5])){
            titleText.setText(R.string.profil_title);
            content.setText(R.string.profil_content);
            buttonNext.setText(R.string.start_profil_title);
        }
    }

    /**
     * Attaches a media controller, points the video view at the internal file and starts playback
     * only once the player reports it is prepared.
     */
    @Click(R.id.img_play_video)
    public void readVideo() {
        if (this.getContext() != null) {
            final MediaController mediaController = new MediaController(this.getContext());
            mediaController.setAnchorView(videoView);
            videoView.setMediaController(mediaController);
            try {
                // getFilesDir is the app's private internal storage, so the video must already
                // have been written there; a missing file only fails later, in the player.
                storageDirectory = this.getContext().getFilesDir().toString();
                Uri video = Uri.fromFile(new File(storageDirectory, URL_VIDEO));
                videoView.setVideoURI(video);
            } catch (Exception e) {
                e.printStackTrace();
            }

            videoView.requestFocus();
            videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                public void onPrepared(MediaPlayer mediaPlayer) {
                    // Rewinds to the start so each tap plays from the beginning, then hides the
                    // play overlay.
                    videoView.seekTo(0);
                    videoView.start();

                    imgPlayVideo.setVisibility(View.GONE);

                    mTracker.send(new HitBuilders.EventBuilder()
                            .setCategory("video")
                            .setAction(AnalyticsApplication.PLAYER)
                            .setLabel("aide-video")
                            .build());

                    // Re-anchoring on a size change keeps the controller placed against the video
                    // after the view is resized.
                    mediaPlayer.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
                        @Override
                        public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                            mediaController.setAnchorView(videoView);
                        }
                    });
                }
            });
        }
    }

    /**
     * Picks the target by comparing the button's current text with the labels onStart assigns; for
     * example the second section set start_contrats_title, so goToContrats runs. A label matching
     * none of the four does nothing.
     */
    @Click(R.id.bt_go_to)
    public void goTo(){
        String btNextStr = buttonNext.getText().toString();
        if(btNextStr.equals(getString(R.string.start_devis_title))){
            goToDevis();
        } else if(btNextStr.equals(getString(R.string.start_contrats_title))){
            goToContrats();
        } else if(btNextStr.equals(getString(R.string.start_profil_title))){
            goToProfil();
        }else if(btNextStr.equals(getString(R.string.declarer_sinistre))){
            goToDeclarerSinistre();
        }
    }

    /**
     * Opens the contract list for quotes. When the user is not connected, it opens the login
     * screen with a targetPage naming the list instead.
     */
    private void goToDevis(){
        Intent i;
        if(Utils.getInstance(getContext()).isConnected()){
            i = new Intent(getContext(), ListeContratsActivity_.class);
        } else {
            i = new Intent(getContext(), LoginActivity_.class);
            i.putExtra("targetPage", "ListeContratsActivity");
        }
        // Added after the branch, so the login screen also receives the contract type along with
        // the target page.
        i.putExtra("typeContrat", Contrat.TYPE_CONTRAT.DEVIS);
        startActivity(i);
    }

    /**
     * Opens the callback screen with an empty branche extra when connected; otherwise it sends the
     * user to login with HelpActivity as the page to return to.
     */
    @Click(R.id.bt_service_client_aide)
    public void webCallBack(){
        Intent i;
        if(Utils.getInstance(getContext()).isConnected()){
            i = new Intent(getContext(), WebCallBackActivity_.class);
            i.putExtra("branche", "");
        } else {
            i = new Intent(getContext(), LoginActivity_.class);
            i.putExtra("targetPage", "HelpActivity");
        }
        startActivity(i);
    }

    /**
     * Same routing as goToDevis; only the typeContrat extra differs, which is CONTRAT here.
     */
    private void goToContrats(){
        Intent i;
        if(Utils.getInstance(getContext()).isConnected()){
            i = new Intent(getContext(), ListeContratsActivity_.class);
        } else {
            i = new Intent(getContext(), LoginActivity_.class);
            i.putExtra("targetPage", "ListeContratsActivity");
        }
        i.putExtra("typeContrat", Contrat.TYPE_CONTRAT.CONTRAT);
        startActivity(i);
    }

    /**
     * Opens the profile, or the login screen with ProfilActivity as its target; no extra extras
     * are passed.
     */
    private void goToProfil(){
        Intent i;
        if(Utils.getInstance(getContext()).isConnected()){
            i = new Intent(getContext(), ProfilActivity_.class);
        } else {
            i = new Intent(getContext(), LoginActivity_.class);
            i.putExtra("targetPage", "ProfilActivity");
        }
        startActivity(i);
    }

    /**
     * Opens the claim declaration, or the login screen with DeclarationSinistreActivity as its
     * target.
     */
    private void goToDeclarerSinistre(){
        Intent i;
        if(Utils.getInstance(getContext()).isConnected()){
            i = new Intent(getContext(), DeclarationSinistreActivity_.class);
        } else {
            i = new Intent(getContext(), LoginActivity_.class);
            i.putExtra("targetPage", "DeclarationSinistreActivity");
        }
        startActivity(i);
    }

    /**
     * The generated subclass overrides this to post the call onto the main thread, so it may be
     * called from any thread.
     */
    @UiThread
    public void displayError(String msg) {
        ToastCustom toastCustom = new ToastCustom(getContext());
        toastCustom.toastError(msg, getActivity());
    }


}
