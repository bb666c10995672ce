/*
 * Lists the pieces to photograph for a contract. Each row shows the piece's label, a type icon
 * picked from the photo type, and a status icon, color, validated mark and photo button driven by
 * the piece's state code. Tapping the photo button empties the temporary photo list, starts the
 * camera screen with the piece's details and passes the page name to the contract activity. Each
 * row's original text colors and validated-mark visibility are cached in its tags at inflation, so
 * every bind can restore them before applying state-specific changes.
 */
package fr.evbelix.assurone_android.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import fr.evbelix.assurone_android.R;
import fr.evbelix.assurone_android.activity.ContratActivity;
import fr.evbelix.assurone_android.activity.camera.CameraActivity_;
import fr.evbelix.assurone_android.model.Piece;
import fr.evbelix.assurone_android.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter servant pour la liste des pièces à photographier au sein d'un contrat
 */
public class ItemTakeDocumentAdapter extends ArrayAdapter<Piece> {

    private List<Piece> values;
    private String type;
    private String refContrat;
    private ContratActivity activity = null;
    private String namePage;

    public ItemTakeDocumentAdapter(Context context, List<Piece> objects, String typePhotos, String refContrat,
                                   ContratActivity activity, String namePage) {
        super(context, R.layout.item_photo_contrat_layout, objects);
        this.values = objects;
        this.type = typePhotos;
        this.refContrat = refContrat;
        this.activity = activity;
        this.namePage = namePage;
    }

    @NonNull
    @Override
    public View getView(final int position, View convertView, @NonNull ViewGroup parent) {

        ItemTakeDocumentAdapterViewHolder viewHolder;

        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_photo_contrat_layout, parent, false);
            // The layout's default text colors and mark visibility are captured only when the row
            // is first inflated, keyed by the child view ids. They therefore stay the layout
            // defaults even after a recycled row has been recolored.
            convertView.setTag(R.id.text_etat_photo, ((TextView) convertView.findViewById(R.id.text_etat_photo)).getTextColors());
            convertView.setTag(R.id.piece_accepted, convertView.findViewById(R.id.piece_accepted).getVisibility());
        }

        // A new holder is built on each bind; the one stored in the tag at the end is not read
        // back here.
        viewHolder = new ItemTakeDocumentAdapterViewHolder();
        viewHolder.imageType = (ImageView) convertView.findViewById(R.id.icon_document_piece);
        viewHolder.imageEtat = (ImageView) convertView.findViewById(R.id.image_etat_photo);
        viewHolder.priseDeVue = (TextView) convertView.findViewById(R.id.text_libelle_document);
        viewHolder.etatPiece = (TextView) convertView.findViewById(R.id.text_etat_photo);
        viewHolder.buttonPhoto = (Button) convertView.findViewById(R.id.button_photo);
        viewHolder.pieceValidee = (ImageView)convertView.findViewById(R.id.piece_accepted);
        viewHolder.layoutInfoButton = (RelativeLayout)convertView.findViewById(R.id.linear_etat_photo);



        // toUpperCase without a locale uses the device's default locale.
        viewHolder.priseDeVue.setText(values.get(position).getLibelle().toUpperCase());
        viewHolder.etatPiece.setText(values.get(position).getEtat().getLibelle());

        // Any type other than these two leaves the type icon as the layout or a recycled row had
        // it.
        if (type.equals("photos_pieces")) {
            viewHolder.imageType.setImageDrawable(getContext().getResources().getDrawable(R.drawable.photo_doc));
        } else if(type.equals("photos_vehicule")) {
            viewHolder.imageType.setImageDrawable(getContext().getResources().getDrawable(R.drawable.photo_vehicule));
        }

        // Codes 0 and 8 show the alert icon and code 2 the waiting icon. Any other code, 1
        // included, keeps whatever status icon the row already had.
        switch (values.get(position).getEtat().getCodeEtat()) {
            case 0:
                viewHolder.imageEtat.setImageDrawable(getContext().getResources().getDrawable(R.drawable.alert));
                break;
            case 2:
                viewHolder.imageEtat.setImageDrawable(getContext().getResources().getDrawable(R.drawable.attente));
                break;
            case 8:
                viewHolder.imageEtat.setImageDrawable(getContext().getResources().getDrawable(R.drawable.alert));
                break;
        }

        // Restores the cached defaults first, because the switch below changes at most one of
        // these and a recycled row may carry another state's changes.
        viewHolder.etatPiece.setTextColor((ColorStateList) convertView.getTag(R.id.text_etat_photo));
        viewHolder.pieceValidee.setVisibility((Integer) convertView.getTag(R.id.piece_accepted));
        viewHolder.layoutInfoButton.setVisibility(View.VISIBLE);
        viewHolder.buttonPhoto.setEnabled(true);
        // Code 0 turns the status text cherry, 1 shows the validated mark and hides the status
        // block, and 2 disables the photo button. Any other code keeps the defaults just restored.
        switch (values.get(position).getEtat().getCodeEtat()) {
            case 0: // RECU KO
                viewHolder.etatPiece.setTextColor(getContext().getResources().getColor(R.color.cherry));
                break;
            case 1:
                viewHolder.pieceValidee.setVisibility(View.VISIBLE);
                viewHolder.layoutInfoButton.setVisibility(View.GONE);
                break;
            case 2: // A RECU
                viewHolder.buttonPhoto.setEnabled(false);
                break;
        }


        viewHolder.buttonPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the position captured at bind time to pick the piece.
                launchCamera(position, type);
            }
        });

        convertView.setTag(viewHolder);

        return convertView;
    }

    private class ItemTakeDocumentAdapterViewHolder {
        ImageView imageType;
        ImageView imageEtat;
        TextView priseDeVue;
        TextView etatPiece;
        Button buttonPhoto;
        ImageView pieceValidee;
        RelativeLayout layoutInfoButton;
    }

    public void launchCamera(int position, String type) {
        // Without a detected camera the click has no effect.
        if (Utils.getInstance(getContext()).cameraDetected()) {
            // si on trouve la camera, on ouvre l'activity de prise de photos
            Utils.getInstance(getContext()).saveTmpListPhotos(new ArrayList<>());
            Intent cameraActivity = new Intent(getContext(), CameraActivity_.class);
            cameraActivity.putExtra("lbl", values.get(position).getLibelle()); // libellé document
            cameraActivity.putExtra("num_contrat", refContrat);
            cameraActivity.putExtra("code_angle_vue", values.get(position).getCode());
            cameraActivity.putExtra("id_piece", values.get(position).getIdPiece());
            cameraActivity.putExtra("type_photo", type);
            cameraActivity.putExtra("nb_photo", values.get(position).getNbrPhoto());
            cameraActivity.putExtra("recto_verso", values.get(position).isRectoVerso());
            getContext().startActivity(cameraActivity);
            // setOpenDoc receives the page name given to the constructor once the camera screen
            // has been started.
            this.activity.setOpenDoc(namePage);
        }
    }
}
