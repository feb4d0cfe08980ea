/*
 * Robolectric tests for two choice widgets, NamedSpinner and SlideChooseView. Each test places the
 * widget at a fixed width inside two nested frame layouts and lets the main looper run so layout
 * is done. It then changes the choice through a setter or through synthetic taps. Every index a
 * listener reports is added to the shared list `chosen`, and the test compares that list as a
 * string, so choices that are not reported stay out of it.
 */
package com.cyrenex.controlcenter.view;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.cyrenex.controlcenter.inland.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ChoiceViewsTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * Reported indices in arrival order; each test gets a new instance, so the list starts empty.
     */
    private final List<Integer> chosen = new ArrayList<>();

    /**
     * Sets the view's width and gives it wrap-content height, makes the nested frames the
     * activity's content, and idles the looper so measure, layout and posted work finish before
     * any assertion.
     */
    private void show(android.view.View view, int width) {
        FrameLayout outer = new FrameLayout(activity);
        FrameLayout inner = new FrameLayout(activity);
        inner.addView(view, new FrameLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
        outer.addView(inner);
        activity.setContentView(outer);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void namedSpinnerReadsItsAttributesAndReportsTheItemChosen() {
        // The label and the entry list come from XML-style attributes; the entries point at a
        // framework string array so the test can count them independently.
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.labelText, "Codec")
                .addAttribute(R.attr.spinnerEntries, "@android:array/phoneTypes").build();
        NamedSpinner spinner = new NamedSpinner(activity, attrs);
        show(spinner, 600);
        spinner.setOnSelectionListener((view, index) -> chosen.add(index));

        // Child 0 is the label text and child 1 is the inner Spinner, whose prompt repeats the
        // same label.
        assertEquals("Codec", ((TextView) spinner.getChildAt(0)).getText().toString());
        assertEquals("Codec", ((Spinner) spinner.getChildAt(1)).getPrompt().toString());
        String[] entries = activity.getResources().getStringArray(android.R.array.phoneTypes);
        assertEquals(entries.length, spinner.getAdapter().getCount());

        // The selection is reported only after the looper idles, so the list is checked after the
        // idle call.
        spinner.setSelectedIndex(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[2]", chosen.toString());
        assertEquals(entries[2], spinner.getSelectedItem().toString());
    }

    /**
     * One touch at x, y = 5: DOWN then UP with the same timestamp, each event recycled after
     * dispatch.
     */
    private void tap(SlideChooseView view, float x) {
        long now = SystemClock.uptimeMillis();
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent event = MotionEvent.obtain(now, now, action, x, 5, 0);
            view.dispatchTouchEvent(event);
            event.recycle();
        }
    }

    @Test
    public void slideChooseViewReportsTheTabNearestTheTouchOnlyWhenItChanges() {
        // Four default tabs on a 500 px view: dots every (500 - 20) / 3 = 160 px.
        SlideChooseView view = new SlideChooseView(activity);
        show(view, 500);
        view.setOnValueChangedListener(chosen::add);

        // Dots sit at 10, 170, 330 and 490. The first tap at 330 reports 2, and the repeat reports
        // nothing. A tap at 170 gives 1. A tap at 900 lies past the last dot and gives 3, and a
        // tap at -40 lies before the first and gives 0.
        tap(view, 330);
        tap(view, 330);
        tap(view, 170);
        tap(view, 900);
        tap(view, -40);
        assertEquals("[2, 1, 3, 0]", chosen.toString());
    }

    @Test
    public void slideChooseViewStartsFromTheTabItIsGiven() {
        SlideChooseView view = new SlideChooseView(activity);
        show(view, 500);
        view.setOnValueChangedListener(chosen::add);

        // Setting the index reports nothing. The tap at 330 is then no change, and only the tap at
        // 10 (tab 0) is added.
        view.setSelectedIndex(2);
        tap(view, 330);
        tap(view, 10);
        assertEquals("[0]", chosen.toString());
    }
}
