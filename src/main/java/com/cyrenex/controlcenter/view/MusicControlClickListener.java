/*
 * Click handler for the music panel's transport buttons: it maps the clicked view to a media key,
 * sends it through MusicPanelLayout.sendMediaKey, then restarts a 3-second delayed message 1 on
 * the panel's handler.
 */
package com.cyrenex.controlcenter.view;

import android.view.KeyEvent;
import android.view.View;

import com.cyrenex.controlcenter.inland.R;

final class MusicControlClickListener implements View.OnClickListener
{
    private MusicPanelLayout panel;

    MusicControlClickListener(MusicPanelLayout panel)
    {
        this.panel = panel;
    }

    @Override
    public final void onClick(View v)
    {
        if (v != null)
        {
            // Any other view id falls through the switch and sends PLAY_PAUSE.
            int keyCode = KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE;
            switch (v.getId())
            {
                case R.id.play_pause:
                    // The play/pause icon is toggled at once, before the key is sent.
                    panel.playPauseView.toggle(true);
                    keyCode = KeyEvent.KEYCODE_HEADSETHOOK;
                    break;

                case R.id.previous:
                    keyCode = KeyEvent.KEYCODE_MEDIA_PREVIOUS;
                    break;

                case R.id.next:
                    keyCode = KeyEvent.KEYCODE_MEDIA_NEXT;
                    break;

                default:
                    break;
            }
            MusicPanelLayout.sendMediaKey(panel, keyCode);
            // Removing first keeps only one pending message 1, so rapid clicks push it back to 3 s
            // after the last click.
            panel.handler.removeMessages(1);
            panel.handler.sendMessageDelayed(panel.handler.obtainMessage(1), 3000L);
        }
    }
}
