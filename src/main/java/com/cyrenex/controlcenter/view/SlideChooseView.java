/*
 * Draws a horizontal track with one dot per tab and each tab's label below it, marking the
 * selected tab with a ring. A touch shows a filled dot that follows the finger along the track. On
 * release the position snaps to the nearest tab, and the listener hears of a changed index.
 * onMeasure computes tabSpacing and labelBaseline, which onDraw and onTouchEvent both use, so
 * drawing and touch handling rely on a measure pass having run.
 */
package com.cyrenex.controlcenter.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

import com.cyrenex.controlcenter.StyleableAttrs;

import java.util.ArrayList;
import java.util.List;

/**
 * 一排带文字的点和一个滑动的点。
 * Tab can be interacted by touching the slide view.
 */
public class SlideChooseView extends View{
	private float touchX;
	private boolean dragging = false;
	private int selectedIndex = 0;
	private List<Rect> labelBounds;
	private int labelBaseline;
	private String[] tabs;
	private float tabSpacing;
	private Paint trackPaint, dotPaint, textPaint, indicatorPaint;
	private int trackColor, selectedColor, indicatorColor;
	private int lineWidth, dotSize;
	private int bottomPadding, strokeWidth;
	private OnValueChangedListener listener;
	private int textSize;
	
	public SlideChooseView(Context context) {
		this(context, null);
	}

	public SlideChooseView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SlideChooseView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		
		TypedArray typedArray = context.obtainStyledAttributes(attrs, StyleableAttrs.SLIDE_CHOOSE_VIEW);

		// Attribute index 7 holds the tab names; without them four placeholder tabs are used, so
		// tabs is never empty.
		CharSequence[] tabNames = typedArray.getTextArray(7);
		
		if(tabNames != null && tabNames.length > 0) {
			tabs = new String[tabNames.length];
			for (int i = 0; i < tabNames.length; i++) {
				tabs[i] = tabNames[i].toString();
			}
		} else {
			tabs = new String[] {"tab1", "tab2", "tab3", "tab4"};
		}
		
		selectedColor = typedArray.getColor(8, Color.GRAY);
		indicatorColor = typedArray.getColor(6, Color.BLUE);
		trackColor = typedArray.getColor(3, Color.argb(255, 234, 234, 234));
		// Defaults are raw pixels, used as given: 45 px text, 5 px line, 20 px dot, 10 px ring
		// stroke, 50 px bottom padding.
		textSize = typedArray.getDimensionPixelSize(0, 45);
		lineWidth = typedArray.getDimensionPixelSize(4, 5);
		dotSize = typedArray.getDimensionPixelSize(1, 20);
		strokeWidth = typedArray.getDimensionPixelSize(2, 10);
		bottomPadding = typedArray.getDimensionPixelSize(5, 50);
	    
		trackPaint = new Paint();
	    dotPaint = new Paint();
	    textPaint = new Paint();
	    indicatorPaint = new Paint();
	    
	    trackPaint.setColor(trackColor);
	    trackPaint.setStyle(Paint.Style.FILL);
	    trackPaint.setStrokeWidth(lineWidth);
	    trackPaint.setAntiAlias(true);
	    
	    dotPaint.setColor(trackColor);
	    dotPaint.setStyle(Paint.Style.FILL);
	    dotPaint.setStrokeWidth(1);
	    dotPaint.setAntiAlias(true);
	    
	    indicatorPaint.setColor(indicatorColor);
	    indicatorPaint.setStyle(Paint.Style.STROKE);
	    indicatorPaint.setStrokeWidth(strokeWidth);
	    indicatorPaint.setAntiAlias(true);
	    
	    textPaint.setTextSize(textSize);
	    textPaint.setColor(selectedColor);

	    trackPaint.setAntiAlias(true);
	    
	    // Label bounds are measured once, with the text size set just above, since tabs and text
	    // size do not change afterwards.
	    measureLabels();
	}

	private void measureLabels() {
		labelBounds = new ArrayList<Rect>();
		for (String text: tabs) {
			Rect bounds = new Rect();
			
			textPaint.getTextBounds(text, 0, text.length(), bounds);
			labelBounds.add(bounds);
		}
	}

	/**
	 * An index outside 0 to tabs.length - 1 matches no dot in onDraw, so no ring is drawn.
	 */
	public final void setSelectedIndex(int index) {
		if (tabs.length > 0) {
			selectedIndex = index;
			
			invalidate();
		}
	}

	public final void setOnValueChangedListener(OnValueChangedListener listener) {
		this.listener = listener;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		float trackYOffset = dotSize/2;
		
		// 1.1 the segment
		canvas.drawLine(dotSize/2, dotSize/2, getWidth()-dotSize/2, trackYOffset, trackPaint);
		
		// 1.2 the segment point
		for (int i = 0; i < tabs.length; i++) {
			// With dot size 20 and spacing 160, the dot centers fall at 10, 170, 330 and 490.
			float circleCenterX = dotSize / 2 + i * tabSpacing;
			canvas.drawCircle(circleCenterX, trackYOffset, dotSize/2, dotPaint);

			textPaint.setColor(selectedColor);
			
			if(selectedIndex == i){
				
				if (!dragging) {
					
					indicatorPaint.setStrokeWidth(strokeWidth);
					indicatorPaint.setStyle(Paint.Style.STROKE);
					
					// Fades with position: for 4 tabs the alpha is 255, 191, 127 and 63 for
					// indexes 0 to 3.
					indicatorPaint.setAlpha((((tabs.length - i) * 255)/tabs.length));
					// Radius (20 - 10) / 2 = 5 with a stroke of 10 puts the ring's outer edge at
					// the dot's edge.
					canvas.drawCircle(circleCenterX, trackYOffset, (dotSize-strokeWidth)/2, indicatorPaint);
				}
				
				textPaint.setColor(indicatorColor);
				
				textPaint.setAlpha(((tabs.length - i) * 255)/tabs.length);
			}
			
			// The first label starts at the left edge and the last ends 5 px from the right edge,
			// so neither is cut off; the others are centered under their dots.
			float textPositionX = i == 0 ? 0 : (i == tabs.length - 1) ? getWidth() - labelBounds.get(i).width() - 5
					: circleCenterX - labelBounds.get(i).width()/2;
			canvas.drawText(tabs[i], textPositionX, labelBaseline, textPaint);
		}
		
		if (dragging) {
			indicatorPaint.setStrokeWidth(1);
			indicatorPaint.setStyle(Paint.Style.FILL);
			canvas.drawCircle(touchX, trackYOffset, dotSize/2, indicatorPaint);
		}
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
	    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	    int widthMode = MeasureSpec.getMode(widthMeasureSpec);
	    int heightMode = MeasureSpec.getMode(heightMeasureSpec);
	    int widthSize = MeasureSpec.getSize(widthMeasureSpec);
	    int heightSize = MeasureSpec.getSize(heightMeasureSpec);

	    int width, height;
	    
	    if (heightMode == MeasureSpec.EXACTLY) {
	        height = heightSize;
	    } else {
	        // Wrap height is the first label's height plus the dot plus bottom padding, e.g. 40 +
	        // 20 + 50 = 110 px.
	        height = labelBounds.get(0).height() + dotSize + bottomPadding;
	    }
	    
	    width = widthSize;

	    setMeasuredDimension(width, height);
	    
	    // The numerator is an int divided by an int, so the remainder is dropped before
	    // conversion. Width 501 with no padding and dot 20 gives 481 / 3 = 160 for four tabs.
	    tabSpacing = (getMeasuredWidth() - getPaddingLeft() - getPaddingRight() - dotSize) / (tabs.length - 1);

	    Paint.FontMetrics metrics = textPaint.getFontMetrics();
	    // The baseline sits one font-bottom above the measured bottom, so the lowest parts of the
	    // glyphs end at the view's edge.
	    labelBaseline = getMeasuredHeight() -  (int) metrics.bottom;
	}
	
	@Override
	public boolean onTouchEvent(final MotionEvent event) {
		touchX = event.getX();
		float touchY = event.getY();
		
		// The grandparent, not the direct parent, is asked to stop intercepting while dragging, so
		// this view needs two ancestors.
		final ViewParent viewParent = getParent().getParent();
		
		// Clamps touchX to dotSize/2 .. width - dotSize/2 so the drag dot stays fully on the
		// track.
		if (touchX < dotSize/2) {
			touchX = dotSize/2;
		}
		
		if (touchX > getWidth()-dotSize/2) {
			touchX = getWidth()-dotSize/2;
		}
		
		switch (event.getAction()) {

			case MotionEvent.ACTION_DOWN:
				
				viewParent.requestDisallowInterceptTouchEvent(true);
				
				dragging = true;
				break;
	
			case MotionEvent.ACTION_MOVE:
				break;
	
			case MotionEvent.ACTION_UP:
				
				// Measured from the first dot's center. With spacing 160 and dot size 20: touchX 260
				// gives 1.5625, digit 5, tab 1; touchX 270 gives 1.625, digit 6, tab 2. A digit of
				// exactly 5 rounds down.
				float dragResult = (touchX - dotSize/2)/tabSpacing;
				
				// first decimal digit of the position decides the rounding
				int dragLeft = (int) (dragResult * 10f) - ((int)dragResult) * 10;
				
				final int dragResultTabIndex = (int) ((dragLeft > 5) ? dragResult + 1 : dragResult);
				
				// The selection changes even without a listener; the listener is called only when
				// the index differs.
				if (dragResultTabIndex != selectedIndex) {
				    selectedIndex = dragResultTabIndex;

				    if (listener != null) {
				        listener.onValueChanged(selectedIndex);
				    }
				}
				
				dragging = false;
				viewParent.requestDisallowInterceptTouchEvent(false);
				break;

			case MotionEvent.ACTION_CANCEL:
				dragging = false;
				viewParent.requestDisallowInterceptTouchEvent(false);
				break;
		}
		
		invalidate();
		
		return true;
	}

}
