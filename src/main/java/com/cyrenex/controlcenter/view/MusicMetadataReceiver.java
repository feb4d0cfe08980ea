/*
 * Fills the music panel from broadcast extras. Track and artist text come from lowercase keys,
 * with the uppercase keys' values passed alongside. Cover art comes from TRACK_URI when present
 * or, with storage permission, from a background AlbumArtLoadTask. Any exception while reading
 * extras or loading art is caught and printed, so it never escapes onReceive.
 */
package com.cyrenex.controlcenter.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.cyrenex.controlcenter.core.DebugLog;

final class MusicMetadataReceiver
  extends BroadcastReceiver
{
  private MusicPanelLayout layout;
  
  MusicMetadataReceiver(MusicPanelLayout musicPanelLayout)
  {
    layout = musicPanelLayout;
  }
  
  @Override
  public final void onReceive(Context context, Intent intent)
  {
    // Broadcasts are ignored until the layout has a player package name.
    if ((intent == null) || (TextUtils.isEmpty(layout.playerInfo.packageName))) {
      return;
    }
    DebugLog.debug("onReceive :" + intent.getAction());
    // Without extras, nothing on the panel is updated.
    Bundle extras = intent.getExtras();
    if (extras != null) {
      try
      {
        String artist = extras.getString("artist");
        String track = extras.getString("track");
        MusicPanelLayout.setTextOrFallback(layout, layout.playerNameView, track, extras.getString("TRACK_NAME"));
        MusicPanelLayout.setTextOrFallback(layout, layout.playerArtistView, artist, extras.getString("ARTIST_NAME"));
        String trackUri = extras.getString("TRACK_URI");
        if (!TextUtils.isEmpty(trackUri))
        {
          Uri uri = Uri.parse(trackUri);
          if ((uri != null) || (uri != Uri.EMPTY))
          {
            Bitmap bitmap = MediaStore.Images.Media.getBitmap(context.getContentResolver(), uri);
            if (bitmap != null)
            {
              layout.playerIcon.setImageURI(uri);
              bitmap.recycle();
            }
          }
        }
        else if (layout.hasStoragePermission())
        {
          String album = extras.getString("album");
          // Task arguments go in the order artist, album, track.
          new AlbumArtLoadTask(layout, layout, (byte)0).execute(new String[] { artist, album, track });
        }
      }
      catch (Exception exception)
      {
        exception.printStackTrace();
      }
    }
  }
}
