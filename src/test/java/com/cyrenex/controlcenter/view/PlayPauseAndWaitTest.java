package com.cyrenex.controlcenter.view;

import android.app.Activity;
import android.graphics.Color;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PlayPauseAndWaitTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void pausedShowsThePlayStateAndPlayingThePauseState() {
        PlayPauseView view = new PlayPauseView(activity);
        view.setPaused(true, false);
        assertTrue(view.isPaused());
        assertFalse(view.isPlaying());
        assertEquals(Color.CYAN, view.getColor());

        view.setPaused(false, false);
        assertFalse(view.isPaused());
        assertEquals(Color.BLUE, view.getColor());
    }

    @Test
    public void progressDialogShowsTheFourDotBarUntilDismissed() {
        ProgressDialog2 dialog = new ProgressDialog2(activity);
        dialog.setCancelable(false);
        dialog.show();
        assertTrue(dialog.isShowing());
        ViewGroup content = dialog.findViewById(android.R.id.content);
        GoogleProgressBar bar = (GoogleProgressBar) content.getChildAt(0);
        assertTrue(bar.getIndeterminateDrawable() instanceof FourDotsDrawable);
        dialog.dismiss();
        assertFalse(dialog.isShowing());
    }
}
