/*
 * ViewPager adapter over a list of MainEditFragment pages owned by the caller. getItem returns the
 * stored fragment for a page and gives it a "position" argument. getItemPosition returns -2,
 * PagerAdapter.POSITION_NONE, so every page is rebuilt after removeFragment drops an entry and
 * calls notifyDataSetChanged.
 */
package com.torviro.troopmessenger.activity.imageEditing.Fragments;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.torviro.troopmessenger.CustomView.ScanObj;

import java.util.ArrayList;
import java.util.List;

public class ImageAdapter extends FragmentStatePagerAdapter {
    public List<MainEditFragment> mainEditFragments;

    public ImageAdapter(FragmentManager fragmentManager, List<MainEditFragment> list, ArrayList<ScanObj> arrayList) {
        super(fragmentManager);
        // The list reference is kept, not copied, so removals here change the caller's list too.
        this.mainEditFragments = list;
    }

    public Fragment getItem(int i) {
        MainEditFragment mainEditFragment = this.mainEditFragments.get(i);
        Bundle bundle = new Bundle();
        bundle.putInt("position", i);
        mainEditFragment.setArguments(bundle);
        return mainEditFragment;
    }

    public int getItemPosition(Object obj) {
        return -2;
    }

    public int getCount() {
        return this.mainEditFragments.size();
    }

    public void removeFragment(int i) {
        try {
            this.mainEditFragments.remove(i);
            notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
