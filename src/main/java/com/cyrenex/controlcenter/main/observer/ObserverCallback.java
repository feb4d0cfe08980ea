/*
 * Receives the observer that saw a change, so one callback can serve several.
 */
package com.cyrenex.controlcenter.main.observer;

/**
 * 系统设置发生变化时,使用这个callback回调信息
 *
 */
public interface ObserverCallback {

    void onSettingChanged(SettingObserver observer);

}
