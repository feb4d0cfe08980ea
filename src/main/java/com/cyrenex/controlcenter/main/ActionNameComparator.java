package com.cyrenex.controlcenter.main;

import com.cyrenex.controlcenter.main.model.AppInfo;

import java.util.Comparator;

/**
 * Orders apps by label, case-sensitively; a null label throws.
 */
final class ActionNameComparator implements Comparator<AppInfo> {
    @Override
    public int compare(AppInfo app0, AppInfo app1) {
        return app0.label.compareTo(app1.label);
    }
}
