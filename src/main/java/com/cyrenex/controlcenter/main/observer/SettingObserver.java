/*
 * Base for system-setting observers: a subclass lists its URIs, register subscribes this one
 * observer to all of them, and each change reaches the listener with the observer itself. Set the
 * listener before register, since changes that arrive while it is null are dropped.
 */
package com.cyrenex.controlcenter.main.observer;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;

/**
 * 系统设置观察者
 * <pre>
 *     SettingObserver observer
 *          = new BrightnessObserver(context);
 *    observer.setListener(callback).register();
 *    ...
 *    observer.unregister();
 * </pre>
 *
 */

public abstract class SettingObserver extends ContentObserver {

    protected ObserverCallback listener;
    protected Context context;

    private ContentResolver resolver;

    public SettingObserver(Context context) {
        // No Handler, so callbacks run on the delivering thread rather than the main thread.
        super(null);
        this.context = context;
        this.resolver = context.getContentResolver();
    }

    /**
     * @param listener for observer callback 观察者回调
     * @return this
     */
    public SettingObserver setListener(ObserverCallback listener) {
        this.listener = listener;
        return this;
    }

    /**
     * register the observer 注册观察者
     */
    public void register() {
        if (resolver != null) {
            // false: only the exact URIs are watched, not their descendants.
            for (Uri uri : getUris())
                resolver.registerContentObserver(uri, false, this);
        }
    }

    /**
     * unregister and drop the listener 注销观察者 清除回调
     */
    public void unregister() {
        if (resolver != null)
            resolver.unregisterContentObserver(this);
        // Cleared so that a change delivered late cannot reach the old callback.
        listener = null;
    }

    public abstract Uri[] getUris();

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
        if (listener != null)
            listener.onSettingChanged(this);
    }

}
