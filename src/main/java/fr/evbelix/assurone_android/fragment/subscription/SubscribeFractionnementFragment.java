/*
 * Lists the quote's payment-schedule options sorted by amount and records the one the user taps.
 * On each start it reads the quote from SubscribeActivity, sorts its list of options in place and
 * shows each as its label followed by the formatted amount. A tap copies that option's label and
 * amount into the activity's subscription, replaces the current fragment with the payment-choice
 * fragment on the back stack, saves the subscription and tells the activity which option was
 * chosen.
 */
package fr.evbelix.assurone_android.fragment.subscription;

import android.support.v4.app.Fragment;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import fr.evbelix.assurone_android.R;
import fr.evbelix.assurone_android.activity.SubscribeActivity;
import fr.evbelix.assurone_android.model.Contrat;
import fr.evbelix.assurone_android.model.Fractionnement;
import fr.evbelix.assurone_android.model.Souscription;
import fr.evbelix.assurone_android.utils.ApplicationConstants;

import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.ViewById;

/**
 * A simple {@link Fragment} subclass.
 */
@EFragment(R.layout.fragment_subsc_fractionnement)
public class SubscribeFractionnementFragment extends Fragment {

    private static final String TAG = SubscribeFractionnementFragment.class.getSimpleName();

    @ViewById(R.id.listview_fractionnement)
    ListView listViewFractionnement;
    private SubscribeActivity subscribeActivity;
    private Contrat devis;
    private List<Fractionnement> listFractionnement;
    /**
     * Currency format in the app's locale, used both for display and for the sort keys.
     */
    private NumberFormat format = NumberFormat.getCurrencyInstance(ApplicationConstants.CUSTOM_LOCAL);


    public SubscribeFractionnementFragment() {
        // Required empty public constructor
    }

    @Override
    public void onStart() {
        super.onStart();
        subscribeActivity = (SubscribeActivity) getActivity();
        devis = subscribeActivity.getDevis();
        getListFractionnement();
    }

    /**
     * The list from the quote is sorted in place, so positions in the adapter match positions in
     * listFractionnement, which clickOnListeView relies on.
     */
    public void getListFractionnement() {
        listFractionnement = devis.getListFractionnement();
        Collections.sort(listFractionnement, new Comparator<Fractionnement>() {
            @Override
            public int compare(Fractionnement o1, Fractionnement o2) {
                // Amounts are compared after being formatted and parsed back, so they are compared
                // at the currency's displayed precision and two amounts that print the same
                // compare equal. If parsing fails the result stays 1.
                int result = 1;
                try {
                    double o1Double = NumberFormat.getCurrencyInstance(ApplicationConstants.CUSTOM_LOCAL).parse(format.format(o1.getMontant())).doubleValue();
                    double o2Double = NumberFormat.getCurrencyInstance(ApplicationConstants.CUSTOM_LOCAL).parse(format.format(o2.getMontant())).doubleValue();
                    if (o1Double == o2Double) {
                        result = 0;
                    } else if (o1Double < o2Double) {
                        result = -1;
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                return result;
            }
        });
        // Each row reads as the option label, one space, then the currency-formatted amount.
        List<String> listStrFraction = new ArrayList<>();
        for (Fractionnement fr : listFractionnement) {
            listStrFraction.add(fr.getFractionnement() + " " +
                    format.format(fr.getMontant()));
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), R.layout.item_fractionnement, R.id.text_item_fractio, listStrFraction);
        listViewFractionnement.setAdapter(adapter);
    }

    /**
     * The position indexes the sorted list directly; the new fragment goes into the subscribe
     * frame and onto the back stack, so Back returns to this list.
     */
    @ItemClick(R.id.listview_fractionnement)
    public void clickOnListeView(int position) {
        Souscription s = subscribeActivity.getSouscription();
        s.setFractionnement(listFractionnement.get(position).getFractionnement());
        s.setMontant(listFractionnement.get(position).getMontant());
        Fragment fragmentChoixPaiement = new SubscribeChoicePaymentFragment_();
        getFragmentManager().beginTransaction().replace(R.id.subscribe_frame, fragmentChoixPaiement, "CHOIX_PAIEMENT_FRAGMENT")
                .addToBackStack(null).commit();
        subscribeActivity.saveSouscriptions(s);
        subscribeActivity.setChoixFractionnement(listFractionnement.get(position));
    }
}
