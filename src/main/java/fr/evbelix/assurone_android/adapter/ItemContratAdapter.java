/*
 * Lists contracts as header components with a transparent color, each marked with the incoherence
 * flag shared by all rows. Tapping a header opens the contract screen for that contract's
 * reference.
 */
package fr.evbelix.assurone_android.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import fr.evbelix.assurone_android.R;
import fr.evbelix.assurone_android.activity.ContratActivity_;
import fr.evbelix.assurone_android.components.EnteteContrat;
import fr.evbelix.assurone_android.model.Contrat;

import java.util.List;

public class ItemContratAdapter extends ArrayAdapter<Contrat> {

    private boolean incoherence;
    private List<Contrat> values;

    public ItemContratAdapter(Context context, List<Contrat> objects, boolean incoherence) {
        super(context, R.layout.contrat_item_layout, objects);
        this.values = objects;
        this.incoherence = incoherence;
    }

    @NonNull
    @Override
    public View getView(final int position, View convertView, @NonNull ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.contrat_item_layout, parent, false);
        }

        // A fresh holder is built on every call, and the header's values and click listener are
        // set each time, so a recycled row always shows the current position. The tag is only
        // overwritten here and never read back.
        ItemContratAdapterViewHolder viewHolder = new ItemContratAdapterViewHolder();
        viewHolder.enteteContrat = (EnteteContrat) convertView.findViewById(R.id.contrat_item_entete);
        viewHolder.enteteContrat.setValueWithColor(values.get(position), android.R.color.transparent);
        viewHolder.enteteContrat.setIncoherenceValue(values.get(position), incoherence);
        // The listener captures the position and reads the contract from values at click time, not
        // at bind time.
        viewHolder.enteteContrat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Contrat contrat = values.get(position);
                displayMenuContrat(contrat);
            }
        });

        convertView.setTag(viewHolder);
        return convertView;
    }

    private void displayMenuContrat(Contrat contrat) {
        // The contract screen is started from the adapter's context with the contract reference
        // and a false flag.
        Intent intent = ContratActivity_.getIntent(getContext(), contrat.getRefContrat(), false);
        getContext().startActivity(intent);
    }

    private class ItemContratAdapterViewHolder {
        EnteteContrat enteteContrat;
    }
}
