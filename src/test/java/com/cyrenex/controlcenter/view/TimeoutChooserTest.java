/*
 * Covers the screen-timeout chooser, the collapsing layout and the click-animated tile, each on a
 * Robolectric activity. The timeout test reads back through Settings.System. The touch tests
 * deliver taps with ControlViewTest.tap, and the counters updates and clicks record listener
 * calls.
 */
package com.cyrenex.controlcenter.view;

import android.app.Activity;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.cyrenex.controlcenter.inland.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TimeoutChooserTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private int updates;
    private int clicks;

    @Test
    public void choosingATimeoutWritesItTellsTheListenerAndMarksItWhenShownAgain() throws Exception {
        ScreenTimeoutLayout layout = new ScreenTimeoutLayout(activity);
        activity.setContentView(layout);
        layout.setListener(() -> updates++);

        // The 2m button must write 120000 milliseconds, two minutes, as SCREEN_OFF_TIMEOUT and
        // call the listener exactly once.
        layout.findViewById(R.id.time_out_2m).performClick();
        assertEquals(120000, Settings.System.getInt(activity.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT));
        assertEquals(1, updates);

        // Hiding and showing the layout again makes it mark the stored choice: the 2m button gets
        // blue_transparent text and the 30s button white text (0xffffffff).
        layout.setVisibility(View.GONE);
        layout.setVisibility(View.VISIBLE);
        int blue = activity.getResources().getColor(R.color.blue_transparent);
        assertEquals(blue, ((Button) layout.findViewById(R.id.time_out_2m)).getCurrentTextColor());
        assertEquals(0xffffffff, ((Button) layout.findViewById(R.id.time_out_30s)).getCurrentTextColor());
    }

    @Test
    public void collapseExpandLayoutOpensThenCloses() {
        LinearLayout parent = new LinearLayout(activity);
        ConstraintLayoutCollapseExpand layout = new ConstraintLayoutCollapseExpand(activity);
        // The layout has one 100 by 240 child and starts gone, inside a parent that gives it zero
        // height.
        layout.addView(new View(activity), new FrameLayout.LayoutParams(100, 240));
        layout.setVisibility(View.GONE);
        parent.addView(layout, new LinearLayout.LayoutParams(300, 0));
        activity.setContentView(parent);
        shadowOf(Looper.getMainLooper()).idle();

        // After a one-second animation, the first toggle leaves the layout visible with
        // contentHeight equal to the child's 240 pixels; the second toggle hides it again.
        layout.toggle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, layout.getVisibility());
        assertEquals(240, layout.contentHeight);

        layout.toggle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, layout.getVisibility());
    }

    @Test
    public void aTapBesideTheTimeoutButtonsReachesTheLayoutBehindAndLeavesTheTableItsSize() {
        FrameLayout behind = new FrameLayout(activity);
        behind.setOnClickListener(v -> clicks++);
        ScreenTimeoutLayout layout = new ScreenTimeoutLayout(activity);
        // With 12 pixels of padding, a tap at (4, 4) lands inside the layout but outside every
        // timeout button.
        layout.setPadding(12, 12, 12, 12);
        behind.addView(layout);
        activity.setContentView(behind);
        shadowOf(Looper.getMainLooper()).idle();

        ControlViewTest.tap(behind, 4, 4);
        // The layout behind gets the click, and the layout the tap passed through keeps a scale of
        // 1.
        assertEquals(1, clicks);
        assertEquals(1f, layout.getScaleX(), 0f);
        assertEquals(1f, layout.getScaleY(), 0f);
    }

    @Test
    public void theTimeoutTileMadeInCodeTakesATapAndGrowsOnlyWhileItHasTheTouch() {
        FrameLayout behind = new FrameLayout(activity);
        // The listener behind adds 10 and the tile's listener adds 1, so the total shows which of
        // them took each tap.
        behind.setOnClickListener(v -> clicks += 10);
        RelativeLayoutClickAnimation tile = new RelativeLayoutClickAnimation(activity);
        behind.addView(tile, new FrameLayout.LayoutParams(200, 100));
        activity.setContentView(behind);
        shadowOf(Looper.getMainLooper()).idle();

        // Not clickable, it lets the touch through to the layout behind.
        ControlViewTest.tap(behind, 10, 10);
        assertEquals(10, clicks);
        assertEquals(1f, tile.getScaleX(), 0f);

        // Once it has a listener the tile takes the tap, so only 1 is added, and its scale is back
        // to 1 after the touch ends.
        tile.setOnClickListener(v -> clicks++);
        ControlViewTest.tap(behind, 10, 10);
        assertEquals(11, clicks);
        assertEquals(1f, tile.getScaleX(), 0f);
    }
}
