/*
 * Renders each contract as an assistance row: a title chosen from the contract's branch and a
 * detail line taken from a field that depends on that branch. Rows are recycled through a view
 * holder stored in the row view's tag, so the child views are looked up only once per inflated
 * row.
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
import fr.evbelix.assurone_android.model.Contrat;

import java.util.List;

/**
 * Adapter servant pour la liste des assistances au sein du fragment
 * Il affiche le type de chaque assistance selon la branche du contrat
 */
public class ItemAssisteurAdapteur extends ArrayAdapter<Contrat> {

    private List<Contrat> items = null;

    public ItemAssisteurAdapteur(Context context, List<Contrat> items) {
        super(context, 0, items);
        this.items = items;
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {

        ItemAssisteurViewHolder viewHolder;

        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_assisteur, parent, false);
        }

        // A recycled row already carries its holder in its tag, while a freshly inflated one has
        // none. In that case the holder is built once and attached below.
        viewHolder = (ItemAssisteurViewHolder) convertView.getTag();

        if(viewHolder == null){
            viewHolder = new ItemAssisteurViewHolder();
            viewHolder.title = (TextView) convertView.findViewById(R.id.title_assistance);
            viewHolder.details = (TextView) convertView.findViewById(R.id.details_assistance);

            convertView.setTag(viewHolder);
        }

        Contrat c = getItem(position);

        // A null item leaves the row's texts as they were, so a recycled row keeps the text it
        // showed before.
        if (c != null) {

            switch (c.getBranche()){
                case MRH:
                    viewHolder.details.setText(c.getCommune());
                    viewHolder.title.setText(R.string.sos_assistance_mrh);
                    break;
                case CHIEN_CHAT:
                    viewHolder.details.setText(c.getNom());
                    viewHolder.title.setText(R.string.sos_assistance_animaux);
                    break;
                case CCAR:
                    viewHolder.details.setText(c.getImmatriculation());
                    viewHolder.title.setText(R.string.sos_assistance_ccar);
                    break;
                // Any other branch falls back to the registration text and a generic title
                // followed by a space and the branch's string form.
                default:
                    viewHolder.details.setText(c.getImmatriculation());
                    viewHolder.title.setText(getContext().getString(R.string.sos_assistance) + " " + c.getBranche());
                    break;
            }
        }
        return convertView;
    }

    private class ItemAssisteurViewHolder{
        TextView title;
        TextView details;
    }
}
