/*
 * Runs a step-by-step subscription flow for one saved quote, swapping step fragments into a single
 * frame. onStart reads the quote number from the intent, loads the stored subscription and the
 * quote contract, builds the step menu for the branch, then restores the progress bar and toolbar
 * title from the last saved step. The next-step click reads that saved step and shows the next
 * fragment through updateInfoNewStep: four steps for MRH, and five or six for auto depending on
 * whether the quote has vehicle photos. devis, souscription, actualStep, listStep and
 * isWithoutPhotosVehicule are shared by every method. The commercial-offer footer loads in the
 * background and retries once after a token refresh.
 */
package fr.evbelix.assurone_android.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import fr.evbelix.assurone_android.R;
import fr.evbelix.assurone_android.adapter.ResumeStepSubscAdapter;
import fr.evbelix.assurone_android.components.TextViewOpenSans;
import fr.evbelix.assurone_android.components.TextViewOpenSansSemiBold;
import fr.evbelix.assurone_android.components.ToastCustom;
import fr.evbelix.assurone_android.fragment.subscription.SubscribeDateFragment_;
import fr.evbelix.assurone_android.fragment.subscription.SubscribeFractionnementFragment_;
import fr.evbelix.assurone_android.fragment.subscription.SubscribeImmatFragment_;
import fr.evbelix.assurone_android.fragment.subscription.SubscribePhotosFragment_;
import fr.evbelix.assurone_android.fragment.subscription.SubscribeReportFragment_;
import fr.evbelix.assurone_android.fragment.subscription.SubscribeSignFragment_;
import fr.evbelix.assurone_android.model.Branche;
import fr.evbelix.assurone_android.model.Contrat;
import fr.evbelix.assurone_android.model.Fractionnement;
import fr.evbelix.assurone_android.model.ResultatWS;
import fr.evbelix.assurone_android.model.Souscription;
import fr.evbelix.assurone_android.rest.AssurOneRestUtil;
import fr.evbelix.assurone_android.rest.exception.RestCustomException;
import fr.evbelix.assurone_android.utils.RealmDB;
import fr.evbelix.assurone_android.utils.Utils;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.springframework.http.HttpStatus;
import org.springframework.web.client.HttpClientErrorException;
import org.springframework.web.client.HttpServerErrorException;
import org.springframework.web.client.ResourceAccessException;

@EActivity(R.layout.activity_subscribe)
@SuppressLint("Registered")
public class SubscribeActivity extends DrawerActivity {

    private static final String TAG = SubscribeActivity.class.getSimpleName();

    /**
     * Offset added to MRH step numbers so they land on the six-step title numbering used by
     * titleStep. For example, MRH step 2 becomes title 4, the contributions title.
     */
    private static int moduloStepMrh = 2;
    /**
     * Offset for auto quotes without vehicle photos, which skip the photo step. For example, step
     * 2 becomes title 3, the documents title.
     */
    private static int moduloStepWithoutPhotos = 1;

    /**
     * Counter shared by all instances for generateViewId. It starts at 1 and always holds the next
     * id to hand out.
     */
    private static final AtomicInteger sNextGeneratedId = new AtomicInteger(1);

    @Bean
    AssurOneRestUtil restServiceUtil;

    @ViewById(R.id.linear_menu_subsc)
    LinearLayout linearMenu;
    @ViewById(R.id.list_resume_step)
    ListView listResumeStep;
    @ViewById(R.id.subscribe_frame)
    FrameLayout subscribeFrame;
    @ViewById(R.id.progressBarSubscibe)
    ProgressBar progressBar;
    @ViewById(R.id.toolbar_title)
    TextView toolbarTitle;
    @ViewById(R.id.menu_step_subsc)
    View menuStep;

    /**
     * Only created when the menu contains the gift row. updateOfferText writes into it.
     */
    TextViewOpenSans footerOffer;

    private Fractionnement choixFractionnement;
    private Contrat devis;
    /**
     * Step currently shown, in the branch's own numbering. It starts at 1 and is set by
     * updateInfoNewStep to the saved step plus one.
     */
    private int actualStep = 1;
    /**
     * Step names for the branch, set in fillListMenuStep. onStart compares saved steps against its
     * length, and the resume adapter receives it.
     */
    private String[] listStep;
    private Souscription souscription;
    /**
     * Set to true in onStart when the quote has no photos. It picks the five-step auto flow and
     * the +1 title offset.
     */
    private boolean isWithoutPhotosVehicule = false;
    /**
     * Volatile because fillListMenuStep resets it on the UI thread while the background offer load
     * reads and sets it.
     */
    private volatile boolean tokenRefreshTried;

    /**
     * Overloads Activity.getIntent with a static builder. onStart reads the quote number back
     * under the same "num_devis" key.
     */
    public static Intent getIntent(Context caller, String numDevis) {
        Intent intent = new Intent(caller, SubscribeActivity_.class);
        intent.putExtra("num_devis", numDevis);
        return intent;
    }

    @Override
    public void onStart() {
        super.onStart();

        toolbarTitle.setText(R.string.subscribe);

        // The extra is used as the map key for the stored subscription. When that subscription has
        // a newer contract reference, the contract is looked up by that reference instead.
        String numDevis = getIntent().getStringExtra("num_devis");
        HashMap<String, Souscription> listSouscr;
        listSouscr = Utils.getInstance(getApplicationContext()).getListSouscriptions();
        souscription = listSouscr.get(numDevis);
        if (souscription != null && souscription.getNouveauRefContrat() != null) {
            devis = RealmDB.getContratDevisRealm(souscription.getNouveauRefContrat());
        } else {
            devis = RealmDB.getContratDevisRealm(numDevis);
        }
        if (devis != null) {
            // A quote with an empty photo list switches to the five-step auto flow. The flag must
            // be set before fillListMenuStep, which reads it.
            if (devis.getListPhoto().size() == 0)
                isWithoutPhotosVehicule = true;

            // Builds listStep first, because displayResumeStep and the length checks below depend
            // on it.
            fillListMenuStep(devis);
            displayResumeStep();

            // Reloads by the contract reference so the saved step reflects storage, not the copy
            // found by quote number.
            souscription = getSouscription();
            if (souscription != null && souscription.getDerniereEtapeSauvegarde()>0) {
                menuStep.setVisibility(View.GONE);
                // A non-empty back stack means a step fragment is still attached, so the bar is
                // moved to the step after the saved one. For example, MRH with saved step 2 gives
                // progress 3 and title shiftStepForTitle(3) = 5, the down-payment title.
                if(this.getSupportFragmentManager().getBackStackEntryCount()>0){
                    if((souscription.getDerniereEtapeSauvegarde()+1)<listStep.length){
                        progressBar.setProgress(souscription.getDerniereEtapeSauvegarde()+1);
                        titleStep(shiftStepForTitle(souscription.getDerniereEtapeSauvegarde()+1));
                    }else if(souscription.getDerniereEtapeSauvegarde()==(listStep.length-1)){
                        if(souscription.getBranche()== Branche.MRH)
                            titleStep(souscription.getDerniereEtapeSauvegarde()+moduloStepMrh);
                        if(souscription.getBranche()==Branche.AUTO && isWithoutPhotosVehicule)
                            titleStep(souscription.getDerniereEtapeSauvegarde()+moduloStepWithoutPhotos);
                    }
                }else{
                    progressBar.setProgress(souscription.getDerniereEtapeSauvegarde());
                    titleStep(shiftStepForTitle(souscription.getDerniereEtapeSauvegarde()));
                }
            }else{
                // With nothing saved yet, the bar shows the first step.
                progressBar.setProgress(1);
            }



        } else {
            // Without a contract nothing can be displayed, so the activity closes and the error
            // toast is queued on the UI thread.
            this.finish();
            displayError(getString(R.string.error_no_display_devis));
        }

    }

    /**
     * Rebuilds the step menu while keeping only its first child, the header text view. Calling it
     * twice therefore does not duplicate rows.
     */
    public void fillListMenuStep(Contrat devis) {

        Boolean isCadeau = false;
        TextViewOpenSans text = (TextViewOpenSans) linearMenu.getChildAt(0);
        linearMenu.removeAllViews();
        linearMenu.addView(text);
        // The six-step arrays are the default. The progress bar maximum is set here only for the
        // four-step MRH case and the five-step photo-less case.
        String[] listMenu = getResources().getStringArray(R.array.menu_6step_subsc);
        listStep = getResources().getStringArray(R.array.name_6step_subsc);
        if (devis.getBranche() == Branche.MRH) {
            progressBar.setMax(4);
            listMenu = getResources().getStringArray(R.array.menu_4step_mrh_subsc);
            listStep = getResources().getStringArray(R.array.name_step_mrh_subsc);
        } else if (isWithoutPhotosVehicule) {
            progressBar.setMax(5);
            listMenu = getResources().getStringArray(R.array.menu_5step_subsc);
            listStep = getResources().getStringArray(R.array.name_5step_subsc);
        }

        for (int i = 0; i < listMenu.length; i++) {
            View layout;
            // The entry matching the take_doc_details string gets a row with a gift icon. It also
            // turns on the offer footer below.
            if (listMenu[i].equals(getString(R.string.take_doc_details))) {
                isCadeau = true;
                layout = addRelativeLayout(listMenu, i);
            } else {
                layout = addLinearLayout(listMenu, i);
            }
            if (layout != null) {
                linearMenu.addView(layout);
            }
        }

        // The footer starts with placeholder text. displayFooterOffer later replaces it with the
        // server offer. Resetting tokenRefreshTried gives each load its own single refresh
        // attempt.
        if (isCadeau) {
            footerOffer = new TextViewOpenSans(this, null);
            footerOffer.setText("* Offre commerciale");
            footerOffer.setTextColor(getResources().getColor(R.color.brightOrange));
            footerOffer.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            footerOffer.setPadding(0, 25, 0, 0);
            linearMenu.addView(footerOffer);
            tokenRefreshTried = false;
            displayFooterOffer();
        }
    }

    /**
     * Builds one plain menu row: a number view followed by the step title.
     */
    public View addLinearLayout(String[] listMenu, int i) {

        LinearLayout linear = new LinearLayout(this);
        linear.setBackground(this.getResources().getDrawable(R.drawable.gray_top_frame1));
        linear.setPadding(0, 20, 0, 20);
        linear.setOrientation(LinearLayout.HORIZONTAL);
        TextViewOpenSansSemiBold number = addNumberLayout();
        TextViewOpenSans textView = addTitleLayout(listMenu, i);

        // Index 0 is the menu heading. Its text goes into the bold, all-caps number view and the
        // title is blanked. Other rows show their index, so i = 3 shows "3  " next to the fourth
        // entry's title.
        if (i == 0) {
            number.setText(listMenu[i]);
            textView.setText("");
        } else {
            number.setText(i + "  ");
        }

        linear.addView(number);
        linear.addView(textView);

        return linear;

    }

    /**
     * Same row as addLinearLayout, but a RelativeLayout so the gift icon can be pinned to the
     * right edge.
     */
    public View addRelativeLayout(String[] listMenu, int i) {

        RelativeLayout linear = new RelativeLayout(this);
        linear.setBackground(this.getResources().getDrawable(R.drawable.gray_top_frame1));
        linear.setPadding(0, 20, 0, 20);
        TextViewOpenSansSemiBold number = addNumberLayout();
        TextViewOpenSans textView = addTitleLayout(listMenu, i);
        // RelativeLayout stacks children at the top-left unless rules are given, so the left
        // padding keeps the title clear of the number.
        textView.setPadding(50, 0, 0, 0);
        // ALIGN_BOTTOM below refers to the title by id, so the title needs a positive id that
        // cannot collide with layout resource ids.
        textView.setId(generateViewId());
        if (i == 0) {
            number.setText(listMenu[i]);
            textView.setText("");
        } else {
            number.setText(i + "  ");
        }

        linear.addView(number);
        linear.addView(textView);

        ImageView cadeau = new ImageView(this);
        cadeau.setImageResource(R.drawable.cadeau);
        cadeau.setBaselineAlignBottom(true);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Pins the icon to the end edge and to the title's bottom, so it sits on the title's last
        // line.
        params.addRule(RelativeLayout.ALIGN_PARENT_END);
        params.addRule(RelativeLayout.ALIGN_BOTTOM, textView.getId());
        cadeau.setLayoutParams(params);

        linear.addView(cadeau);
        return linear;

    }

    @NonNull
    private TextViewOpenSans addTitleLayout(String[] listMenu, int i) {
        TextViewOpenSans textView = new TextViewOpenSans(this, null);
        textView.setText(listMenu[i]);
        textView.setTextColor(getResources().getColor(R.color.black));
        textView.setMinimumWidth(LinearLayout.LayoutParams.MATCH_PARENT);
        return textView;
    }

    @NonNull
    private TextViewOpenSansSemiBold addNumberLayout() {
        TextViewOpenSansSemiBold number = new TextViewOpenSansSemiBold(this, null);
        number.setTextColor(getResources().getColor(R.color.black));
        number.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        number.setAllCaps(true);
        return number;
    }

    // Generates a view id that does not clash with aapt-generated ids
    public static int generateViewId() {
        // compareAndSet fails if another thread moved the counter between get and set. The loop
        // then retries with the fresh value, so no id is handed out twice.
        for (; ; ) {
            final int result = sNextGeneratedId.get();
            // aapt-generated IDs have the high byte nonzero; clamp to the range under that.
            int newValue = result + 1;
            if (newValue > 0x00FFFFFF) newValue = 1; // Roll over to 1, not 0.
            // Returns the value read before the increment. When the counter is at 0x00FFFFFF, that
            // value is returned and 1 is stored.
            if (sNextGeneratedId.compareAndSet(result, newValue)) {
                return result;
            }
        }
    }

    @Click(R.id.landing_button)
    public void startSubscription() {
        // Hides the step menu and shows the first step. Both transactions go on the back stack, so
        // onBackPressed can restore the menu when actualStep is still 1.
        menuStep.setVisibility(View.GONE);
        titleStep(actualStep);
        if (devis.getBranche() == Branche.MRH) { // Si c'est un devis MRH, on commence directement par les dates de garanties, sinon par les informations sur l'auto
            Fragment fragmentDate = new SubscribeDateFragment_();
            FragmentManager manager = getSupportFragmentManager();
            manager.beginTransaction().replace(R.id.subscribe_frame, fragmentDate).addToBackStack(null).commit();
        } else {
            // The auto flow adds its first fragment under the tag "MENU_SUBSCRIBE_STEP1" instead
            // of replacing the frame content.
            Fragment menuFragment = new SubscribeImmatFragment_();
            FragmentManager manager = getSupportFragmentManager();
            manager.beginTransaction().add(R.id.subscribe_frame, menuFragment, "MENU_SUBSCRIBE_STEP1").addToBackStack(null).commit();
        }
    }

    @UiThread
    public void displayResumeStep() {
        // Rereads the stored subscription so the adapter sees the latest saved step. When nothing
        // is stored, the list keeps its previous adapter.
        souscription = getSouscription();
        if (souscription != null) {
            ResumeStepSubscAdapter adapter = new ResumeStepSubscAdapter(this, listStep, souscription.getDerniereEtapeSauvegarde());
            listResumeStep.setAdapter(adapter);
        }
    }

    @Background
    public void displayFooterOffer() {
        try {
            ResultatWS offreCommerciale;
            // Both headers are set on the shared REST service before each call. The token is read
            // again here, so a retry after refreshToken sends the new one.
            restServiceUtil.getRestService().setHeader("Authorization", Utils.getInstance(this).getToken());
            restServiceUtil.getRestService().setHeader("Content-Type", "application/json");
            offreCommerciale = restServiceUtil.getRestService().getOffreCommerciale(devis.getRefContrat());
            // A null error message means success. The result is then shown through the UI thread,
            // since this method runs in the background.
            if (offreCommerciale.getErreur().getMsg() == null) {
                updateOfferText(offreCommerciale.getResultat().toString());
            } else {
                this.displayError(offreCommerciale.getErreur().getMsg());
            }
        } catch (HttpServerErrorException | ResourceAccessException | HttpClientErrorException e) {
            this.displayError(e.getMessage());
        } catch (RestCustomException e) {
            // On 401 the token is refreshed, and refreshToken calls this method again once it
            // succeeds. A second 401 for the same load is shown as an error.
            if (e.getStatus().value() == HttpStatus.UNAUTHORIZED.value() && !tokenRefreshTried) {
                tokenRefreshTried = true;
                refreshToken();
            } else {
                this.displayError(getString(R.string.error_server_communication));
            }
        }
    }

    @Background
    public void refreshToken() {
        // Runs off the UI thread. Any result other than "OK" is shown to the user as the error
        // text.
        String result = Utils.getInstance(getApplicationContext()).refreshToken(this, getApplicationContext(), restServiceUtil);
        if (!result.equals("OK")) {
            this.displayError(result);
        } else {
            // Retries the offer load. tokenRefreshTried is already true, so a second 401 ends in
            // an error instead of another refresh.
            this.displayFooterOffer();
        }
    }

    @UiThread
    public void updateOfferText(String offer) {
        // Prefixes "* " to match the asterisk marking the gift row's offer.
        footerOffer.setText("* " + offer);
    }

    @Click(R.id.button_next_step)
    public void goToNextStep() {
        // Nothing happens until a subscription has been stored for this contract. The branch and
        // the photo flag then pick the step table.
        if (souscription != null) {
            if (souscription.getBranche() == Branche.MRH) {
                goToNextStepMrh(souscription);
            } else {
                if (isWithoutPhotosVehicule) // Cas où le devis auto ne possède pas de photos, il passe directement à l'étape documents plutôt qu'aux photos
                    goToNext5StepVehicule(souscription);
                else
                    goToNext6StepVehicule(souscription);
            }
        }
    }

    /**
     * Six-step auto flow, keyed on the last saved step. Saved step n shows fragment n+1, and
     * values outside 1 to 5 do nothing.
     */
    public void goToNext6StepVehicule(Souscription souscription) {


        switch (souscription.getDerniereEtapeSauvegarde()) {
            case 1:
                this.updateInfoNewStep(1);
                Fragment fragmentVehicule = new SubscribePhotosFragment_();
                FragmentManager managerVehicule = getSupportFragmentManager();
                managerVehicule.beginTransaction().replace(R.id.subscribe_frame,fragmentVehicule).addToBackStack(null).commit();
                break;
            // Step 3, the documents, reuses the photos fragment used for step 2.
            case 2:
                 this.updateInfoNewStep(2);
                Fragment fragmentDocuments= new SubscribePhotosFragment_();
                FragmentManager managerDoc= getSupportFragmentManager();
                managerDoc.beginTransaction().replace(R.id.subscribe_frame,fragmentDocuments).addToBackStack(null).commit();

                break;
            case 3:
                this.updateInfoNewStep(3);
                // The contribution flag is cleared and persisted before the instalment fragment is
                // shown, so the stored copy already holds the reset.
                souscription.setEndCotisation(false);
                saveSouscriptions(souscription);
                Fragment fragmentCotisations = new SubscribeFractionnementFragment_();
                FragmentManager managerCot = getSupportFragmentManager();
                managerCot.beginTransaction().replace(R.id.subscribe_frame,fragmentCotisations).addToBackStack(null).commit();

                break;
            case 4:
                this.updateInfoNewStep(4);
                Fragment fragmentReport = new SubscribeReportFragment_();
                FragmentManager managerRep = getSupportFragmentManager();
                managerRep.beginTransaction().replace(R.id.subscribe_frame,fragmentReport).addToBackStack(null).commit();

                break;
            case 5:
                this.updateInfoNewStep(5);
                Fragment fragmentSign= new SubscribeSignFragment_();
                FragmentManager managerFinal=getSupportFragmentManager();
                managerFinal.beginTransaction().replace(R.id.subscribe_frame,fragmentSign).addToBackStack(null).commit();

                break;
        }

    }

    /**
     * Five-step auto flow without vehicle photos. Saved step 1 goes straight to the documents
     * fragment, and values outside 1 to 4 do nothing.
     */
    public void goToNext5StepVehicule(Souscription souscription) {
        switch (souscription.getDerniereEtapeSauvegarde()) {
            case 1:
                this.updateInfoNewStep(1);

                Fragment fragmentDocuments = new SubscribePhotosFragment_();
                FragmentManager managerDoc= getSupportFragmentManager();
                managerDoc.beginTransaction().replace(R.id.subscribe_frame,fragmentDocuments).addToBackStack(null).commit();

                break;
            case 2:
                this.updateInfoNewStep(2);

                souscription.setEndCotisation(false);
                saveSouscriptions(souscription);
                Fragment fragmentCotisations= new SubscribeFractionnementFragment_();
                FragmentManager managerCot= getSupportFragmentManager();
                managerCot.beginTransaction().replace(R.id.subscribe_frame,fragmentCotisations).addToBackStack(null).commit();

                break;
            case 3:
                this.updateInfoNewStep(3);

                Fragment fragmentReport = new SubscribeReportFragment_();
                FragmentManager managerRep = getSupportFragmentManager();
                managerRep.beginTransaction().replace(R.id.subscribe_frame,fragmentReport).addToBackStack(null).commit();

                break;
            case 4:
                this.updateInfoNewStep(4);

                Fragment fragmentSign = new SubscribeSignFragment_();
                FragmentManager managerSign= getSupportFragmentManager();
                managerSign.beginTransaction().replace(R.id.subscribe_frame,fragmentSign).addToBackStack(null).commit();

                break;
        }
    }

    /**
     * Four-step MRH flow. Saved step 1 (dates) leads to instalments, then the report, then
     * signature; other values do nothing.
     */
    public void goToNextStepMrh(Souscription souscription) {
        switch (souscription.getDerniereEtapeSauvegarde()) {
            case 1:
                this.updateInfoNewStep(1);
                souscription.setEndCotisation(false);
                saveSouscriptions(souscription);
                Fragment fragmentCotisations = new SubscribeFractionnementFragment_();
                FragmentManager managerCot = getSupportFragmentManager();
                managerCot.beginTransaction().replace(R.id.subscribe_frame,fragmentCotisations).addToBackStack(null).commit();

                break;
            case 2:
                this.updateInfoNewStep(2);
                Fragment fragmentReport = new SubscribeReportFragment_();
                FragmentManager managerRep = getSupportFragmentManager();
                managerRep.beginTransaction().replace(R.id.subscribe_frame,fragmentReport).addToBackStack(null).commit();

                break;
            case 3:
                this.updateInfoNewStep(3);
                Fragment fragmentSign = new SubscribeSignFragment_();
                FragmentManager managerSign = getSupportFragmentManager();
                managerSign.beginTransaction().replace(R.id.subscribe_frame,fragmentSign).addToBackStack(null).commit();

                break;
        }
    }

    /**
     * Moves to the step after lastStep and maps it to a six-step title. For example, MRH lastStep
     * 1 gives actualStep 2 and titleStep(4); photo-less auto lastStep 1 gives titleStep(3). It
     * also shows the frame that onBackPressed may have hidden.
     */
    private void updateInfoNewStep(int lastStep) {

        actualStep = lastStep+1;
        if (devis.getBranche() == Branche.MRH) {
            titleStep(actualStep + moduloStepMrh);
        } else {
            if(isWithoutPhotosVehicule)
                titleStep(actualStep + moduloStepWithoutPhotos);
            else
                titleStep(actualStep);
        }
        progressBar.setProgress(actualStep);
        subscribeFrame.setVisibility(View.VISIBLE);

    }

    /**
     * Read-modify-write of the whole stored map, keyed by contract reference. Saving the same
     * reference replaces the earlier entry.
     */
    public void saveSouscriptions(Souscription souscr) {
        HashMap<String, Souscription> listSouscriptions;
        listSouscriptions = Utils.getInstance(getApplicationContext()).getListSouscriptions();
        listSouscriptions.put(souscr.getRefContrat(), souscr);
        Utils.getInstance(getApplicationContext()).saveListSouscriptions(listSouscriptions);
    }

    /**
     * Looks up by the loaded subscription's reference, or by the quote's reference before one is
     * loaded. devis must be set in that case. The result can be null.
     */
    public Souscription getSouscription() {
        String refContrat;
        if (souscription == null) {
            refContrat = devis.getRefContrat();
        } else {
            refContrat = souscription.getRefContrat();
        }
        HashMap<String, Souscription> listSouscr;
        listSouscr = Utils.getInstance(getApplicationContext()).getListSouscriptions();
        return listSouscr.get(refContrat);
    }

    @UiThread
    public void displayError(String msg) {
        ToastCustom toastCustom = new ToastCustom(this);
        toastCustom.toastError(msg, this);
    }

    /**
     * Titles use six-step numbering: 1 start, 2 car, 3 documents, 4 contributions, 5 down payment,
     * 6 signature. Callers add the branch offset first. Only step 1 differs by branch, and numbers
     * outside 1 to 6 leave the title unchanged.
     */
    public void titleStep(int step) {
        switch (step) {
            case 1:
                if (devis.getBranche() == Branche.MRH) {
                    toolbarTitle.setText(R.string.one_subsc_mrh);
                } else {
                    toolbarTitle.setText(R.string.title_step_one);
                }
                break;
            case 2:
                toolbarTitle.setText(R.string.car);
                break;
            case 3:
                toolbarTitle.setText(R.string.docs);
                break;
            case 4:
                toolbarTitle.setText(R.string.cotisations);
                break;
            case 5:
                toolbarTitle.setText(R.string.acompte);
                break;
            case 6:
                toolbarTitle.setText(R.string.signature);
                break;
        }
    }

    /**
     * Step 1 is shared by every flow, so only later steps are shifted. For example, MRH step 3
     * becomes 5 and photo-less auto step 3 becomes 4.
     */
    private int shiftStepForTitle(int step) {
        if (step < 2) return step;
        if (devis.getBranche() == Branche.MRH) return step + moduloStepMrh;
        if (isWithoutPhotosVehicule) return step + moduloStepWithoutPhotos;
        return step;
    }

    public Contrat getDevis() {
        return devis;
    }

    public void setDevis(Contrat devis) {
        this.devis = devis;
    }

    public AssurOneRestUtil getRestServiceUtil() {
        return restServiceUtil;
    }

    public TextView getToolbarTitle() {
        return toolbarTitle;
    }

    public ProgressBar getProgressBar() {
        return progressBar;
    }

    public Fractionnement getChoixFractionnement() {
        return choixFractionnement;
    }

    public void setChoixFractionnement(Fractionnement choixFractionnement) {
        this.choixFractionnement = choixFractionnement;
    }

    public boolean isWithoutPhotosVehicule() {
        return isWithoutPhotosVehicule;
    }

    @UiThread
    public void closeFragment() {
        // Refreshes the resume list from storage before the frame is emptied.
        displayResumeStep();
        subscribeFrame.removeAllViews();
    }

    @Override
    public void onBackPressed() {

        // With no back stack and an empty frame, the default back behaviour applies. An empty or
        // hidden frame closes the activity, so a second back after the frame is hidden below
        // exits.
        int count = this.getSupportFragmentManager().getBackStackEntryCount();
        if (count == 0 && subscribeFrame.getChildCount() == 0) {
            super.onBackPressed();
        } else if (subscribeFrame.getChildCount() == 0 || subscribeFrame.getVisibility() == View.GONE) {
            this.finish();
        }
        else {
            if(count == 0)
                super.onBackPressed();
            else {
                int step;
                // Back from the first step restores the step menu and the generic subscribe title.
                if (count == 1 && actualStep <= 1) {
                    menuStep.setVisibility(View.VISIBLE);
                    toolbarTitle.setText(R.string.subscribe);
                    this.getSupportFragmentManager().popBackStack();
                }else if(count == 1 && subscribeFrame.getChildCount() == 1 && actualStep > 1){
                    titleStep(shiftStepForTitle(actualStep - 1));
                    progressBar.setProgress((actualStep - 1));
                    this.getSupportFragmentManager().popBackStack();
                }
                else if (subscribeFrame.getChildCount() >= 1 && actualStep>1 ) {
                    // Adds the branch offset only from step 3 on, because step - 1 = 1 needs none.
                    // For example, MRH actualStep 3 gives titleStep(4) and progress 2.
                    step = actualStep;
                    if (souscription.getBranche() == Branche.MRH && actualStep >= 3) {
                        step = step + moduloStepMrh;
                    }
                    if (souscription.getBranche() == Branche.AUTO && isWithoutPhotosVehicule && actualStep >= 3) {
                        step = step + moduloStepWithoutPhotos;
                    }


                    titleStep(step - 1);
                    progressBar.setProgress((actualStep - 1));
                    // Hides the frame instead of emptying it. The next back press then takes the
                    // hidden-frame branch and finishes the activity.
                    subscribeFrame.setVisibility(View.GONE);
                }

                // Runs after whichever of the three branches above was taken.
                this.getSupportFragmentManager().popBackStack();
            }
        }


    }

}
