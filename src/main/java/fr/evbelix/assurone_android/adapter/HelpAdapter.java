/*
 * Feeds a pager with one help fragment per string in the list given to the constructor. The page
 * count is that list's size, and each page index picks its string.
 */
package fr.evbelix.assurone_android.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import fr.evbelix.assurone_android.fragment.HelpFragment_;

import java.util.List;

/**
 * Adapter for ViewPager on Help Activity
 */
public class HelpAdapter extends FragmentStatePagerAdapter {

    private Context mContext;

    /**
     * List ViewPager
     */
    private List<String> mListPager;

    public HelpAdapter(Context context, FragmentManager fm, List<String> listPager) {
        super(fm);
        this.mContext = context;
        this.mListPager = listPager;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = new HelpFragment_();
        Bundle args = new Bundle();
        String nameType = this.mListPager.get(position);
        // The fragment reads its section from the "section_name" argument. A new fragment and
        // bundle are built on every call, and the state pager adapter keeps or restores the pages
        // it has created.
        args.putString("section_name", nameType);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public int getCount() {
        return this.mListPager.size();
    }
}
