package com.cyrenex.controlcenter.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;

/**
 * A wait dialog with no title or frame: only the four-dot GoogleProgressBar over the dimmed
 * screen.
 */
public final class DotsProgressDialog extends Dialog
{
    public DotsProgressDialog(Context context)
    {
        super(context);
        // The title feature has to be requested before setContentView, or the window throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(new GoogleProgressBar(context));
        // A transparent window background removes the dialog's frame, leaving only the dots over
        // the dim.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }
}
