/*
 * Drives the home grid of draggable entries, each made of a label, an icon and the icon's drawable
 * name, held in three parallel lists that every removal and swap updates together. The order comes
 * from the labels and icon names saved through Utils, or from the default resources on first run,
 * which are then saved. Callers read the current order back through getListName and
 * getListImageName. Binding shows a badge count on the entry whose label matches the contrat,
 * devis or suivre sinistre title when that count is above zero. It also forwards clicks and long
 * clicks to the drag listener.
 */
package fr.evbelix.assurone_android.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import fr.evbelix.assurone_android.R;
import fr.evbelix.assurone_android.helper.ItemTouchHelperViewHolder;
import fr.evbelix.assurone_android.listener.OnStartDragListener;
import fr.evbelix.assurone_android.utils.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Adapter of draggable lists on HomeFragment
 */
public class ItemHomeListAdapter extends RecyclerView.Adapter<ItemHomeListAdapter.ItemViewHolder> implements ItemTouchHelperAdapter {

    /**
     * List name
     */
    private List<String> mItems = new ArrayList<>();
    /**
     * List icons
     */
    private List<Drawable> mIcons = new ArrayList<>();
    /**
     * Drawable resource names in the same order as mIcons, kept so the order can be saved and
     * restored by name.
     */
    private List<String> mIconsName = new ArrayList<>();
    /**
     * Receives item clicks and long-click drag starts from every bound row.
     */
    private final OnStartDragListener mDragStartListener;
    /**
     * Context of container
     */
    private Context mContext;
    /**
     * These counts are static, so constructing a new adapter replaces the counts seen by every
     * instance.
     */
    private static int mNbIncoherenceContrat;
    private static int mNbIncoherenceDevis;
    private static int mNbIncoherenceSinistre;


    public ItemHomeListAdapter(Context context, OnStartDragListener dragListener, int nbIncoherenceContrat, int nbIncoherenceDevis, int nbIncoherenceSinistre) {
        mContext = context;
        mDragStartListener = dragListener;
        mNbIncoherenceContrat = nbIncoherenceContrat;
        mNbIncoherenceDevis = nbIncoherenceDevis;
        mNbIncoherenceSinistre = nbIncoherenceSinistre;

        // The saved lists are used only when both are non-null and non-empty, otherwise the
        // defaults are loaded and saved. Icons are paired with labels by index, so both saved
        // lists must share length and order.
        if ((Utils.getInstance(context).getHomeListName() != null && Utils.getInstance(context).getHomeListName().size() != 0) &&
                (Utils.getInstance(context).getHomeListImage() != null && Utils.getInstance(context).getHomeListImage().size() != 0)) {

            mItems = Utils.getInstance(context).getHomeListName();
            List<String> nameImgList = Utils.getInstance(context).getHomeListImage();
            for (int j = 0; j < nameImgList.size(); j++) {
                // Each saved name is resolved to a drawable id by name within this package, and
                // getIdentifier yields 0 for an unknown name.
                int idDrawable = context.getResources().getIdentifier(nameImgList.get(j),
                        "drawable", context.getPackageName());
                mIcons.add(context.getResources().getDrawable(idDrawable));
                mIconsName.add(nameImgList.get(j));
            }
        } else {
            // The defaults pair the name_items string array with the six icon names below by
            // index, so that array's order must match tabName.
            mItems.addAll(Arrays.asList(context.getResources().getStringArray(R.array.name_items)));

            String tabName[] = {"conseiller", "declarer_sinistre", "suivre_sinistre", "contrat", "devis", "aide"};
            for (String aTabName : tabName) {
                int idDrawable = context.getResources().getIdentifier(aTabName,
                        "drawable", context.getPackageName());
                mIcons.add(context.getResources().getDrawable(idDrawable));
                mIconsName.add(aTabName);
            }
            // The raw casts hold because in this branch mItems is still the initial ArrayList.
            // These saved lists become the order restored next time.
            Utils.getInstance(context).saveHomeListName((ArrayList) mItems);
            Utils.getInstance(context).saveHomeListImage((ArrayList) mIconsName);
        }
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ItemViewHolder holder, int position) {
        // Shrinks the icon height on some small dense screens before the icon is set.
        adapterToLittleScreen(holder.handleView);
        holder.textView.setText(mItems.get(position));
        holder.handleView.setImageDrawable(mIcons.get(position));
        // The label stored as the icon's tag lets onClickItem identify the entry from the clicked
        // view alone.
        holder.handleView.setTag(mItems.get(position));
        // Uses the system display metrics and sets the minimum width to half the screen width. The
        // integer division runs before the float conversion, so both 1080 and 1081 px give 540.
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        float widthScreen = metrics.widthPixels / 2;
        holder.handleView.setMinimumWidth((int) widthScreen);

        //MANAGE BADGE ------------------------------------------------------------------------ DISPLAY INCOHERENCE CONTRAT

        if (mNbIncoherenceContrat > 0 && holder.textView.getText().equals(mContext.getString(R.string.start_contrats_title))) {
            // The badge row is found by comparing the bound label with the localized title
            // strings. The branches are exclusive, so the first one whose count is positive and
            // whose title matches wins.
            holder.badgeText.setVisibility(View.VISIBLE);
            holder.badgeText.setText(String.valueOf(mNbIncoherenceContrat));
            //----------------------------------------------------------------------------------------------------- DISPLAY INCOHERENCE DEVIS
        } else if (mNbIncoherenceDevis > 0 && holder.textView.getText().equals(mContext.getString(R.string.start_devis_title))) {
            holder.badgeText.setVisibility(View.VISIBLE);
            holder.badgeText.setText(String.valueOf(mNbIncoherenceDevis));
            //----------------------------------------------------------------------------------------------------- DISPLAY INCOHERENCE SINISTRE
        } else if (mNbIncoherenceSinistre > 0 && holder.textView.getText().equals(mContext.getString(R.string.start_suivre_sinistre_title))) {
            holder.badgeText.setVisibility(View.VISIBLE);
            holder.badgeText.setText(String.valueOf(mNbIncoherenceSinistre));
        } else {
            // Every other row, or a matching row whose count is zero, hides the badge, which also
            // resets recycled holders.
            holder.badgeText.setVisibility(View.GONE);
        }
        //MANAGE BADGE ----------------------------------------------------------------------- END DISPLAY INCOHERENCE

        holder.handleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDragStartListener.onClickItem(v);
            }
        });

        holder.handleView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning false leaves the long click unconsumed after the drag is requested.
                mDragStartListener.onStartDrag(holder);
                return false;
            }
        });
    }

    @Override
    public void onItemDismiss(int position) {
        // All three lists are removed at the same index so labels, icons and names stay paired.
        mItems.remove(position);
        mIcons.remove(position);
        mIconsName.remove(position);
        notifyItemRemoved(position);
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        // Swaps the three lists in step and returns true to accept the move.
        Collections.swap(mItems, fromPosition, toPosition);
        Collections.swap(mIcons, fromPosition, toPosition);
        Collections.swap(mIconsName, fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);
        return true;
    }

    public void adapterToLittleScreen(ImageView handleView) {
        DisplayMetrics displayMetrics = null;
        displayMetrics = mContext.getResources().getDisplayMetrics();
        // Rebuilds the density in dpi from the scale factor: 1.5 × 160 = 240 is DENSITY_HIGH, and
        // 1.33125 × 160 = 213 is DENSITY_TV.
        int densityDpi = (int) (displayMetrics.density * DisplayMetrics.DENSITY_DEFAULT);
        int width = displayMetrics.widthPixels;
        int height = displayMetrics.heightPixels;

        // Only screens with a density above 1.3 and at most 480 px wide are changed. The icon
        // height becomes 70 dp on tv density or 40 dp on high density, converted to pixels (40 ×
        // 1.5 = 60 px), and other densities keep the layout height.
        if (displayMetrics.density > 1.3 && width <= 480) {
            Log.d("ItemHomeListAdapter", "Modify size item");

            if (densityDpi == DisplayMetrics.DENSITY_TV) {
                handleView.getLayoutParams().height = (int) (70 * displayMetrics.density);
            }

            if (densityDpi == DisplayMetrics.DENSITY_HIGH) {
                handleView.getLayoutParams().height = (int) (40 * displayMetrics.density);
            }
        }
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    /**
     * Returns the live list, so callers see later moves and removals.
     */
    public List<String> getListName() {
        return mItems;
    }

    /**
     * Icon names in the current order, aligned by index with getListName.
     */
    public List<String> getListImageName() {
        return mIconsName;
    }

    /**
     * View holder of a home item implementing {@link ItemTouchHelperViewHolder}; a long click
     * on its image starts a drag.
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder implements ItemTouchHelperViewHolder {

        public final TextView textView;
        public final ImageView handleView;
        public final TextView badgeText;

        public ItemViewHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.text);
            handleView = (ImageView) itemView.findViewById(R.id.image);
            badgeText = (TextView) itemView.findViewById(R.id.badge_home_textView);
        }

        @Override
        public void onItemSelected() {
        }

        @Override
        public void onItemClear() {
            // Resets the row background to color 0, which is fully transparent.
            itemView.setBackgroundColor(0);
        }
    }
}
