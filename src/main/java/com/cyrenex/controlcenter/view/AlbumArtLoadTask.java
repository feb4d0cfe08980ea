/*
 * Finds cover art for a track in the background and shows it on a music panel. doInBackground
 * passes the artist, album and path strings to findAlbumArtUri, which tries three sources in turn:
 * the album table's ALBUM_ART file, then the per-track albumart content URI, then common image
 * file names in the first matching track's folder. The lookup returns Uri.EMPTY when nothing is
 * found and null when anything throws. onPostExecute runs on the UI thread and sets
 * panel.playerIcon only for a real URI. Each instance is an AsyncTask, so it can be executed once.
 */
package com.cyrenex.controlcenter.view;

import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore.Audio;
import android.provider.MediaStore.Audio.Media;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

final class AlbumArtLoadTask extends AsyncTask<String, Void, Uri>
{
    /**
     * Only its context field is read, to reach the ContentResolver for both queries and the
     * descriptor open.
     */
    private MusicPanelLayout contextLayout;
    /**
     * Receives the image: onPostExecute writes to its playerIcon.
     */
    private MusicPanelLayout panel;

    private AlbumArtLoadTask(MusicPanelLayout contextLayout, MusicPanelLayout panel)
    {
        super();
        this.contextLayout = contextLayout;
        this.panel = panel;
    }

    /**
     * The marker byte is ignored; this just delegates to the private constructor.
     */
    AlbumArtLoadTask(MusicPanelLayout contextLayout, MusicPanelLayout panel, byte marker)
    {
        this(contextLayout, panel);
    }

    /**
     * Expects at least three strings, artist, album and path, in that order; fewer throw inside
     * the try and yield null.
     */
    private Uri findAlbumArtUri(String... artistAlbumPathInfo)
    {
        Uri albumArtUri = null;
        try
        {
            String artist = artistAlbumPathInfo[0];
            String album = artistAlbumPathInfo[1];
            String path = artistAlbumPathInfo[2];
            // All three must be non-null, and an album reported as "<unknown>" is not searched;
            // both cases return the shared Uri.EMPTY constant.
            if ((artist == null) || (album == null) || (path == null))
            {
                return Uri.EMPTY;
            }
            else if (album.equals("<unknown>"))
            {
                return Uri.EMPTY;
            }

            String[] columns = new String[] {
                    Media._ID, Audio.AlbumColumns.ARTIST, Audio.AlbumColumns.ALBUM, Audio.AlbumColumns.ALBUM_ART
            };
            // Single quotes are doubled to keep the values inside the SQL string literals, e.g.
            // the album Rock'n'Roll becomes 'Rock''n''Roll'.
            String selection = Audio.Albums.ALBUM + " ='" + album.replaceAll("'", "''") + "'" + " AND "
                    + Audio.AlbumColumns.ARTIST + " ='" + artist.replaceAll("'", "''") + "'";
            Cursor cursor = contextLayout.context.getContentResolver().query(Audio.Albums.EXTERNAL_CONTENT_URI,
                    columns, selection, null, null);
            // Only the first matching album row is used, and its art path counts only if that file
            // exists on disk.
            if ((cursor != null) && (cursor.moveToFirst()))
            {
                String albumArtData = cursor.getString(cursor.getColumnIndex(Audio.AlbumColumns.ALBUM_ART));
                if (albumArtData != null)
                {
                    File albumArtFile = new File(albumArtData);
                    if (albumArtFile.exists())
                    {
                        albumArtUri = Uri.fromFile(albumArtFile);
                        cursor.close();
                        return albumArtUri;
                    }
                }
            }
            if (cursor != null)
            {
                cursor.close();
            }

            columns = new String[] {
                    Media._ID, Audio.AudioColumns.DATA, Audio.AudioColumns.ARTIST, Audio.AudioColumns.ALBUM
            };
            selection = Audio.AudioColumns.ALBUM + " ='" + album.replaceAll("'", "''") + "'" + " AND "
                    + Audio.AudioColumns.ARTIST + " ='" + artist.replaceAll("'", "''") + "'";
            cursor = contextLayout.context.getContentResolver().query(Audio.Media.EXTERNAL_CONTENT_URI,
                    columns, selection, null, null);
            String fileName = null;
            if ((cursor != null) && (cursor.moveToFirst()))
            {
                // Only the first matching track is used: its id builds the albumart URI, and its
                // DATA path feeds the folder search below.
                int audioId = cursor.getInt(cursor.getColumnIndex(Media._ID));
                fileName = cursor.getString(cursor.getColumnIndex(Audio.AudioColumns.DATA));

                albumArtUri = Uri.parse("content://media/external/audio/media/" + audioId + "/albumart");

                // Opening the descriptor proves the art exists; it is closed at once and only the
                // URI is returned. Any failure to open is swallowed and falls through to the
                // folder search.
                try
                {
                    ParcelFileDescriptor parcelFileDescriptor = contextLayout.context.getContentResolver().
                            openFileDescriptor(albumArtUri, "r");
                    if (parcelFileDescriptor != null)
                    {
                        try
                        {
                            parcelFileDescriptor.close();
                        }
                        catch (IOException ioException)
                        {
                            //Discard exception
                        }
                        cursor.close();
                        return albumArtUri;
                    }
                }
                catch (Throwable e)
                {
                    //Discard exception
                }
            }
            if (cursor != null)
            {
                cursor.close();
            }

            boolean found = false;
            // fileName is null when the track query found no row, so the folder search is skipped
            // and the result is Uri.EMPTY.
            if (fileName != null)
            {
                int pathIndex = fileName.lastIndexOf('/');
                // pathIndex > 0 requires a directory part, e.g. "/sdcard/Music/song.mp3" gives
                // dirPath "/sdcard/Music/".
                if (pathIndex > 0)
                {
                    // Both capitalisations of each name are listed, since file names can be
                    // case-sensitive; list order sets priority, and the first existing file wins.
                    List<String> possibleFiles = new ArrayList<String>();
                    String dirPath = fileName.substring(0, pathIndex + 1);
                    possibleFiles.add(dirPath + "AlbumArt.jpg");
                    possibleFiles.add(dirPath + "albumart.jpg");
                    possibleFiles.add(dirPath + "AlbumArt.png");
                    possibleFiles.add(dirPath + "albumart.png");
                    possibleFiles.add(dirPath + "Folder.jpg");
                    possibleFiles.add(dirPath + "folder.jpg");
                    possibleFiles.add(dirPath + "Folder.png");
                    possibleFiles.add(dirPath + "folder.png");
                    possibleFiles.add(dirPath + "Cover.jpg");
                    possibleFiles.add(dirPath + "cover.jpg");
                    possibleFiles.add(dirPath + "Cover.png");
                    possibleFiles.add(dirPath + "cover.png");
                    possibleFiles.add(dirPath + "Album.jpg");
                    possibleFiles.add(dirPath + "album.jpg");
                    possibleFiles.add(dirPath + "Album.png");
                    possibleFiles.add(dirPath + "album.png");

                    for (String possibleFile : possibleFiles)
                    {
                        File file = new File(possibleFile);
                        if (file.exists())
                        {
                            albumArtUri = Uri.fromFile(file);
                            found = true;
                            break;
                        }
                    }
                }
            }
            if (!found)
            {
                albumArtUri = Uri.EMPTY;
            }
        }
        catch (Throwable e)
        {
            // Any throwable, including a missing argument or a query failure, ends the lookup with
            // null, which onPostExecute ignores.
            albumArtUri = null;
        }
        return albumArtUri;
    }

    @Override
    protected final Uri doInBackground(String... params)
    {
        return findAlbumArtUri(params);
    }

    @Override
    protected final void onPostExecute(Uri result)
    {
        try
        {
            // The reference comparison works because findAlbumArtUri returns the Uri.EMPTY
            // constant itself for every not-found case.
            if ((result != null) && (result != Uri.EMPTY))
            {
                panel.playerIcon.setImageURI(result);
            }
        }
        catch (Throwable e)
        {
            //Discard exception
        }
    }
}
