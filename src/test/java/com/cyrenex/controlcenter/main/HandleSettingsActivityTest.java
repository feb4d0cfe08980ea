/*
 * Robolectric tests for HandleSettingsActivity. open writes side, size, colour and the on flag
 * into SettingsStore before building the screen, so the screen starts from those values. sent
 * drains the intents started for ControlCenterService and turns each into a sorted "key=value"
 * string, so each call returns only what was sent since the previous call. The tests compare those
 * strings, the widget states and the stored values after taps, seek-bar changes, colour-bar drags
 * and activity teardown.
 */
package com.cyrenex.controlcenter.main;

import android.app.Application;
import android.content.Intent;
import android.view.MotionEvent;
import android.widget.RadioButton;
import android.widget.SeekBar;

import com.cyrenex.controlcenter.core.SettingsStore;
import com.cyrenex.controlcenter.inland.R;
import com.cyrenex.controlcenter.view.ColorSeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The handle's appearance screen: what it shows, that each choice is stored and reaches the
 * service, and that the handle can be dragged only while the screen is open.
 */
@RunWith(RobolectricTestRunner.class)
public class HandleSettingsActivityTest {
    /**
     * Its shadow queues the service starts that sent reads.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The same singleton the screen writes, preset by open and checked after each choice.
     */
    private final SettingsStore store = SettingsStore.getInstance();

    /** Each intent sent to the service since the last call, as its sorted extras. */
    private List<String> sent() {
        List<String> result = new ArrayList<String>();
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            // Every queued start must target the service.
            assertEquals("com.cyrenex.controlcenter.main.ControlCenterService", intent.getComponent().getClassName());
            StringBuilder extras = new StringBuilder();
            // The TreeSet sorts the keys, so the text does not depend on Bundle order; for example
            // "is_show_action=true show_action_type=1".
            for (String key : new TreeSet<String>(intent.getExtras().keySet())) {
                // Pairs are separated by one space, with none before the first.
                extras.append(extras.length() == 0 ? "" : " ").append(key).append('=').append(intent.getExtras().get(key));
            }
            result.add(extras.toString());
        }
        return result;
    }

    /**
     * The store is written before setup because the screen reads its starting choices during
     * creation.
     */
    private ActivityController<HandleSettingsActivity> open(int type, int percent, int color, boolean status) {
        store.setActionType(type);
        store.setActionSizePercent(percent);
        store.setActionColor(color);
        store.setPreferenceStatus(status);
        return Robolectric.buildActivity(HandleSettingsActivity.class).setup();
    }

    @Test
    public void choicesAreStoredAndSentWhileTheHandleCanBeDragged() {
        ActivityController<HandleSettingsActivity> controller = open(2, 45, 0x9252B163, true);
        HandleSettingsActivity activity = controller.get();
        // Opening the screen sends only the drag-mode switch.
        assertEquals(Arrays.asList("is_action_settings=true"), sent());

        // The left side is type 1; the size bar follows, then the colour bar.
        activity.findViewById(R.id.handle_side_left).performClick();
        ((SeekBar) activity.findViewById(R.id.handle_size)).setProgress(80);
        // Dragging the colour bar past its end picks its last stop, black.
        ColorSeekBar bar = (ColorSeekBar) activity.findViewById(R.id.handle_color);
        // The press starts inside the bar, and the move goes to its full width, past the last
        // stop.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 20, 16, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, bar.getWidth(), 16, 0));
        // Tearing down the screen sends the drag-mode switch off, last in the queue.
        controller.pause().stop().destroy();

        // The colour keeps the handle's transparency.
        assertEquals(Arrays.asList("is_show_action=true show_action_type=1", "update_action_percent=80",
                "update_action_color=" + 0x92000000, "is_action_settings=false"), sent());
        assertEquals(1, store.getActionType());
        assertEquals(80, store.getActionSizePercent());
        assertEquals(0x92000000, store.getActionColor());
    }

    @Test
    public void storedChoicesShowWithoutBeingSentAndAnOffHandleStaysOff() {
        // The handle is stored as off, which changes what a side change sends.
        HandleSettingsActivity activity = open(0, 10, 0x80FF0000, false).get();
        assertTrue(((RadioButton) activity.findViewById(R.id.handle_side_bottom)).isChecked());
        assertEquals(10, ((SeekBar) activity.findViewById(R.id.handle_size)).getProgress());
        // The colour bar reports the stored colour once it is laid out; that is not a new choice.
        assertEquals(Arrays.asList("is_action_settings=true"), sent());
        assertEquals(0x80FF0000, store.getActionColor());

        activity.findViewById(R.id.handle_side_right).performClick();
        // Because the handle is off, the side change is sent with is_show_action=false; the new
        // side is still stored.
        assertEquals(Arrays.asList("is_show_action=false show_action_type=2"), sent());
        assertEquals(2, store.getActionType());
    }

    @Test
    public void theColourBarReportsTheTransparencyOfAColourItIsGiven() {
        HandleSettingsActivity activity = open(2, 45, 0x9252B163, true).get();
        ColorSeekBar bar = (ColorSeekBar) activity.findViewById(R.id.handle_color);
        List<Integer> alphaPositions = new ArrayList<Integer>();
        // Only the alpha position is recorded for each colour the bar reports.
        bar.setOnColorChangeListener((position, alphaPosition, color) -> alphaPositions.add(alphaPosition));

        // The alpha position runs from 0 (opaque) to 255 (clear).
        bar.setColor(0x80FF0000);
        bar.setColor(0xFFFF0000);
        // Alpha 0x80 (128) gives 255 − 128 = 127 = 0x7F, and alpha 0xFF gives 0.
        assertEquals(Arrays.asList(0x7F, 0), alphaPositions);
    }
}
