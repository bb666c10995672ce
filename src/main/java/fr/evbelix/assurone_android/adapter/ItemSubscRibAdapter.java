/*
 * Lists bank details by masked IBAN with a toggle for each, letting the user pick one. Choosing a
 * row makes it the only checked one and enables the given button. It also copies that account's
 * holder, BIC, IBAN and institution into the subscribe activity's subscription, which is then
 * saved. The selection lives only in selectedPosition, and every bind recomputes each toggle from
 * it.
 */
package fr.evbelix.assurone_android.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.ToggleButton;

import fr.evbelix.assurone_android.R;
import fr.evbelix.assurone_android.activity.SubscribeActivity;
import fr.evbelix.assurone_android.model.CoordonneesBancaires;
import fr.evbelix.assurone_android.model.Souscription;
import fr.evbelix.assurone_android.utils.Utils;

import java.util.List;

public class ItemSubscRibAdapter extends ArrayAdapter<CoordonneesBancaires> {

    /**
     * -1 means nothing is selected yet, so no toggle starts checked.
     */
    private int selectedPosition = -1;
    private List<CoordonneesBancaires> items = null;
    private Button button = null;
    private SubscribeActivity activity = null;

    public ItemSubscRibAdapter(Context context, List<CoordonneesBancaires> ribs,Button button, SubscribeActivity activity) {
        super(context, 0, ribs);
        items = ribs;
        this.button = button;
        this.activity = activity;
    }

    @NonNull
    @Override
    public View getView(final int position, View convertView, @NonNull ViewGroup parent) {

        ItemSubscRibViewHolder viewHolder;

        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_rib_subsc, parent, false);
        }

        viewHolder = (ItemSubscRibViewHolder) convertView.getTag();

        if(viewHolder == null){
            viewHolder = new ItemSubscRibViewHolder();
            viewHolder.text = (TextView)convertView.findViewById(R.id.text_item_rib);
            viewHolder.toggle = (ToggleButton)convertView.findViewById(R.id.toggle_rib);

            convertView.setTag(viewHolder);
        }

        // The IBAN is shown only in the form returned by the Utils mask.
        String ribMask = Utils.getInstance(getContext()).ibanMask(items.get(position).getIban());


        viewHolder.text.setText(ribMask);

        // Setting the checked state on each bind overrides the flip the toggle makes when clicked,
        // because the redraw after a selection checks only the selected row.
        viewHolder.toggle.setChecked(position == selectedPosition);

        // The position is stored as the tag because itemCheckChanged reads the selected index from
        // the clicked view.
        viewHolder.toggle.setTag(position);
        viewHolder.text.setTag(position);
        viewHolder.toggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemCheckChanged(v, position);
            }
        });

        viewHolder.text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemCheckChanged(v, position);
            }
        });
        return convertView;
    }

    private void itemCheckChanged(View v, int position) {
        // The index comes from the view's tag, while the account data below uses the captured
        // position; getView sets both from the same position.
        selectedPosition = (Integer)v.getTag();
        ItemSubscRibAdapter.this.button.setEnabled(true);
        // Rebinds the visible rows so the previously checked toggle is cleared.
        ItemSubscRibAdapter.this.notifyDataSetChanged();
        // The activity's subscription is updated in place and then handed to saveSouscriptions.
        Souscription s = activity.getSouscription();
        s.setPrelevementTitulaire(items.get(position).getTitulaire());
        s.setPrelevementBic(items.get(position).getBic());
        s.setPrelevementIban(items.get(position).getIban());
        s.setPrelevementEtablissement(items.get(position).getEtablissement());
        activity.saveSouscriptions(s);
    }

    private class ItemSubscRibViewHolder{
        TextView text;
        ToggleButton toggle;
    }
}
