package com.cyrenex.controlcenter;

import com.cyrenex.controlcenter.inland.R;

/**
 * Attribute sets that the custom views read with obtainStyledAttributes. Each view reads its set
 * by position, so the order of each array is the order of the indices that view reads (and the
 * ascending order of the ids, since the attributes are declared in this order).
 */
public final class StyleableAttrs
{
    /**
     * 0 alpha position, 1 bar height, 2 bar margin, 3 background colour, 4 colour position,
     * 5 colour array, 6 vertical, 7 maximum position, 8 show alpha bar, 9 thumb height.
     */
    public static final int[] ColorSeekBar = {
            R.attr.alphaBarPosition, R.attr.barHeight, R.attr.barMargin, R.attr.bgColor,
            R.attr.colorBarPosition, R.attr.colorSeeds, R.attr.isVertical, R.attr.maxPosition,
            R.attr.showAlphaBar, R.attr.thumbHeight
    };

    /**
     * 0 label text, 1 label text appearance, 2 entries.
     */
    public static final int[] NAMED_SPINNER = {
            R.attr.labelText, R.attr.labelTextAppearance, R.attr.spinnerEntries
    };

    /**
     * 0 label text size, 1 dot size, 2 ring stroke width, 3 line and dot colour, 4 line width,
     * 5 space below the labels, 6 ring colour, 7 label texts, 8 label colour.
     */
    public static final int[] SLIDE_CHOOSE_VIEW = {
            R.attr.chooseTextSize, R.attr.dotSize, R.attr.dotStrokeWidth, R.attr.lineColor,
            R.attr.lineWidth, R.attr.sliderBottomPadding, R.attr.thumbColor, R.attr.titles,
            R.attr.titlesColor
    };

    /**
     * Constants only, so this class is never instantiated. A new attribute must go at its sorted
     * position, and every index a view reads after it shifts by one.
     */
    private StyleableAttrs()
    {
    }
}
