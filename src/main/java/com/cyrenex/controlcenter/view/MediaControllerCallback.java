/*
 * Relays one media session's callbacks to the music panel. New metadata goes straight to
 * applyMetadata. A stopped or empty playback state and a destroyed session both unregister the
 * session listener, clear the controller and copy the player's package name back into the layout.
 */
package com.cyrenex.controlcenter.view;

import android.annotation.SuppressLint;
import android.media.MediaMetadata;
import android.media.session.MediaController;
import android.media.session.PlaybackState;

final class MediaControllerCallback
  extends MediaController.Callback
{
  private MusicPanelLayout layout;
  
  MediaControllerCallback(MusicPanelLayout musicPanelLayout)
  {
    layout = musicPanelLayout;
  }
  
  @Override
  public final void onMetadataChanged(MediaMetadata metadata)
  {
    MusicPanelLayout.applyMetadata(layout, metadata);
  }
  
  @Override
  @SuppressLint({"WrongConstant"})
  public final void onPlaybackStateChanged(PlaybackState state)
  {
    // A stopped state and an empty one both reset the panel like a destroyed session.
    if ((state.getState() == PlaybackState.STATE_STOPPED) || (state.getState() == PlaybackState.STATE_NONE))
    {
      MusicPanelLayout.unregisterSessionListener(layout);
      MusicPanelLayout.clearMediaController(layout, null);
      layout.packageName = layout.playerInfo.packageName;
    }
  }
  
  @Override
  public final void onSessionDestroyed()
  {
    // The base callback runs first, then the same three reset steps as the stopped-state path.
    super.onSessionDestroyed();
    MusicPanelLayout.unregisterSessionListener(layout);
    MusicPanelLayout.clearMediaController(layout, null);
    layout.packageName = layout.playerInfo.packageName;
  }
}
