/*
 * Feeds a fragment pager with one document-list fragment per entry of a list of document-type
 * keys. Each fragment gets a localized section title derived from its key and a 1-based section
 * number through its argument bundle.
 */
package fr.evbelix.assurone_android.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import fr.evbelix.assurone_android.R;
import fr.evbelix.assurone_android.fragment.contrat.ListeDocumentsContratsFragment_;

import java.util.List;

public class PageDocumentsContratAdapter extends FragmentStatePagerAdapter {

    private Context mContext;
    private List<String> mListeTypeDocs;

    public PageDocumentsContratAdapter(Context context, FragmentManager fm, List<String> listeTypeDocs) {
        super(fm);
        mContext = context;
        mListeTypeDocs = listeTypeDocs;
    }

    @Override
    public Fragment getItem(int i) {
        Fragment fragment = new ListeDocumentsContratsFragment_();
        Bundle args = new Bundle();
        // The key becomes a localized title here; for example, "avis_echeance" gives the
        // title_avis_echeance string.
        String nameType = returnTypeDocs(mListeTypeDocs.get(i));
        args.putString("section_name", nameType);
        // The fragment sees pages numbered from 1, so index 0 is sent as section 1.
        args.putInt("section_number", i + 1);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getCount() {
        return mListeTypeDocs != null ? mListeTypeDocs.size() : 1;
    }

    @Override
    public String getPageTitle(int position) {
        // Titles ignore the document type and only count pages from 1, so position 2 reads "OBJECT
        // 3".
        return "OBJECT " + (position + 1);
    }


    /**
     * Only three keys are recognised; any other key matches no case and yields an empty title.
     */
    public String returnTypeDocs(String nameType) {
        String string = "";
        switch (nameType) {
            case ("photos_vehicule"):
                string = mContext.getResources().getString(R.string.title_mon_vehicule);
                break;

            case ("avis_echeance"):
                string = mContext.getResources().getString(R.string.title_avis_echeance);
                break;

            case ("photos_pieces"):
                string = mContext.getResources().getString(R.string.title_mes_documents);
                break;
        }
        return string;
    }
}
