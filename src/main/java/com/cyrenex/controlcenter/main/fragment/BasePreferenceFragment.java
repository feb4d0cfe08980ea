/*
 * Base preference fragment whose onCreatePreferences does nothing, leaving subclasses to load
 * their own screens. Once the activity is created, it turns off nested scrolling on the view with
 * id R.id.list if the layout has one.
 */
package com.cyrenex.controlcenter.main.fragment;

import android.os.Bundle;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.support.v7.widget.RecyclerView;

import com.cyrenex.controlcenter.inland.R;

public class BasePreferenceFragment extends PreferenceFragmentCompat {
    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {

    }

     @Override
     public void onActivityCreated(Bundle savedInstanceState) {

         super.onActivityCreated(savedInstanceState);
         RecyclerView recyclerView = (RecyclerView) getView().findViewById(R.id.list);
         // The null check covers layouts that have no view with this id.
         if (recyclerView != null) {
             // With nested scrolling off, the list does not pass scroll deltas to a scrolling
             // parent.
             recyclerView.setNestedScrollingEnabled(false);
         }

     }

}
