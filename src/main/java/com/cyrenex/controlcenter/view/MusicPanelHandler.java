/*
 * Handles message 1 by syncing the play/pause button with whether music is active; other messages
 * are ignored.
 */
package com.cyrenex.controlcenter.view;

import android.os.Handler;
import android.os.Message;

final class MusicPanelHandler
  extends Handler
{
  private MusicPanelLayout layout;
  
  MusicPanelHandler(MusicPanelLayout musicPanelLayout)
  {
    layout = musicPanelLayout;
  }
  
  @Override
  public final void handleMessage(Message message)
  {
    switch (message.what)
    {
    case 1:
      boolean paused;
      if (!layout.isMusicActive()) {
        paused = true;
      } else {
        paused = false;
      }
      // setPaused runs only when the states differ: music active gives paused false, so a button
      // still showing paused is switched.
      if (layout.playPauseView.isPaused() != paused) {
        layout.playPauseView.setPaused(paused, true);
      }
      break;
    default: 
      break;
    }
  }
}
