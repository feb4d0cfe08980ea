/*
 * Checks the state and color of PlayPauseView and the content of DotsProgressDialog, each built on
 * a Robolectric activity. The view tests set states with setPaused, always passing false as the
 * second argument, and flip states with toggle. The looper is idled one second so any running
 * animation has ended before the final state is read.
 */
package com.cyrenex.controlcenter.view;

import android.app.Activity;
import android.graphics.Color;
import android.os.Looper;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PlayPauseAndWaitTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void pausedShowsThePlayStateAndPlayingThePauseState() {
        PlayPauseView view = new PlayPauseView(activity);
        // The color is the check on which state is drawn: cyan while paused, blue while playing.
        view.setPaused(true, false);
        assertTrue(view.isPaused());
        assertFalse(view.isPlaying());
        assertEquals(Color.CYAN, view.getColor());

        view.setPaused(false, false);
        assertFalse(view.isPaused());
        assertEquals(Color.BLUE, view.getColor());
    }

    @Test
    public void aStateSetWhileTheButtonAnimatesIsTheOneItKeeps() {
        PlayPauseView view = new PlayPauseView(activity);
        view.setPaused(false, false);
        // From playing, the toggle heads for paused and setPaused(true) agrees with it; the view
        // must still be paused once the animation is over.
        view.toggle(true);
        view.setPaused(true, false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(view.isPaused());
        assertEquals(Color.CYAN, view.getColor());

        // From paused, the toggle heads for playing but setPaused(true) overrides it, so the end
        // of the animation must not flip the view back.
        view.toggle(true);
        view.setPaused(true, false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(view.isPaused());
        assertEquals(Color.CYAN, view.getColor());

        // Two toggles from paused cancel out, even when the second comes before the first has
        // played out, and the view ends paused.
        view.toggle(true);
        view.toggle(false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(view.isPaused());
        assertEquals(Color.CYAN, view.getColor());
    }

    @Test
    public void progressDialogShowsTheFourDotBarUntilDismissed() {
        DotsProgressDialog dialog = new DotsProgressDialog(activity);
        dialog.setCancelable(false);
        dialog.show();
        assertTrue(dialog.isShowing());
        ViewGroup content = dialog.findViewById(android.R.id.content);
        // The progress bar is expected as the first child of the content frame, with
        // FourDotsDrawable as its indeterminate drawable.
        GoogleProgressBar bar = (GoogleProgressBar) content.getChildAt(0);
        assertTrue(bar.getIndeterminateDrawable() instanceof FourDotsDrawable);
        dialog.dismiss();
        assertFalse(dialog.isShowing());
    }
}
