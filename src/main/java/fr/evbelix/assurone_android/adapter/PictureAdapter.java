package fr.evbelix.assurone_android.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import fr.evbelix.assurone_android.R;
import fr.evbelix.assurone_android.activity.camera.PicturePreviewActivity_;
import fr.evbelix.assurone_android.helper.BitmapHelper;
import fr.evbelix.assurone_android.model.PiecesJustificativesToUpload;
import fr.evbelix.assurone_android.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Shows picture file paths as thumbnails. A drag swaps two entries, and a swipe removes the entry
 * from this list and from the persisted upload list.
 */
public class PictureAdapter extends RecyclerView.Adapter<PictureAdapter.ViewHolder> implements ItemTouchHelperAdapter{

    private Context mContext;
    private ArrayList<String> mListePieces;
    private boolean mRectoVerso;
    private String typeListe;

    // Provide a suitable constructor (depends on the kind of dataset)
    public PictureAdapter(Context context, ArrayList<String> listePieces, String typeListe, boolean rectoVerso) {
        mContext = context;
        mListePieces = listePieces;
        this.typeListe=typeListe;
        mRectoVerso = rectoVerso;
    }

    // Provide a reference to the views for each data item
    // Complex data items may need more than one view per item, and
    // you provide access to all the views for a data item in a view holder
    public static class ViewHolder extends RecyclerView.ViewHolder {
        // each data item is just a string in this case
        public View view;
        public ImageView image;
        public TextView text;

        public ViewHolder(View v, ImageView img, TextView txt) {
            super(v);
            view = v;
            image =img;
            text = txt;
        }
    }


    @Override
    public PictureAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_picture_little_preview, parent, false);
        ImageView imgV = (ImageView)v.findViewById(R.id.item_picture);
        TextView textV = (TextView)v.findViewById(R.id.item_picture_text);
        ViewHolder vh = new ViewHolder(v, imgV, textV);
        return vh;
    }

    /**
     * Each path is decoded at the list thumbnail size, then rotated 180 degrees in portrait and
     * -90 degrees otherwise.
     */
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // - get element from your dataset at this position
        // - replace the contents of the view with that element
        int thumbSize = mContext.getResources().getDimensionPixelSize(R.dimen.width_liste_photo);
        holder.image.setImageBitmap(BitmapHelper.decodeSampledBitmap(mListePieces.get(position), thumbSize, thumbSize));

//        Rotate only demi circle if portrait
        if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
            holder.image.setRotation(180);
        }
        else {
//        Rotate -90 otherwise
            holder.image.setRotation(-90);
        }

        // Only positions 0 and 1 get the recto and verso labels. Without recto-verso the label is
        // hidden.
        if (mRectoVerso){
            if (position == 0){
                holder.text.setText(R.string.recto);
            }
            if (position == 1){
                holder.text.setText(R.string.verso);
            }
        }
        else{
            holder.text.setVisibility(View.GONE);
        }
        // The position is read at click time with getAdapterPosition, so moved or removed items
        // still open the right picture. An empty path opens nothing.
        holder.view.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Get the path of the clicked item
                int clickedPosition = holder.getAdapterPosition();
                if (clickedPosition == RecyclerView.NO_POSITION){
                    return;
                }
                String itemPath = mListePieces.get(clickedPosition);
                if (itemPath.length() > 0 ){
                    Intent i = new Intent(mContext, PicturePreviewActivity_.class);
                    i.putExtra("picture_path", itemPath);
                    i.putExtra("type_photo", typeListe);
                    mContext.startActivity(i);
                }
            }
        });

    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        // The list is swapped before notifyItemMoved so the data matches what the view shows.
        Collections.swap(mListePieces, fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);
        return true;
    }

    @Override
    public void onItemDismiss(int position) {
        // Every upload entry whose path equals the dismissed picture's path is removed, and the
        // list is saved after each removal.
        List<PiecesJustificativesToUpload> listPiecesJustificativesToUpload = Utils.getInstance(mContext).getListPiecesJustificativesToUpload();
        for (int i = 0 ; i < listPiecesJustificativesToUpload.size() ; i++){
            if (mListePieces.get(position).equals(listPiecesJustificativesToUpload.get(i).getPicturePath())) {
                listPiecesJustificativesToUpload.remove(i);
                i--;
                Utils.getInstance(mContext).saveListPiecesJustificativesToUpload(listPiecesJustificativesToUpload);
            }
        }
        // The range check keeps remove from throwing when the position is past the end of the
        // list.
        if (position < mListePieces.size()) {
            mListePieces.remove(position);
            notifyItemRemoved(position);
        }
    }
    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return mListePieces.size();
    }

}
