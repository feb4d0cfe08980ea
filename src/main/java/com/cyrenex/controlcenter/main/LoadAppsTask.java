/*
 * Loads all launchable apps in the background, sorts them by label and finds the currently
 * selected one. Then, on the UI thread, it fills the chooser's adapter and marks that position. A
 * null or empty app map leaves the result null, which shows an application-not-found toast
 * instead.
 */
package com.cyrenex.controlcenter.main;

import android.os.AsyncTask;

import com.cyrenex.controlcenter.inland.R;
import com.cyrenex.controlcenter.main.model.AppInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

final class LoadAppsTask extends AsyncTask<Object, Object, List<AppInfo>> {
    private ChooseAppSettings settings;
    LoadAppsTask(final ChooseAppSettings theSettings) {
        this.settings = theSettings;
    }
    
    @Override
    protected List<AppInfo> doInBackground(final Object ... objects) {
        final Map<String, AppInfo> appsHash = android.support.b.a.g.getLaunchableApps();
        List<AppInfo> appsList = null;
        if (appsHash != null && appsHash.size() > 0) {
            appsList = new ArrayList<AppInfo>(appsHash.values());
            Collections.sort(appsList, new AppNameComparator());
            // The index is stored on settings here and read back in onPostExecute to mark the
            // adapter position.
            settings.selectedIndex = ChooseAppSettings.findSelectedIndex(settings, appsList);
        }
        return appsList;
    }
    
    @Override
    protected void onPostExecute(final List<AppInfo> result) {
        // Nothing is touched once the screen is finishing, including the progress dialog.
        if (!this.settings.isFinishing()) {
            this.settings.dismissProgressDialog();
            if (result != null && result.size() > 0) {
                this.settings.appAdapter.setItems(result);
                this.settings.appAdapter.setSelectedPosition(this.settings.selectedIndex);
            } else {
                android.support.b.a.g.showToast(R.string.application_not_found);
            }
        }
    }
    
    @Override
    protected void onPreExecute() {
        ChooseAppSettings.showProgressDialog(this.settings);
    }
    
}
