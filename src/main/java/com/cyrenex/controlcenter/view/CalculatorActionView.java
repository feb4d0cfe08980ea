/*
 * Calculator shortcut view: each constructor attaches a CalculatorAnimationEndListener to the
 * inherited fade-in animation and a FadeOutClickListener for clicks. openCalculator reads the
 * stored calculator app from SettingsStore. It either opens ChooseAppSettings for CALCULATOR_TYPE
 * or hands the app to launchApp with a CalculatorSettingsRunnable.
 */
package com.cyrenex.controlcenter.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.cyrenex.controlcenter.core.SettingsStore;
import com.cyrenex.controlcenter.main.ChooseAppSettings;
import com.cyrenex.controlcenter.main.ControlType;

public class CalculatorActionView extends ImageViewClickAnimation
{
    public CalculatorActionView(Context context)
    {
        super(context);
        setupClickListener();
    }

    public CalculatorActionView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.setupClickListener();
    }

    public CalculatorActionView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        setupClickListener();
    }

    private void setupClickListener()
    {
        this.fadeInAnimation.setAnimationListener(new CalculatorAnimationEndListener(this));
        setOnClickListener(new FadeOutClickListener(this));
    }

    // Opens the chosen calculator app, or lets the user choose one if none is set
    static void openCalculator(CalculatorActionView view)
    {
        String calculatorApp = SettingsStore.getInstance().getCalculatorApplication();
        // TextUtils.isEmpty treats null and an empty string alike, so either one sends the user to
        // the chooser.
        if (TextUtils.isEmpty(calculatorApp))
        {
            ChooseAppSettings.start(view.context, ControlType.CALCULATOR_TYPE);
        }
        else
        {
            launchApp(view.context, calculatorApp, new CalculatorSettingsRunnable(view));
        }
    }
}
