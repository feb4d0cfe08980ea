package com.cyrenex.controlcenter.view;

import android.content.Context;
import android.content.DialogInterface;

/**
 * What a DialogBuilder has been given so far; create() reads it to build the dialog.
 */
final class DialogParams
{
    final Context context;
    final int theme;
    CharSequence title;
    CharSequence message;
    CharSequence positiveButtonText;
    DialogInterface.OnClickListener positiveButtonListener;
    CharSequence negativeButtonText;
    DialogInterface.OnClickListener negativeButtonListener;
    /**
     * Both default to true, so back and outside touches close the dialog unless the builder
     * changes them.
     */
    boolean cancelable = true;
    boolean canceledOnTouchOutside = true;

    DialogParams(Context context, int theme)
    {
        this.context = context;
        this.theme = theme;
    }
}
