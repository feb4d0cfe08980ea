/*
 * Subclass of ImageViewClickAnimation with no behaviour of its own; its three constructors only
 * forward to the matching parent constructors, so it can be inflated from layout XML.
 */
package com.cyrenex.controlcenter.view;

import android.content.Context;
import android.util.AttributeSet;

public class FlashActionView extends ImageViewClickAnimation {

    public FlashActionView(Context context) {
        super(context);
    }

    public FlashActionView(Context context, AttributeSet attributeSet) {
        super( context, attributeSet );
    }

    public FlashActionView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super( context, attributeSet, defStyleAttr );
    }

}
