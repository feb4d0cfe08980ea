/*
 * Keeps the music panel in step with active media sessions: a non-empty controller list is stored
 * on the layout and applied, and a null or empty one clears its controller.
 */
package com.cyrenex.controlcenter.view;

import android.media.session.MediaController;
import android.media.session.MediaSessionManager;

import java.util.List;

final class ActiveSessionsListener
  implements MediaSessionManager.OnActiveSessionsChangedListener
{
  private MusicPanelLayout layout;
  
  ActiveSessionsListener(MusicPanelLayout musicPanelLayout)
  {
    layout = musicPanelLayout;
  }
  
  @Override
  public final void onActiveSessionsChanged(List<MediaController> controllers)
  {
    if ((controllers != null) && (controllers.size() != 0))
    {
      // The list is stored and applied under one lock, so a second callback on this listener
      // cannot interleave.
      synchronized (this)
      {
        layout.activeControllers = controllers;
        layout.updateActiveControllers();
      }
    }
    else
    {
      MusicPanelLayout.clearMediaController(layout, null);
    }
  }
}
