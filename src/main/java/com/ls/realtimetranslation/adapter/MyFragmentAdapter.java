/*
 * Backs a tabbed pager with a fragment list and a title list that are looked up by the same index.
 */
package com.ls.realtimetranslation.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

public class MyFragmentAdapter extends FragmentPagerAdapter {

    private List<Fragment> mFragments;//切换的fragment数组
    private List<String> mTitles;//tab的标签数组

    public MyFragmentAdapter(FragmentManager fm, List<Fragment> fragments, List<String> titles) {
        super(fm);
        mFragments = fragments;
        mTitles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        // A null fragment list counts as zero pages. getPageTitle has no such guard, so the titles
        // list needs an entry for every fragment index.
        return null == mFragments ? 0 : mFragments.size();
    }

    //配置titles
    @Override
    public CharSequence getPageTitle(int position) {
        return mTitles.get(position);
    }

}
