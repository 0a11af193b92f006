/*
 * Inflates the settings layout and opens a private SharedPreferences file when the view is
 * created. The click handler has an empty body.
 */
package com.torviro.troopmessenger.activity.profile.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import com.torviro.troopmessenger.R;

public class SettingsFragment extends Fragment implements View.OnClickListener {
    View rootView;
    RelativeLayout rl_password,rl_translate;
    SharedPreferences sharedPreferences;
    RelativeLayout rl_security;
    RelativeLayout rl_preference;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.setting_layout,container,false);
        // MODE_PRIVATE keeps the file readable only by this app. getActivity() must be non-null
        // here, so the fragment has to be attached when onCreateView runs.
        sharedPreferences = getActivity().getSharedPreferences("com.torviro.troopmessenger_SP", Context.MODE_PRIVATE);
        return rootView;
    }

    @Override
    public void onClick(View view) {

    }
}
