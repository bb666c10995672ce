/*
 * Lists a contract's documents by label and shows a signed mark next to the mandate and contract
 * documents when the hosting contract screen reports them signed. The signature state is read by
 * casting the stored context to the contract activity, so the adapter has to be built with that
 * activity as its context.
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
import fr.evbelix.assurone_android.activity.ContratActivity;
import fr.evbelix.assurone_android.model.Document;

import java.util.List;

/**
 * Adapter servant pour la liste des documents d'un contrat au sein d'un contrat
 */

public class ItemDocumentContratAdapter extends ArrayAdapter<Document> {

    private List<Document> items = null;
    private Context context = null;

    public ItemDocumentContratAdapter(Context context, List<Document> documents) {
        super(context, 0, documents);
        this.items = documents;
        this.context = context;
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {

        ItemDocumentContratViewHolder viewHolder;

        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_documents_contrat, parent, false);
        }

        // A recycled row carries its holder in the tag. A newly inflated row gets one built and
        // attached once.
        viewHolder = (ItemDocumentContratViewHolder) convertView.getTag();

        if(viewHolder == null){
            viewHolder = new ItemDocumentContratViewHolder();
            viewHolder.doc = (TextView)convertView.findViewById(R.id.bt_document_contrat);
            viewHolder.image = (ImageView)convertView.findViewById(R.id.image_doc);
            viewHolder.imageSign = (ImageView)convertView.findViewById(R.id.image_sign);
            convertView.setTag(viewHolder);
        }

        Document d = getItem(position);
        if (d != null) {
            viewHolder.doc.setText(d.getLibelle());
        }

        // Only the codes MANDAT_SEPA and CONTRAT can show the mark, each tied to its own signed
        // flag, and any other code hides it. Visibility is set on every bind, so a recycled row
        // does not keep another document's mark.
        if ((d.getCode().equals("MANDAT_SEPA") && ((ContratActivity)context).getContrat().isMandatSigne()) ||
                (d.getCode().equals("CONTRAT") && ((ContratActivity)context).getContrat().isContratSigne())) {
            viewHolder.imageSign.setVisibility(View.VISIBLE);
        } else {
            viewHolder.imageSign.setVisibility(View.GONE);
        }

        return convertView;
    }

    private class ItemDocumentContratViewHolder{
        TextView doc;
        ImageView image;
        ImageView imageSign;
    }
}
