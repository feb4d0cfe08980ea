package com.cyrenex.controlcenter.view;

import android.annotation.SuppressLint;
import android.media.MediaMetadata;
import android.media.session.MediaController;
import android.media.session.PlaybackState;

/**
 * Mirrors one media controller's metadata and playback state into the music panel.
 */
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
    MusicPanelLayout.access$2000(layout, metadata);
  }
  
  @Override
  @SuppressLint({"WrongConstant"})
  public final void onPlaybackStateChanged(PlaybackState state)
  {
    // State 1 is STATE_STOPPED and 0 is STATE_NONE; both reset the panel like a destroyed session.
    if ((state.getState() == 1) || (state.getState() == 0))
    {
      MusicPanelLayout.access$2700(layout);
      MusicPanelLayout.access$1000(layout, null);
      // Keeps the package name of the player that just stopped.
      layout.packageName = layout.playerInfo.packageName;
    }
  }
  
  @Override
  public final void onSessionDestroyed()
  {
    super.onSessionDestroyed();
    MusicPanelLayout.access$2700(layout);
    MusicPanelLayout.access$1000(layout, null);
    layout.packageName = layout.playerInfo.packageName;
  }
}
