package com.cyrenex.controlcenter.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * Layout that scales up while pressed and back down on release or cancel.
 */
public class RelativeLayoutClickAnimation extends RelativeLayout {

    private GestureDetector gestureDetector;
    private float pressedScale = 1.10f;

    public RelativeLayoutClickAnimation(Context context) {
        super(context);
        initGestureDetector(context);
    }

    public RelativeLayoutClickAnimation(Context context, AttributeSet attrs) {
        super(context, attrs);
        initGestureDetector(context);
    }

    public RelativeLayoutClickAnimation(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initGestureDetector(context);
    }

    private void initGestureDetector(Context context) {
        gestureDetector = new GestureDetector(context, new ClickGestureListener());
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        boolean handled = super.onTouchEvent(motionEvent);
        if (motionEvent != null) {
            // The detector's results are not used; the return value comes from the superclass
            // handler above.
            gestureDetector.onTouchEvent(motionEvent);

            int action = motionEvent.getAction();
            switch(action) {
                case MotionEvent.ACTION_DOWN:
                    // Grows by 10% (pressedScale 1.10) over 150 ms; ViewPropertyAnimator starts on
                    // its own, so no start() call is needed. Only a layout that takes the gesture
                    // grows, since no release or cancel would reach one that does not.
                    if (handled) {
                        animate().scaleX(pressedScale).scaleY(pressedScale).setDuration(150L);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    animate().scaleX(1f).scaleY(1f).setDuration(150L);
                    break;
                // Cancel must also restore the scale, or a gesture taken over by a parent would
                // leave the view enlarged.
                case MotionEvent.ACTION_CANCEL:
                    animate().scaleX(1f).scaleY(1f).setDuration(150L);
                    break;
            }
        }
        return handled;
    }

    /**
     * Claims every gesture but performs no action for any of them.
     */
    private class ClickGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDown(MotionEvent event) {
            // Don't return false here or else none of the other gestures will work
            return true;
        }

        /**
         * Handle Single-click
         */
        @Override
        public boolean onSingleTapUp(MotionEvent e) {

            return true;
        }

        /**
         * Handle Double-click
         */
        @Override
        public boolean onDoubleTap(MotionEvent e) {
            return true;
        }

        /**
         * Handle Long press
         */
        @Override
        public void onLongPress(MotionEvent e) {
        }

        /**
         * Handle scroll
         */
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            return true;
        }

        /**
         * Handle fling
         */
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return true;
        }
    }

}
