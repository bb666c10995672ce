/*
 * Shows subscription step labels where the first step rows are marked done, with the icon visible
 * and black text, and later rows are dimmed with the icon hidden. Row views are recycled, and
 * their child views are cached in the view's tag.
 */
package fr.evbelix.assurone_android.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import fr.evbelix.assurone_android.R;

public class ResumeStepSubscAdapter extends ArrayAdapter<String> {

    private String[] values;
    /**
     * Number of completed steps; a row counts as done when its 1-based position is not above it.
     */
    private int step;

    public ResumeStepSubscAdapter(Context context, String[] values, int step) {
        super(context, R.layout.item_photo_check_subsc, values);
        this.values = values;
        this.step = step;
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        if (convertView == null)
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_photo_check_subsc, parent, false);

        // A freshly inflated view has no tag yet, so the holder below is created only once per
        // view.
        ItemDocumentContratViewHolder viewHolder = (ItemDocumentContratViewHolder) convertView.getTag();

        if (viewHolder == null) {
            viewHolder = new ItemDocumentContratViewHolder();
            viewHolder.label = (TextView) convertView.findViewById(R.id.label);
            viewHolder.image = (ImageView) convertView.findViewById(R.id.logo);
            convertView.setTag(viewHolder);
        }
        // A reused view is bound again for its new position.
        viewHolder.label.setText(values[position]);

        // With step 2, positions 0 and 1 (1 and 2 are not above 2) are done and position 2 is
        // dimmed.
        if (position + 1 > step) {
            viewHolder.image.setVisibility(View.GONE);
            viewHolder.label.setTextColor(getContext().getResources().getColor(R.color.black_50));
        } else {
            // Both branches set visibility and colour, so a recycled view never keeps the look of
            // its previous row.
            viewHolder.image.setVisibility(View.VISIBLE);
            viewHolder.label.setTextColor(getContext().getResources().getColor(R.color.black));
        }

        return convertView;
    }

    private class ItemDocumentContratViewHolder {
        TextView label;
        ImageView image;
    }

}
