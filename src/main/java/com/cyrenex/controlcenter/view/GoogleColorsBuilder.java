package com.cyrenex.controlcenter.view;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.cyrenex.controlcenter.inland.R;

/**
 * Builds a drawable from the Google colors.
 */
public class GoogleColorsBuilder {

    private int[] colors;

    /**
     * Starts from the color array resource; setColors can replace it before build is called.
     */
    public GoogleColorsBuilder(Context context) {
        colors = context.getResources().getIntArray(R.array.google_colors);
    }

    /**
     * Each call creates a new FourDotsDrawable over the current colors array.
     */
    public final Drawable build() {
        return new FourDotsDrawable(colors);
    }

    /**
     * You can change the standard drawable colors by choosing your own..
     *
     * @param colors the array of colors
     * @return the current builder
     */
    public final GoogleColorsBuilder setColors(int[] colors) {
        // Rejects a null array or one of fewer than four colors, the number the drawable reads.
        if (null == colors || colors.length < 4) {
            throw new IllegalArgumentException("Your color array must contains at least 4 values");
        }
        this.colors = colors;
        return this;
    }
}
