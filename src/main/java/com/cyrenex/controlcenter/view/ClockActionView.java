/*
 * An image view with a click animation that wires each instance to clock handling. The fade-in's
 * end triggers ClockAnimationEndListener, and a click goes through FadeOutClickListener.
 * openClockApp reads the stored clock application. When none is stored it opens the app chooser
 * for the clock control; otherwise it launches the stored app and passes a ClockSettingRunnable
 * along.
 */
package com.cyrenex.controlcenter.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.cyrenex.controlcenter.core.SettingsStore;
import com.cyrenex.controlcenter.main.ChooseAppSettings;
import com.cyrenex.controlcenter.main.ControlType;

public class ClockActionView extends ImageViewClickAnimation {
    public ClockActionView(Context context) {
        super(context);
        // Each of the three constructors repeats this wiring, so the view behaves the same whether
        // it is built in code or inflated from XML.
        fadeInAnimation.setAnimationListener(new ClockAnimationEndListener(this));
        setOnClickListener(new FadeOutClickListener(this));
    }

    public ClockActionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        fadeInAnimation.setAnimationListener(new ClockAnimationEndListener(this));
        setOnClickListener(new FadeOutClickListener(this));
    }

    public ClockActionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        fadeInAnimation.setAnimationListener(new ClockAnimationEndListener(this));
        setOnClickListener(new FadeOutClickListener(this));
    }

    // Opens the chosen clock app, or lets the user choose one if none is set
    static void openClockApp(ClockActionView view) {
        String clockApp = SettingsStore.getInstance().getClockApplication();
        // TextUtils.isEmpty is true for both null and "", so an unset or blank setting both lead
        // to the chooser.
        if (TextUtils.isEmpty(clockApp)) {
            ChooseAppSettings.start(view.context, ControlType.CLOCK_TYPE);
        } else {
            launchApp(view.context, clockApp, new ClockSettingRunnable(view));
        }
    }
}
