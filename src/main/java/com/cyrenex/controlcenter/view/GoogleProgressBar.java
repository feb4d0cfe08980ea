/*
 * ProgressBar whose indeterminate drawable is built from an integer color array resource. The
 * shorter constructors chain into the three-argument one with the platform's default progress bar
 * style, so every path installs the drawable.
 */
package com.cyrenex.controlcenter.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.cyrenex.controlcenter.inland.R;

public class GoogleProgressBar extends ProgressBar {

    public GoogleProgressBar(Context context) {
        this(context, null);
    }

    public GoogleProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.progressBarStyle);
    }

    public GoogleProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Skipped in the layout editor's preview, where the default indeterminate drawable stays.
        if ( !this.isInEditMode() ) {
            this.setIndeterminateDrawable( new GoogleColorsBuilder( context )
                    .setColors( this.getResources().getIntArray( R.array.google_colors ) )
                    .build()
            );
        }
    }

}
