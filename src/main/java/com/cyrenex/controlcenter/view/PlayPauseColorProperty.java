/*
 * Property adapter that lets an animator read and write a PlayPauseView's colour through getColor
 * and setColor, boxed as Integer.
 */
package com.cyrenex.controlcenter.view;

import android.util.Property;

final class PlayPauseColorProperty extends Property<PlayPauseView, Integer>
{
    PlayPauseColorProperty(Class<Integer> clazz, String name)
    {
        super(clazz, name);
    }

    @Override
    public final Integer get(PlayPauseView object)
    {
        return object.getColor();
    }

    @Override
    public final void set(PlayPauseView object, Integer value)
    {
        object.setColor(value);
    }
}
