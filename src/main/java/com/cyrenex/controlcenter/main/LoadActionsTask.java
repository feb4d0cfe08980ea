/*
 * Builds the custom action screen's two lists in the background. Apps saved in the eight custom
 * slots become the selected list, and every other app goes to the other-apps list. doInBackground
 * fills the activity's selectedApps, unselectedApps and otherApps collections directly.
 * onPostExecute, on the UI thread, then pushes them into the two adapters and closes the progress
 * dialog opened in onPreExecute.
 */
package com.cyrenex.controlcenter.main;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.cyrenex.controlcenter.core.SettingsStore;
import com.cyrenex.controlcenter.main.model.AppInfo;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

final class LoadActionsTask extends AsyncTask<Void, Void, Void> {
    private CustomActionActivity activity;
    LoadActionsTask(final CustomActionActivity aActivity) {
        activity = aActivity;
    }
    
    @Override
    protected Void doInBackground(final Void ... params) {
        final Map<String, AppInfo> installedApps = android.support.b.a.g.getLaunchableApps();
        // Slots are read in order and the first empty one ends the list, matching how
        // SaveActionsRunnable fills unused slots with empty strings.
        for (int i = 0; i < 8; i++) {
            String packageName = SettingsStore.getInstance().getCustomChoose(i);
            if (TextUtils.isEmpty(packageName)) {
                break;
            }
            // Each of the two checks moves a matching app out of its map into selectedApps, so it
            // does not also land among the other apps.
            if (activity.unselectedApps.containsKey(packageName)) {
                activity.selectedApps.add(activity.unselectedApps.get(packageName));
                activity.unselectedApps.remove(packageName);
            }
            if (installedApps != null 
                    && installedApps.containsKey(packageName)) {
                activity.selectedApps.add(installedApps.get(packageName));
                installedApps.remove(packageName);
            }
        }
        
        // With nothing saved, the first selectedLimit entries of unselectedApps, in that map's
        // iteration order, become the default selection.
        if (activity.selectedApps.size() == 0) {
            List<AppInfo> unselected = new LinkedList<AppInfo>(
                    activity.unselectedApps.values());
            for (int i = 0; i < CustomActionActivity.selectedLimit; i++) {
                AppInfo info = unselected.get(i);
                activity.selectedApps.add(info);
                activity.unselectedApps.remove(info.packageName);
            }
        }
        
        // The other apps list the leftover unselectedApps first, in map order, then the remaining
        // launchable apps sorted by label.
        activity.otherApps.addAll(activity.unselectedApps.values());
        if (installedApps != null && installedApps.size() > 0) {
            List<AppInfo> otherApps = new LinkedList<AppInfo>(
                    installedApps.values());
            Collections.sort(otherApps, new AppNameComparator());
            activity.otherApps.addAll(otherApps);
        }
        
        return null;
    }
    
    @Override
    protected void onPostExecute(final Void result) {
        if (!activity.isFinishing()) {
            activity.dismissProgressDialog();
            activity.selectedAdapter.setItems(activity.selectedApps);
            activity.appsAdapter.setItems(activity.otherApps);
        }
    }
    
    @Override
    protected void onPreExecute() {
        activity.showProgressDialog();
    }
}
