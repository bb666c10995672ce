/*
 * Lists claims one row each, showing a reference line and a status line, each built from a
 * localized label followed by the claim's field.
 */
package fr.evbelix.assurone_android.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import fr.evbelix.assurone_android.R;
import fr.evbelix.assurone_android.model.Sinistre;

import java.util.List;

public class SinistreAdapter extends ArrayAdapter<Sinistre> {

    private List<Sinistre> values;

    public SinistreAdapter(Context context, List<Sinistre> values) {
        super(context, R.layout.item_sinistre, values);
        this.values = values;
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        if (convertView == null)
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_sinistre, parent, false);

        // A new holder is built on every call, so both views are looked up again even when
        // convertView is reused.
        ItemSinistreViewHolder viewHolder = new ItemSinistreViewHolder();

        viewHolder.number = (TextView) convertView.findViewById(R.id.sinistre_number);
        viewHolder.statut = (TextView) convertView.findViewById(R.id.sinistre_statut);

        // Each text is the label, a space and the value, so a reference of 42 reads as the number
        // label followed by " 42".
        viewHolder.number.setText(getContext().getString(R.string.numero_sinsitre) + " " + values.get(position).getRefSinistre());
        viewHolder.statut.setText(getContext().getString(R.string.statut) + " " + values.get(position).getEtat());

        convertView.setTag(viewHolder);

        return convertView;
    }

    private class ItemSinistreViewHolder {
        TextView number;
        TextView statut;
    }

}
