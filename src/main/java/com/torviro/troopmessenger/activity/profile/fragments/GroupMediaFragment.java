/*
 * Leaves view creation to the base Fragment, which returns null when no layout id was given to its
 * constructor, so this fragment shows no view of its own.
 */
package com.torviro.troopmessenger.activity.profile.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

public class GroupMediaFragment extends Fragment {

    public GroupMediaFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);

    }
}
