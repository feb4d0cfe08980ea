/*
 * Animator property for PlayPauseDrawable.progress; the setter stores the value and calls
 * invalidateSelf, so each animation frame triggers a redraw.
 */
package com.cyrenex.controlcenter.view;

import android.util.Property;

final class PlayPauseProgressProperty extends Property<PlayPauseDrawable, Float>
{
    PlayPauseProgressProperty(Class<Float> clazz, String name)
    {
        super(clazz, name);
    }

    @Override
    public final Float get(PlayPauseDrawable object)
    {
        return object.progress;
    }

    @Override
    public final void set(PlayPauseDrawable object, Float value)
    {
        object.progress = value;
        object.invalidateSelf();
    }
}
