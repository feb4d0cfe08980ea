/*
 * Plain data for one app, used by the three list adapters; when icon is null they load the icon
 * from packageName instead.
 */
package com.cyrenex.controlcenter.main.model;

import android.graphics.drawable.Drawable;

import java.io.Serializable;

/**
 * 应用信息
 */
public final class AppInfo implements Serializable {
    /**
     * 应用label
     */
    public String label;

    /**
     * 应用图标
     */
    public Drawable icon;

    /**
     * 包名
     */
    public String packageName;
    /**
     * 标签
     */
    public String tag;

    public AppInfo() {
    }

    /**
     * tag stays null here.
     */
    public AppInfo(String mLabel, String mPkg, Drawable mIcon) {
        label = mLabel;
        packageName = mPkg;
        icon = mIcon;
    }


}
