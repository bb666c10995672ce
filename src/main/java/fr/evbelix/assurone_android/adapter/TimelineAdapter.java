/*
 * Renders the steps of one claim as a vertical timeline in which each row shows a reformatted
 * date, a step label and a green line segment. The last row also shows a bubble and an end piece
 * coloured by whether the claim is closed. A step with a URL gets a button that shows a progress
 * dialog, downloads the PDF on an AsyncTask into the app's files directory and opens it in the PDF
 * viewer. Opening the PDF also dismisses the dialog that the click stored in the shared field.
 */
package fr.evbelix.assurone_android.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.pspdfkit.configuration.activity.PdfActivityConfiguration;
import com.pspdfkit.ui.PdfActivity;

import fr.evbelix.assurone_android.R;
import fr.evbelix.assurone_android.model.EtapeSinistre;
import fr.evbelix.assurone_android.model.Sinistre;
import fr.evbelix.assurone_android.utils.Utils;

import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class TimelineAdapter extends ArrayAdapter<EtapeSinistre> {

    private List<EtapeSinistre> values;
    private Sinistre sinistre;
    /**
     * This initializer runs after the ArrayAdapter constructor has stored the context, so
     * getContext() already returns it.
     */
    private String storageDirectory = getContext().getFilesDir().toString();

    public TimelineAdapter(Context context, List<EtapeSinistre> values, Sinistre sinistre) {
        super(context, R.layout.item_timeline, values);
        this.values = values;
        this.sinistre = sinistre;
    }

    @NonNull
    @Override
    public View getView(final int position, View convertView, @NonNull ViewGroup parent) {
        if (convertView == null)
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_timeline, parent, false);

        ItemTimelineViewHolder viewHolder = (ItemTimelineViewHolder) convertView.getTag();

        if (viewHolder == null) {
            viewHolder = new ItemTimelineViewHolder();
            viewHolder.date = (TextView) convertView.findViewById(R.id.date_timeline);
            viewHolder.textEtape = (TextView) convertView.findViewById(R.id.text_timeline);
            viewHolder.doc = (Button) convertView.findViewById(R.id.bt_url_doc);
            viewHolder.bulle = (ImageView) convertView.findViewById(R.id.bulle_timeline);

            viewHolder.gray = (SurfaceView) convertView.findViewById(R.id.line_gray_timeline);
            viewHolder.gray.setZOrderOnTop(true);
            viewHolder.green = (SurfaceView) convertView.findViewById(R.id.line_green_timeline);
            viewHolder.green.setZOrderOnTop(true);

            convertView.setTag(viewHolder);
        }

        //Paramètre des textView et Surfaces
        String date = transfomrDate(values.get(position).getDate());
        viewHolder.date.setText(date);
        viewHolder.textEtape.setText(values.get(position).getLibelle());

        if (position == 0) {
            GradientDrawable drawable = new GradientDrawable();
            drawable.setColor(getContext().getResources().getColor(R.color.avocado));
            // Radii come as x/y pairs for top-left, top-right, bottom-right and bottom-left, so
            // only the top of the first segment is rounded.
            drawable.setCornerRadii(new float[]{50f, 50f, 50f, 50f, 0, 0, 0, 0});
            viewHolder.green.setBackground(drawable);
        }

        // Every row except the last hides the bubble and end piece and lets the green line fill
        // the row; with three steps this applies to positions 0 and 1.
        if (position < values.size() - 1) {
            viewHolder.bulle.setVisibility(View.GONE);
            viewHolder.gray.setVisibility(View.GONE);
            viewHolder.green.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
        }

        if (position == values.size() - 1) {
            viewHolder.bulle.setVisibility(View.VISIBLE);
            viewHolder.gray.setVisibility(View.VISIBLE);
            // 32 dp converted to pixels, for example 64 px at a density of 2.0.
            viewHolder.green.getLayoutParams().height = (int) (32 * getContext().getResources().getDisplayMetrics().density);
            GradientDrawable drawable = new GradientDrawable();
            drawable.setCornerRadius(50f);
            // The end piece is green once the claim is closed and grey while it is still open.
            if (sinistre.isClos())
                drawable.setColor(getContext().getResources().getColor(R.color.avocado));
            else
                drawable.setColor(getContext().getResources().getColor(R.color.pinkishGrey));
            viewHolder.gray.setBackground(drawable);
        }


        String url = values.get(position).getUrl();
        //Si il y a une url vers un document
        if (url != null && url.length() > 0) {
            viewHolder.doc.setVisibility(View.VISIBLE);
            viewHolder.doc.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    displayProgressDialog();
                    //Nom du fichier
                    String fileName = "sinistre_" + sinistre.getRefSinistre() + "_" + values.get(position).getCode() + ".pdf";

                    //Download le fichier, l'enregistre et le visualise
                    dowloadAndSavePdf(values.get(position).getUrl(), fileName);
                }
            });
        } else {
            viewHolder.doc.setVisibility(View.GONE);
        }


        return convertView;
    }

    /**
     * Turns "dd/MM/yyyy" into the day plus the abbreviated month name in the default locale. A
     * date in another form is logged and shown as given.
     */
    private String transfomrDate(String dateEnter) {
        // Both formats use the default locale, so the month abbreviation follows the device
        // language.
        DateFormat dfStart = new SimpleDateFormat("dd/MM/yyyy");
        DateFormat dfEnd = new SimpleDateFormat("dd MMM");
        Date date = null;
        try {
            date = dfStart.parse(dateEnter);
        } catch (ParseException e) {
            e.printStackTrace();
            return dateEnter;
        }
        return dfEnd.format(date);
    }

    private void dowloadAndSavePdf(String url, String name) {
        // The URL and the file name travel as the task's two varargs, which doInBackground reads
        // back in that order.
        new DownloadFile().execute(url, name);
    }

    private class DownloadFile extends AsyncTask<String, Void, Void> {

        @Override
        protected Void doInBackground(String... strings) {
            String fileUrl = strings[0];
            String fileName = strings[1];

            // Uses the same directory and name that openPdf resolves, so the viewer reads the file
            // written here.
            File pdfFile = new File(storageDirectory, fileName);

            try {
                // A failure to create the file is only logged, and the download is attempted
                // anyway.
                pdfFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }

            Utils.downloadFile(fileUrl, pdfFile);

            // The PDF is opened at the end of the background work, once the download call has
            // returned.
            openPdf(fileName);
            return null;
        }

    }

    /**
     * Shows the local file with a default viewer configuration, then dismisses the dialog opened
     * by the click, if there is one.
     */
    private void openPdf(String name) {

        PdfActivityConfiguration config = new PdfActivityConfiguration.Builder(getContext()).build();

        Uri localDocument = Uri.fromFile(new File(storageDirectory, name));

        PdfActivity.showDocument(getContext(), localDocument, config);

        if (progressDialog != null)
            progressDialog.dismiss();
    }

    /**
     * Holds the most recent dialog; each click replaces it.
     */
    private ProgressDialog progressDialog;

    public void displayProgressDialog() {
        // The true flag makes the dialog indeterminate, so it shows no progress value.
        progressDialog = ProgressDialog.show(getContext(),
                getContext().getResources().getString(R.string.pull_to_refresh_refreshing_label),
                getContext().getResources().getString(R.string.wait_minutes),
                true);
    }

    private class ItemTimelineViewHolder {
        TextView date;
        TextView textEtape;
        Button doc;

        ImageView bulle;

        SurfaceView gray;
        SurfaceView green;
    }

}
