/*
 * Lets the user choose the effective date of a subscription from the quote held by
 * SubscribeActivity. onStart reads the quote and shows either its effective date or the calendar's
 * date. It also hides the year question when the quote is not eligible and prepares the
 * date-picker listener. The shared calendar field links onCreate, the picker listener,
 * openCalendar and updateLabelDate. Radio clicks switch the detail panels and the validate button.
 * Validation either saves step 1 with the text-field date and closes the fragment, or, on the
 * consumer-law branch, confirms a date 33 days ahead and opens the consumer form.
 */
package fr.evbelix.assurone_android.fragment.subscription;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.github.aakira.expandablelayout.ExpandableRelativeLayout;

import fr.evbelix.assurone_android.R;
import fr.evbelix.assurone_android.activity.SubscribeActivity;
import fr.evbelix.assurone_android.components.ToastCustom;
import fr.evbelix.assurone_android.model.Branche;
import fr.evbelix.assurone_android.model.Contrat;
import fr.evbelix.assurone_android.model.Souscription;
import fr.evbelix.assurone_android.utils.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

/**
 * Cette classe est la page de date d'effet de la fon
 */
@EFragment(R.layout.fragment_subsc_date_effet)
public class SubscribeDateFragment extends Fragment {

    /**
     * The text shown here is exactly what saveSouscriptionStep1 stores as the effective date.
     */
    @ViewById(R.id.text_date_effect)
    EditText dateEffect;

    @ViewById(R.id.changeAssurExpandableLayout)
    ExpandableRelativeLayout expandableLayout;

    @ViewById(R.id.bt_no_year)
    RadioButton btNoYear;

    @ViewById(R.id.bt_yes_year)
    RadioButton btYesYear;

    @ViewById(R.id.radiobt_year)
    RadioGroup grBtYear;

    @ViewById(R.id.radiobt_loi_conso)
    RadioGroup grBtLoiConso;

    @ViewById(R.id.bt_validate_date)
    Button btValidate;

    @ViewById(R.id.bt_no_loi_conso)
    RadioButton btNoLoiConso;

    @ViewById(R.id.bt_yes_loi_conso)
    RadioButton btYesLoiConso;

    @ViewById(R.id.scroll_devis_date)
    ScrollView scrollLayout;

    @ViewById(R.id.right_arrow_subsc_date)
    ImageView rightArrow;

    @ViewById(R.id.no_year_detail)
    View noYearDetail;

    @ViewById(R.id.yes_year_detail)
    View yesYearDetail;

    @ViewById(R.id.txt_intro)
    TextView txtIntro;

    private static final String TAG = SubscribeDateFragment.class.getSimpleName();

    /**
     * Set in onStart. The click handlers and the dialog callback rely on onStart having run first.
     */
    private SubscribeActivity subscribeActivity;
    private Contrat devis;
    /**
     * Built in onStart and handed to each DatePickerDialog in openCalendar.
     */
    private DatePickerDialog.OnDateSetListener date;
    /**
     * Created in onCreate with the current time. It then holds the picked date, which seeds the
     * picker's start value and the label.
     */
    private Calendar calendar;


    /**
     * Pattern of two-digit day and month and four-digit year, used both to parse the quote's dates
     * and to format the label.
     */
    String dateFormat = "dd/MM/yyyy";

    /**
     * Initialise l'objet calendar
     *
     * @param savedInstanceState
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        calendar = Calendar.getInstance();

    }

    /**
     * Initialise le DatePicker de la date d'effet
     */
    @Override
    public void onStart() {
        super.onStart();

        // The host activity must be a SubscribeActivity, or this cast throws ClassCastException.
        subscribeActivity = (SubscribeActivity) getActivity();
        devis = subscribeActivity.getDevis();
        try {

            SimpleDateFormat sdf = new SimpleDateFormat(dateFormat, Locale.FRANCE);
            // If the text does not match the pattern, ParseException is caught below and the field
            // keeps whatever it showed before.
            Date dateEffectDate = sdf.parse(devis.getDateEffet());
            // The comparison includes the time of day. A quote date equal to today parses to
            // midnight, which is not after the current time, so the calendar's date is shown
            // instead.
            Date dateToday = calendar.getTime();
            /*

            Si la date d'effet du dévis est après la date de début du dévis (soit la date du jour) on affiche la date du devis, sinon on affiche la date du jour
            (Le devis est fait la veille et l'utilisateur cherche à subscr aujourd'hui)

             */
            if (dateEffectDate.after(dateToday)) {
                dateEffect.setText(devis.getDateEffet());
            } else {
                updateLabelDate();
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // When not eligible, the year question and intro are hidden and the less-than-one-year
        // panel with the validate button is shown directly.
        if (!devis.isEligibleHamon()) {
            grBtYear.setVisibility(View.GONE);
            txtIntro.setVisibility(View.GONE);
            insureLessOneYear();
        } else if (devis.getBranche() == Branche.MRH) {
            txtIntro.setText(R.string.home_one_year);
        }


        // Month values are zero-based on both sides, so they pass straight into Calendar.MONTH.
        date = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, monthOfYear);
                calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                updateLabelDate();
            }
        };
    }


    @Click({R.id.bt_no_year, R.id.bt_yes_year})
    public void radioButtonYear() {
        /*
        Gère le comportement des radioButtons des questions de date d'effet
         */

        int selectedId = grBtYear.getCheckedRadioButtonId();

        // If no button is checked the id is -1, findViewById gives null, and the else branch runs.
        RadioButton radioButton = getActivity().findViewById(selectedId);
        // Reference comparison against the bound field identifies which button is checked.
        if (radioButton == btYesYear) {
            yesYearDetail.setVisibility(View.VISIBLE);
            noYearDetail.setVisibility(View.GONE);
            // The validate button stays hidden on this path until clickLoiConso shows it.
            btValidate.setVisibility(View.GONE);
        } else {
            insureLessOneYear();

        }
    }

    private void insureLessOneYear() {
        noYearDetail.setVisibility(View.VISIBLE);
        yesYearDetail.setVisibility(View.GONE);
        btValidate.setVisibility(View.VISIBLE);
    }

    @Click(R.id.text_date_effect)
    public void openCalendar() {

        /*On intialise le dialogue de l'agenda pour la date d'effet et ensuite on enlève les dates correspondants à la réglementation */
        DatePickerDialog dialog = new DatePickerDialog(getContext(), date, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        try {
            SimpleDateFormat sdf = new SimpleDateFormat(dateFormat, Locale.FRANCE);
            Date d1 = sdf.parse(devis.getDateEffetMin());
            Date d2 = sdf.parse(devis.getDateEffetMax());

            final long MILLIS_IN_A_DAY = 1000 * 60 * 60 * 24;
            dialog.getDatePicker().setMinDate(d1.getTime());
            // One day of 86,400,000 ms is subtracted, so the maximum date itself cannot be picked.
            // The product fits in an int.
            dialog.getDatePicker().setMaxDate(d2.getTime() - MILLIS_IN_A_DAY);
        } catch (ParseException e) {
            // Both limits are set only after both parses succeed, so on a parse error the dialog
            // still opens with no range set.
            displayError(e.getMessage());
        }
        dialog.show();
    }

    private void updateLabelDate() {

        SimpleDateFormat sdf = new SimpleDateFormat(dateFormat, Locale.FRANCE);
        dateEffect.setText(sdf.format(calendar.getTime()));

    }


    @Click(R.id.changeAssurExpandableLayout)
    public void openChangeAssur() {
        expandableLayout.toggle();
        // The arrow is rotated to 90 degrees when expanded and to -90 when collapsed.
        if (expandableLayout.isExpanded()) {
            rightArrow.setRotation(90);

        } else {
            rightArrow.setRotation(-90);
        }
    }

    @Click(R.id.bt_validate_date)
    public void validateYesYear() {

        // Three outcomes are possible. Under one year saves directly, consumer law yes opens the
        // confirmation dialog, and any other state also saves directly.
        if (btNoYear.isChecked()) {

            saveSouscriptionStep1(1);
        } else if (btYesLoiConso.isChecked()) {
            final SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", Locale.FRANCE);
            final Calendar c = Calendar.getInstance();
            c.setTime(new Date());
            // Calendar.add carries over into the next month or year when 33 days pass a month end.
            c.add(Calendar.DATE, 33);

            final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setMessage(getString(R.string.popup_date_effect1) + sdf.format(c.getTime()) + getString(R.string.popup_date_effect2))
                    .setTitle(R.string.notification)
                    .setPositiveButton(R.string.validate, new DialogInterface.OnClickListener() {
                        //on save date
                        public void onClick(DialogInterface dialog, int which) {
                            Souscription s = subscribeActivity.getSouscription();
                            // A Souscription is created here only for the MRH branche. For any
                            // other branche with none saved, the error below is shown.
                            if (s == null && devis.getBranche() == Branche.MRH) {
                                s = new Souscription();
                                s.setIdClient(Utils.getInstance(getContext()).getIdClient());
                                s.setRefContrat(devis.getRefContrat());
                                s.setBranche(devis.getBranche());
                            }
                            if (s != null && c.getTime() != null) {
                                String dateEffet = sdf.format(c.getTime());
                                s.setDateEffet(dateEffet);
                                // The subscription is saved before the form replaces this
                                // fragment. addToBackStack lets Back return here.
                                subscribeActivity.saveSouscriptions(s);
                                // go to details form
                                Fragment fragmentFormConso = new SubscribeFormConsoFragment_();
                                getFragmentManager().beginTransaction()
                                        .replace(R.id.subscribe_frame, fragmentFormConso)
                                        .addToBackStack(null).commit();
                            } else {
                                displayError(getString(R.string.error_form_loi_hamon));
                            }
                        }
                    })
                    .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        // Cancel only closes the dialog and leaves nothing saved.
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
            AlertDialog dialog = builder.create();
            dialog.show();
        } else {
            saveSouscriptionStep1(1);
        }

    }


    @Click({R.id.bt_yes_loi_conso, R.id.bt_no_loi_conso })
    public void clickLoiConso() {
        // The validate button appears for either consumer-law answer.
        btValidate.setVisibility(View.VISIBLE);
        int selectedId = grBtLoiConso.getCheckedRadioButtonId();

        RadioButton radioButton = getActivity().findViewById(selectedId);
        if (radioButton == btYesLoiConso) {
            noYearDetail.setVisibility(View.GONE);
        } else {
            noYearDetail.setVisibility(View.VISIBLE);
            // Scrolls down so the panel just revealed is in view.
            scrollLayout.scrollTo(0, scrollLayout.getBottom());
        }
    }


    /**
     * Sauvegarde de la souscription étape 1 de la fon, soit l'refContrat, la branche, la date d'effet et si preneur d'assurance assuré, puis ferme le fragment
     */
    public void saveSouscriptionStep1(int step) {
        // An existing subscription is reused so its earlier data is kept. Only a new one gets the
        // client id.
        Souscription s = subscribeActivity.getSouscription();
        if (s == null) {
            s = new Souscription();
            s.setIdClient(Utils.getInstance(getContext()).getIdClient());

        }
        //on save date effet ..
        s.completeStep1Date(devis.getRefContrat(), devis.getBranche(), dateEffect.getText().toString(), false, step);
        subscribeActivity.saveSouscriptions(s);
        // The activity closes the fragment only after the save call returns.
        subscribeActivity.closeFragment();

    }

    @UiThread
    public void displayError(String msg) {
        ToastCustom toastCustom = new ToastCustom(getContext());
        toastCustom.toastError(msg, getActivity());
    }


}
