/*
 * Backs a tabbed pager with fragments and titles added in pairs, so the same index picks both a
 * page and its tab title.
 */
package com.veldedor.adapter;

import android.support.v4.app.Fragment;

import java.util.ArrayList;
import java.util.List;

public class FragmentTabsAdapter extends android.support.v4.app.FragmentPagerAdapter {
    private final List<Fragment> fragments = new ArrayList<>();

    private final List<String> titles = new ArrayList<>();

    public FragmentTabsAdapter(android.support.v4.app.FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }


    /**
     * Appending to both lists at once keeps them the same length, which getItem and getPageTitle
     * rely on.
     */
    public void addFragment(Fragment fragment, String title) {
        fragments.add(fragment);
        titles.add(title);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }


}
