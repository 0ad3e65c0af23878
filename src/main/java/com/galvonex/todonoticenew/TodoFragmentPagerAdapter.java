package com.galvonex.todonoticenew;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;

public class TodoFragmentPagerAdapter extends FragmentPagerAdapter {

    private FragmentManager fragmentManager;
    private ArrayList<TodoNoticeFragment> mFragments;

    TodoFragmentPagerAdapter(FragmentManager fm, ArrayList<TodoNoticeFragment> mFragments) {
        super(fm);
        this.fragmentManager = fm;
        // The list is copied, so later changes to the caller's list do not change the pages.
        this.mFragments = new ArrayList<>();
        this.mFragments.addAll(mFragments);
    }

    /**
     * The empty body keeps each fragment alive when its page leaves the window.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // 不销毁Fragment
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }

    public TodoNoticeFragment getNoticeFragment(int index) {
        return mFragments.get(index);
    }

    @Override
    public Fragment getItem(int position) {
        return getNoticeFragment(position);
    }

    @Override
    public int getItemPosition(Object object) {
        // With POSITION_NONE, notifyDataSetChanged treats every item as moved and rebuilds it.
        return POSITION_NONE;
    }
}
