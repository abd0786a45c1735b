/*
 * Backs a ViewPager with a fixed list of fragments and a matching array of tab titles. getItem and
 * getCount read the list, and getPageTitle reads the array at the same position.
 */
package com.valdaria.taxiproxi.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * Pages of a ViewPager, one fragment per tab. getPageTitle gives the tab labels to
 * TabLayout.setupWithViewPager.
 */
public class PagerAdapter extends FragmentPagerAdapter {

    private ArrayList<Fragment> fragments;
    /**
     * Must hold at least as many entries as fragments, or getPageTitle throws
     * ArrayIndexOutOfBoundsException for the extra positions.
     */
    private String[] titles;

    public PagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments, String[] titles) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        // The page count comes from the fragment list alone; the length of the titles array is
        // never checked against it.
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }
}
