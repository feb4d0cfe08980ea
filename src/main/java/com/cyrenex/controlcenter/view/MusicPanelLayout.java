/*
 * Shows the current track of a user-chosen music player and forwards play, previous and next
 * presses to it. The chosen player is stored in SettingsStore as JSON, and loadPlayerInfo reads
 * it, then subscribes to updates one of two ways. With notification-listener access on API 21 or
 * higher, it subscribes to media sessions and binds mediaController to the session whose package
 * matches. Without it, it registers a receiver for player broadcast actions. Metadata from either
 * route ends in updateMetadata, and sendMediaKey uses the bound session or else sends explicit
 * MEDIA_BUTTON broadcasts. Attaching, detaching and onChanged take down and rebuild these
 * subscriptions; activeControllers and the controller callbacks are touched under
 * synchronized(this).
 */
package com.cyrenex.controlcenter.view;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaMetadata;
import android.media.session.MediaController;
import android.media.session.MediaSessionManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.cyrenex.controlcenter.inland.R;
import com.cyrenex.controlcenter.main.MusicPlayerSettings;
import com.cyrenex.controlcenter.main.NotificationListener;
import com.cyrenex.controlcenter.main.model.AppInfo;
import com.cyrenex.controlcenter.core.ChangeListener;
import com.cyrenex.controlcenter.core.SettingsStore;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MusicPanelLayout extends RelativeLayoutClickAnimation implements View.OnClickListener,
        ChangeListener {

    Context context;
    private Resources resources;
    private AudioManager audioManager;

    PlayPauseView playPauseView;
    ImageViewClickAnimation playerIcon;
    TextView playerNameView, playerArtistView;

    /**
     * Package being controlled. It is set from the stored choice or from the matched session, and
     * is copied from playerInfo when it is still null at click or key time.
     */
    String packageName;
    MediaSessionManager sessionManager;
    MediaSessionManager.OnActiveSessionsChangedListener sessionsListener;
    /**
     * Replaced as a whole rather than edited in place; unregisterSessionListener sets it to an
     * empty list so that later loops do not fail on a stale list.
     */
    List<MediaController> activeControllers;
    MediaController.Callback controllerCallback;
    /**
     * Null means no session is bound; sendMediaKey then falls back to broadcasts, and a visible
     * panel tries to bind again.
     */
    MediaController mediaController;

    Handler handler = new MusicPanelHandler(this);
    /**
     * Filled from the JSON keys app, pkg and name. tag is used as the class name of the player's
     * broadcast receiver.
     */
    AppInfo playerInfo = new AppInfo();
    private MusicControlClickListener controlListener;
    private Refreshable panelListener;

    /**
     * The listener's refresh() runs after the player or its settings screen is launched; it may be
     * null.
     */
    public final void setPanelListener(Refreshable panelListener) {
        this.panelListener = panelListener;
    }

    public MusicPanelLayout(Context context) {
        super(context);
        init(context);
    }

    public MusicPanelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MusicPanelLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Ignores the controller argument; it clears the bound session so the next key press or
     * visibility change tries to bind again.
     */
    static MediaController clearMediaController(MusicPanelLayout layout, MediaController controller) {
        layout.mediaController = null;
        return null;
    }

    private void init(Context context) {
        this.context = context;
        // Inflation must come before the findViewById calls, which look up children of
        // music_panel.
        LayoutInflater.from(context).inflate(R.layout.music_panel, this);
        resources = getResources();
        controlListener = new MusicControlClickListener(this);
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

        findViewById(R.id.previous).setOnClickListener(controlListener);
        findViewById(R.id.next).setOnClickListener(controlListener);
        playPauseView = (PlayPauseView) findViewById(R.id.play_pause);
        playPauseView.setOnClickListener(controlListener);
        // Starts in the paused look when the audio manager reports no music playing.
        playPauseView.setPaused(isMusicActive() == false, false);

        playerNameView = (TextView) findViewById(R.id.player_name);
        playerNameView.setOnClickListener(this);
        playerNameView.setHorizontallyScrolling(true);
        // A TextView marquee scrolls only while the view is selected, so this lets the title
        // scroll without focus.
        playerNameView.setSelected(true);

        playerArtistView = (TextView) findViewById(R.id.player_artist);
        playerArtistView.setOnClickListener(this);
        playerArtistView.setHorizontallyScrolling(true);
        playerArtistView.setSelected(true);

        playerIcon = (ImageViewClickAnimation) findViewById(R.id.player_icon);
        playerIcon.setOnClickListener(this);
        // Runs last because it writes into the views found above.
        loadPlayerInfo();
    }

    private BroadcastReceiver mediaReceiver = new MusicMetadataReceiver(this);
    /**
     * Guards registerReceiver and unregisterReceiver, because unregistering a receiver that is not
     * registered throws.
     */
    private boolean receiverRegistered;

    /**
     * Title and artist change only when the new value is non-empty, so old text stays when a field
     * is missing. Art comes first from the URI, then from the embedded bitmap scaled to
     * music_photo_art_size, then from an async lookup by artist, album and title when storage is
     * readable. Null metadata throws inside the try and changes nothing.
     */
    private void updateMetadata(MediaMetadata metadata) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                String title = metadata.getString(MediaMetadata.METADATA_KEY_TITLE);
                String artist = metadata.getString(MediaMetadata.METADATA_KEY_ARTIST);
                String album = metadata.getString(MediaMetadata.METADATA_KEY_ALBUM);
                String artUri = metadata.getString(MediaMetadata.METADATA_KEY_ALBUM_ART_URI);
                if (!TextUtils.isEmpty(title)) {
                    playerNameView.setText(title);
                }
                if (!TextUtils.isEmpty(artist)) {
                    playerArtistView.setText(artist);
                }

                if (artUri != null && !artUri.isEmpty()) {
                    playerIcon.setImageURI(Uri.parse(artUri));
                } else {
                    Bitmap bitmap = metadata.getBitmap(MediaMetadata.METADATA_KEY_ALBUM_ART);
                    if (bitmap != null) {
                        playerIcon.setImageBitmap(android.support.b.a.g.cropAlbumArt(bitmap, resources.getDimensionPixelSize(R.dimen.music_photo_art_size)));
                    } else if (hasStoragePermission()) {
                        new AlbumArtLoadTask(this, this, (byte) 0).execute(artist, album, title);
                    }
                }
            }
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }

    // Sends a key press (down and up) to the active media session, or as a broadcast to the chosen player
    static void sendMediaKey(MusicPanelLayout layout, int keyCode) {
        try {
            // Tries to bind a session first, so this same press can already go through the
            // controller.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && layout.isNotificationListenerEnabled() && layout.mediaController == null) {
                layout.registerSessionListener();
            }
            if (layout.mediaController != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && layout.mediaController != null) {
                    // A press is a DOWN then an UP event, each timed at current uptime; the
                    // receiving player acts on the pair.
                    long downTime = SystemClock.uptimeMillis();
                    layout.mediaController.dispatchMediaButtonEvent(new KeyEvent(downTime, downTime, KeyEvent.ACTION_DOWN, keyCode, 0));
                    long upTime = SystemClock.uptimeMillis();
                    layout.mediaController.dispatchMediaButtonEvent(new KeyEvent(upTime, upTime, KeyEvent.ACTION_UP, keyCode, 0));
                }
            } else {
                if (layout.packageName == null) {
                    layout.packageName = layout.playerInfo.packageName;
                }
                // The explicit component needs both the package and the receiver class; with
                // either missing, the settings screen opens to pick a player.
                if (!TextUtils.isEmpty(layout.packageName) && !TextUtils.isEmpty(layout.playerInfo.tag)) {
                    ComponentName receiver = new ComponentName(layout.packageName, layout.playerInfo.tag);
                    long downTime = SystemClock.uptimeMillis();
                    Intent downIntent = new Intent("android.intent.action.MEDIA_BUTTON");
                    downIntent.putExtra("android.intent.extra.KEY_EVENT", new KeyEvent(downTime, downTime, KeyEvent.ACTION_DOWN, keyCode, 0));
                    downIntent.setComponent(receiver);
                    // Sent explicitly to one component, so only the chosen player gets the key,
                    // DOWN before UP.
                    layout.context.sendOrderedBroadcast(downIntent, null);
                    long upTime = SystemClock.uptimeMillis();
                    Intent upIntent = new Intent("android.intent.action.MEDIA_BUTTON");
                    upIntent.putExtra("android.intent.extra.KEY_EVENT", new KeyEvent(upTime, upTime, KeyEvent.ACTION_UP, keyCode, 0));
                    upIntent.setComponent(receiver);
                    layout.context.sendOrderedBroadcast(upIntent, null);
                } else {
                    layout.openPlayerSettings();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    static void applyMetadata(MusicPanelLayout layout, MediaMetadata metadata) {
        layout.updateMetadata(metadata);
    }

    /**
     * With text "" and fallback "Unknown" the view shows "Unknown"; when both are empty it is
     * cleared to "".
     */
    static void setTextOrFallback(MusicPanelLayout layout, TextView view, String text, String fallback) {
        if (TextUtils.isEmpty(text)) {
            text = fallback;
        }
        if (!TextUtils.isEmpty(text)) {
            view.setText(text);
        } else {
            view.setText("");
        }
    }

    private void loadPlayerInfo() {
        String playerInfoStr = SettingsStore.getInstance().getMusicPlayer();
        // Clears the artist first, so a stale artist from a previous player does not stay visible.
        playerArtistView.setText("");
        if (!TextUtils.isEmpty(playerInfoStr)) {
            try {
                JSONObject json = new JSONObject(playerInfoStr);
                // optString returns "" for a missing key, so an absent pkg makes
                // getApplicationIcon throw, and the icon is left unchanged.
                playerInfo.label = json.optString("app");
                playerNameView.setText(playerInfo.label);
                playerInfo.packageName = json.optString("pkg");
                packageName = playerInfo.packageName;
                playerInfo.tag = json.optString("name");
                // Throws when the package is no longer installed; the catch below then skips the
                // icon.
                playerIcon.setImageDrawable(context.getPackageManager().getApplicationIcon(packageName));
            } catch (Throwable th) {
                th.getMessage();
            }
        } else {
            // playerInfo keeps any earlier values here; only the label text changes.
            playerNameView.setText(context.getString(R.string.choose_music_player_firstly));
        }
        // Session subscription needs both notification-listener access and API 21; otherwise the
        // player broadcasts below are the only source of track changes.
        if (isNotificationListenerEnabled() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            registerSessionListener();
        } else {
            // Matches the meta, play-state and completion broadcasts of many players, which
            // mediaReceiver turns into panel updates.
            IntentFilter iF = new IntentFilter();
            iF.addAction("com.android.music.metachanged");
            iF.addAction("com.android.music.playstatechanged");
            iF.addAction("com.android.music.playbackcomplete");
            iF.addAction("com.android.music.queuechanged");
            iF.addAction("com.htc.music.playstatechanged");
            iF.addAction("com.htc.music.playbackcomplete");
            iF.addAction("com.htc.music.metachanged");
            iF.addAction("com.miui.player.playstatechanged");
            iF.addAction("com.miui.player.playbackcomplete");
            iF.addAction("com.miui.player.metachanged");
            iF.addAction("com.rdio.android.metachanged");
            iF.addAction("com.rdio.android.playstatechanged");
            iF.addAction("com.rhapsody.playstatechanged");
            iF.addAction("com.rhapsody.metachanged");
            iF.addAction("com.tbig.playerpro.metachanged");
            iF.addAction("com.tbig.playerpro.playstatechanged");
            iF.addAction("com.tbig.playerprotrial.metachanged");
            iF.addAction("com.tbig.playerprotrial.playstatechanged");
            iF.addAction("com.samsung.sec.android.MusicPlayer.playstatechanged");
            iF.addAction("com.samsung.sec.android.MusicPlayer.playbackcomplete");
            iF.addAction("com.samsung.sec.android.MusicPlayer.metachanged");
            iF.addAction("com.sec.android.app.music.playstatechanged");
            iF.addAction("com.sec.android.app.music.playbackcomplete");
            iF.addAction("com.sec.android.app.music.metachanged");
            iF.addAction("com.samsung.music.metachanged");
            iF.addAction("com.samsung.music.playbackcomplete");
            iF.addAction("com.samsung.music.playstatechanged");
            iF.addAction("com.samsung.sec.metachanged");
            iF.addAction("com.samsung.sec.playbackcomplete");
            iF.addAction("com.samsung.sec.playstatechanged");
            iF.addAction("com.samsung.sec.android.metachanged");
            iF.addAction("com.samsung.sec.android.playbackcomplete");
            iF.addAction("com.samsung.sec.android.playstatechanged");
            iF.addAction("com.samsung.MusicPlayer.metachanged");
            iF.addAction("com.samsung.MusicPlayer.playstatechanged");
            iF.addAction("com.samsung.MusicPlayer.playbackcomplete");
            iF.addAction("com.jrtstudio.AnotherMusicPlayer.metachanged");
            iF.addAction("com.jrtstudio.AnotherMusicPlayer.playstatechanged");
            iF.addAction("com.jrtstudio.music.metachanged");
            iF.addAction("com.jrtstudio.music.playstatechanged");
            iF.addAction("com.doubleTwist.androidPlayer.metachanged");
            iF.addAction("com.doubleTwist.androidPlayer.playstatechanged");
            iF.addAction("com.pandora.android.metachanged");
            iF.addAction("com.pandora.android.playstatechanged");
            iF.addAction("com.nullsoft.winamp.playstatechanged");
            iF.addAction("com.nullsoft.winamp.metachanged");
            iF.addAction("com.e8tracks.playstatechanged");
            iF.addAction("com.e8tracks.metachanged");
            iF.addAction("com.jetappfactory.jetaudio.playstatechanged");
            iF.addAction("com.jetappfactory.jetaudio.metachanged");
            iF.addAction("com.jetappfactory.jetaudioplus.playstatechanged");
            iF.addAction("com.jetappfactory.jetaudioplus.metachanged");
            iF.addAction("com.soundcloud.android.playstatechanged");
            iF.addAction("com.soundcloud.android.metachanged");
            iF.addAction("com.apple.android.music.playstatechanged");
            iF.addAction("com.apple.android.music.metachanged");
            iF.addAction("com.spotify.music.playbackstatechanged");
            iF.addAction("com.spotify.music.metachanged");
            iF.addAction("fm.last.android.metachanged");
            iF.addAction("com.amazon.mp3.metachanged");
            iF.addAction("com.andrew.apollo.metachanged");
            iF.addAction("com.real.IMP.playstatechanged");
            iF.addAction("com.real.IMP.playbackcomplete");
            iF.addAction("com.real.IMP.metachanged");
            iF.addAction("com.sonyericsson.music.metachanged");
            iF.addAction("com.sonyericsson.music.playbackcontrol.ACTION_PLAYBACK_PLAY");
            iF.addAction("com.sonyericsson.music.TRACK_COMPLETED");
            iF.addAction("com.sonyericsson.music.playbackcomplete");
            iF.addAction("com.sonyericsson.music.playstatechanged");
            iF.addAction("com.sonyericsson.music.playbackcontrol.ACTION_TRACK_STARTED");
            iF.addAction("com.sonyericsson.music.playbackcontrol.ACTION_PAUSED");
            iF.addAction("com.amazon.mp3.playstatechanged");
            iF.addAction("com.maxmpz.audioplayer.playstatechanged");
            iF.addAction("fm.last.android.metachanged");
            iF.addAction("fm.last.android.playbackpaused");
            iF.addAction("fm.last.android.playbackcomplete");
            iF.addAction("com.adam.aslfms.notify.playstatechanged");
            iF.addAction("net.jjc1138.android.scrobbler.action.MUSIC_STATUS");
            // Registered once; onDetachedFromWindow unregisters it.
            if (!receiverRegistered) {
                context.registerReceiver(mediaReceiver, iF);
                receiverRegistered = true;
            }
        }
    }

    final void openPlayerSettings() {
        Intent intent = new Intent(context, MusicPlayerSettings.class);
        // NEW_TASK is needed because context may not be an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        if (panelListener != null) {
            panelListener.refresh();
        }
    }

    final boolean hasStoragePermission() {
        // Below API 23 the permission is granted at install time, so it counts as granted.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    final void registerSessionListener() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Fetched again on each call, so this is safe to repeat from onVisibilityChanged and
            // sendMediaKey.
            sessionManager = (MediaSessionManager) context.getSystemService(Context.MEDIA_SESSION_SERVICE);
            if (sessionManager == null) {
                return;
            }
            try {
                // getActiveSessions accepts only a component that is an enabled notification
                // listener, and throws otherwise; the catch below absorbs that.
                ComponentName componentName = new ComponentName(context, NotificationListener.class);
                // The listener of an earlier call is replaced, not kept beside the new one.
                if (sessionsListener != null) {
                    sessionManager.removeOnActiveSessionsChangedListener(sessionsListener);
                }
                sessionsListener = new ActiveSessionsListener(this);
                sessionManager.addOnActiveSessionsChangedListener(sessionsListener, componentName);
                // Replacing the list and binding from it happen under one lock, so
                // unregisterSessionListener cannot empty the list halfway through the loop.
                synchronized (this) {
                    activeControllers = sessionManager.getActiveSessions(componentName);
                    updateActiveControllers();
                }
            } catch (Throwable th) {
                th.printStackTrace();
            }
        }
    }

    @SuppressLint("NewApi")
    final void updateActiveControllers() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                // One callback object is shared across controllers and made again after
                // unregisterSessionListener clears it.
                if (controllerCallback == null) {
                    controllerCallback = new MediaControllerCallback(this);
                }
                for (MediaController controller : activeControllers) {
                    String pkgName = controller.getPackageName();
                    if (mediaController == null && pkgName.equals(playerInfo.packageName)) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && controllerCallback != null && mediaController != null) {
                            synchronized (this) {
                                mediaController.unregisterCallback(controllerCallback);
                            }
                        }
                        mediaController = controller;
                        packageName = pkgName;
                        updateMetadata(controller.getMetadata());
                        controller.registerCallback(controllerCallback);
                    }
                }
            } catch (Throwable e) {
                e.getMessage();
            }
        }
    }

    /**
     * Removes the sessions listener and the callback from every active controller, then empties
     * the list. mediaController is left as is, so callers clear it themselves.
     */
    static void unregisterSessionListener(MusicPanelLayout layout) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                if (layout.sessionManager != null && layout.sessionsListener != null) {
                    layout.sessionManager.removeOnActiveSessionsChangedListener(layout.sessionsListener);
                }
                synchronized (layout) {
                    if (layout.controllerCallback != null) {
                        for (MediaController controller : layout.activeControllers) {
                            controller.unregisterCallback(layout.controllerCallback);
                        }
                        layout.controllerCallback = null;
                    }
                    layout.activeControllers = new ArrayList<>();
                }
            } catch (Throwable th) {
                th.printStackTrace();
            }
        }
    }

    final boolean isNotificationListenerEnabled() {
        try {
            String pkgName = context.getPackageName();
            // The value is colon-separated flattened component names, matched by package only. For
            // "a.b/a.b.Svc:c.d/c.d.X" and package a.b the result is true; a missing or empty value
            // gives false.
            String value = Settings.Secure.getString(context.getContentResolver(), "enabled_notification_listeners");
            if (!TextUtils.isEmpty(value)) {
                String[] split = value.split(":");
                for (String flattened : split) {
                    ComponentName cn = ComponentName.unflattenFromString(flattened);
                    if (cn != null && TextUtils.equals(pkgName, cn.getPackageName())) {
                        return true;
                    }
                }
                return false;
            }
        } catch (Throwable e) {
            e.getMessage();
        }
        return false;
    }

    @Override
    public final void onChanged() {
        // Dropping the controller, and the old player's callbacks, lets the reload bind to the
        // newly chosen player's session.
        unregisterSessionListener(this);
        mediaController = null;
        loadPlayerInfo();
    }

    final boolean isMusicActive() {
        // False when the audio service is unavailable.
        return audioManager != null && audioManager.isMusicActive();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The key ties onChanged to changes of the stored player choice while the panel is
        // attached.
        SettingsStore.getInstance().addListener("key_music_player", this);
        // Set up again after a detach released the receiver and the session.
        if (!receiverRegistered && mediaController == null) {
            loadPlayerInfo();
        }
    }

    @Override
    public void onClick(View v) {
        try {
            // With no player chosen, any tap on the name, artist or icon opens the picker instead.
            if (TextUtils.isEmpty(playerInfo.packageName)) {
                openPlayerSettings();
                return;
            }
            if (packageName == null) {
                packageName = playerInfo.packageName;
            }
            Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
            // A package with no launch intent does nothing and does not refresh the panel.
            if (intent != null) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                if (panelListener != null) {
                    panelListener.refresh();
                }
            }
        } catch (Throwable th) {
            th.getMessage();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removing by key mirrors the registration in onAttachedToWindow.
        SettingsStore.getInstance().removeListener("key_music_player");
        if (receiverRegistered) {
            context.unregisterReceiver(mediaReceiver);
            receiverRegistered = false;
        }
        unregisterSessionListener(this);
        mediaController = null;
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (visibility == View.VISIBLE) {
            // paused is true when music is not playing, so the button shows paused exactly when
            // nothing plays.
            boolean paused = isMusicActive() == false;
            if (playPauseView != null) {
                playPauseView.setPaused(paused, false);
            }
            // Tries to bind again when notification access has been granted since the panel was
            // last shown.
            if (isNotificationListenerEnabled() && mediaController == null) {
                registerSessionListener();
            }
        }
    }
}
