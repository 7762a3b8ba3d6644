/*
 * Gives the ViewPager one ParallaxFragment per record, made fresh each time the pager asks for a
 * position. getItem packs the record's position, title and PageId into the fragment's arguments
 * and hands the fragment this adapter. getCount treats a null list as no pages.
 */
package com.belvaren.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.belvaren.ParallaxFragment;
import com.cyvolia.api.CyvoliaFeedRecord;

import java.util.List;

/**
 * One ParallaxFragment per feed record, in feed order.
 */
public class AdapterPages extends FragmentStatePagerAdapter {

    private final List<CyvoliaFeedRecord> records;

    public AdapterPages(FragmentManager fm, List<CyvoliaFeedRecord> records) {
        super(fm);
        this.records = records;
    }

    @Override
    public Fragment getItem(int position) {
        CyvoliaFeedRecord record = records.get(position);
        Bundle args = new Bundle();
        args.putInt("position", position);
        args.putString("label", record.PageTitle);
        // action_url and page_id both carry the record's PageId.
        args.putString("action_url", record.PageId);
        args.putString("page_id", record.PageId);
        ParallaxFragment fragment = new ParallaxFragment();
        fragment.setArguments(args);
        fragment.setAdapter(this);
        return fragment;
    }

    @Override
    public int getCount() {
        return records != null ? records.size() : 0;
    }
}
