/*
 * Drives a VerticalSeekBar with max 255, laid out at 60 by 500 pixels, by touches, by
 * updateProgress and by saving and restoring its state. The listener installed in setUp records
 * each call as a string in calls. The tests therefore assert both the progress and the exact order
 * of reports, including the fromUser flag.
 */
package com.cyrenex.controlcenter.view;

import android.app.Activity;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VerticalSeekBarTest {
    private VerticalSeekBar bar;
    private final List<String> calls = new ArrayList<>();

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // max comes in through the attribute set, as a layout file would supply it.
        AttributeSet attrs = Robolectric.buildAttributeSet().addAttribute(android.R.attr.max, "255").build();
        bar = new VerticalSeekBar(activity, attrs);
        FrameLayout parent = new FrameLayout(activity);
        parent.addView(bar, new FrameLayout.LayoutParams(60, 500));
        activity.setContentView(parent);
        // Idling lets the layout pass run, so touch positions map onto a real 500-pixel height.
        shadowOf(Looper.getMainLooper()).idle();
        bar.setListener(new OnVerticalSeekBarChangeListener() {
            @Override
            public void onProgressChanged(VerticalSeekBar seekBar, int progress, boolean fromUser) {
                calls.add("changed " + progress + " " + fromUser);
            }

            @Override
            public void onStartTrackingTouch(VerticalSeekBar seekBar) {
                calls.add("start");
            }
        });
    }

    private void touch(int action, float y) {
        long now = SystemClock.uptimeMillis();
        // x is 30, the middle of the 60-pixel width, and only y varies between touches; the event
        // is recycled after dispatch because obtain draws it from a pool.
        MotionEvent event = MotionEvent.obtain(now, now, action, 30, y, 0);
        bar.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void draggingUpReportsTheNewProgressToTheListener() {
        // A down at y 250, half of the 500-pixel height, gives 128, about half of 255, and the bar
        // reports start before the change.
        touch(MotionEvent.ACTION_DOWN, 250);
        assertEquals("[start, changed 128 true]", calls.toString());
        touch(MotionEvent.ACTION_MOVE, 150);
        // The move and the up each report a new value, four calls in all, and since higher touches
        // (smaller y) give more progress the final value lies between 128 and 255.
        touch(MotionEvent.ACTION_UP, 100);

        int progress = bar.getProgress();
        assertTrue("higher touch, more progress: " + progress, progress > 128 && progress < 255);
        assertEquals("changed " + progress + " true", calls.get(calls.size() - 1));
        assertEquals(4, calls.size());
    }

    @Test
    public void touchesPastTheEndsStopAtZeroAndMax() {
        // A touch above the top clamps to 255 and one below the bottom clamps to 0. The up at the
        // same y as the move adds no report, leaving start and two changes.
        touch(MotionEvent.ACTION_DOWN, -50);
        assertEquals(255, bar.getProgress());
        touch(MotionEvent.ACTION_MOVE, 900);
        touch(MotionEvent.ACTION_UP, 900);
        assertEquals(0, bar.getProgress());
        assertEquals(3, calls.size());
    }

    @Test
    public void progressSetFromCodeIsNotFromUserAndIsClamped() {
        // Code updates report fromUser as false; repeating 128 reports nothing, and 999 is clamped
        // to 255.
        bar.updateProgress(128);
        bar.updateProgress(128);
        bar.updateProgress(999);
        assertEquals(255, bar.getProgress());
        assertEquals("[changed 128 false, changed 255 false]", calls.toString());
    }

    @Test
    public void updatesFromAnotherThreadArriveOnTheUiThread() throws Exception {
        // Updates made from a thread other than the UI thread are posted, so calls stays empty
        // until the main looper runs.
        Thread worker = new Thread(() -> {
            bar.updateProgress(10);
            bar.updateProgress(20);
        });
        worker.start();
        worker.join();
        assertTrue("nothing before the UI thread runs", calls.isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(20, bar.getProgress());
        assertEquals("changed 20 false", calls.get(calls.size() - 1));

        // The runnable handed itself back, so the next update from a thread reuses it.
        Thread again = new Thread(() -> bar.updateProgress(30));
        again.start();
        again.join();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("changed 30 false", calls.get(calls.size() - 1));
    }

    @Test
    public void savedStateKeepsTheProgress() {
        bar.updateProgress(77);
        Parcel parcel = Parcel.obtain();
        // Round-trips the saved state through a parcel, rewinding the parcel before reading it
        // with ProgressSavedState's CREATOR.
        bar.onSaveInstanceState().writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        ProgressSavedState state = ProgressSavedState.CREATOR.createFromParcel(parcel);
        parcel.recycle();

        // Moves the progress off 77 so the restore has something to undo.
        bar.updateProgress(0);
        bar.onRestoreInstanceState(state);
        assertEquals(77, bar.getProgress());
    }
}
