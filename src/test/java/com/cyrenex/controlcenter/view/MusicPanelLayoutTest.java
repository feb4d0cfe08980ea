/*
 * Drives the music panel that ControlCenterService attaches in a window, using Robolectric shadows
 * of the package, audio, media session and window managers. Each test stores a player as JSON in
 * SettingsStore and opens the panel with openPanel. Track data then comes either from a
 * MediaController whose session binder is the proxy in session, or from metachanged broadcasts.
 * Media keys are recorded in keys while a session of the player exists; otherwise they go out as
 * ACTION_MEDIA_BUTTON broadcasts to the player's receiver, which assertMediaButtons checks. The
 * last two tests check that session listeners, controller callbacks and the metadata receiver are
 * dropped when the player changes or the panel's window is removed.
 */
package com.cyrenex.controlcenter.view;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.MediaMetadata;
import android.media.session.ISessionController;
import android.media.session.MediaController;
import android.media.session.MediaSession;
import android.media.session.MediaSessionManager;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyrenex.controlcenter.core.SettingsStore;
import com.cyrenex.controlcenter.inland.R;
import com.cyrenex.controlcenter.main.ControlCenterService;
import com.cyrenex.controlcenter.main.NotificationListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowMediaSessionManager;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The music section of the panel, as the service's ControlView holds it: the chosen player, the
 * track from its media session or its broadcasts, and the media keys its buttons send.
 */
@RunWith(RobolectricTestRunner.class)
public class MusicPanelLayoutTest {
    /**
     * The stored player setting holds the app label, the package and the component that gets
     * media-button broadcasts; the later tests derive the Gamma and Delta players from it by
     * string replacement.
     */
    private static final String PLAYER = "{\"app\":\"Beta\",\"pkg\":\"com.example.beta\",\"name\":\"com.example.beta.MediaButton\"}";
    private final Application app = RuntimeEnvironment.getApplication();

    /** The player's session as the system holds it: it keeps the keys a controller sends it. */
    private final List<KeyEvent> keys = new ArrayList<KeyEvent>();
    /**
     * A dynamic proxy stands in for the session binder. sendMediaButton records its second
     * argument, the key event, and returns the result of the add. hashCode and equals go by
     * identity so the proxy can be compared and kept in hash collections, and every other method
     * returns null.
     */
    private final ISessionController session = (ISessionController) Proxy.newProxyInstance(
            ISessionController.class.getClassLoader(), new Class<?>[] { ISessionController.class },
            (proxy, method, args) -> {
                switch (method.getName()) {
                    case "sendMediaButton":
                        return keys.add((KeyEvent) args[1]);
                    case "hashCode":
                        return System.identityHashCode(proxy);
                    case "equals":
                        return proxy == args[0];
                    default:
                        return null;
                }
            });

    @Before
    public void setUp() {
        // Resets the chosen player so each test starts from the same setting.
        SettingsStore.getInstance().setMusicPlayer("");
        // The panel sends keys only to a player that is still installed.
        PackageInfo player = new PackageInfo();
        // Builds a minimal installed package for com.example.beta, matching the pkg in PLAYER, and
        // gives it a red icon.
        player.packageName = "com.example.beta";
        player.applicationInfo = new ApplicationInfo();
        player.applicationInfo.packageName = player.packageName;
        shadowOf(app.getPackageManager()).installPackage(player);
        shadowOf(app.getPackageManager()).setApplicationIcon(player.packageName, new ColorDrawable(Color.RED));
    }

    /** Starts the service with its handle and returns the music panel of the panel it attaches. */
    public static MusicPanelLayout openPanel(Application app) {
        // The start intent carries is_show_action set to true; create followed by startCommand
        // with flags 0 and start id 1 runs the service as a started service.
        Intent start = new Intent(app, ControlCenterService.class).putExtra("is_show_action", true);
        Robolectric.buildService(ControlCenterService.class, start).create().startCommand(0, 1);
        idle();
        ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        // After posted work has run, returns the music panel of the first attached ControlView; if
        // none is attached, the helper fails the test.
        for (View view : windows.getViews()) {
            if (view instanceof ControlView) {
                return (MusicPanelLayout) view.findViewById(R.id.music_control_panel);
            }
        }
        throw new AssertionError("no control view attached");
    }

    static void idle() {
        // Advances the main looper by four seconds and runs everything due by then. That is longer
        // than the three seconds after which the play/pause button follows playback again, so one
        // idle covers it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
    }

    private static String text(View panel, int id) {
        return ((TextView) panel.findViewById(id)).getText().toString();
    }

    private static MediaMetadata track(String title, String artist) {
        return new MediaMetadata.Builder().putString(MediaMetadata.METADATA_KEY_TITLE, title)
                .putString(MediaMetadata.METADATA_KEY_ARTIST, artist).build();
    }

    @Test
    public void aSessionOfThePlayerShowsItsTrackAndTakesTheKeys() {
        SettingsStore.getInstance().setMusicPlayer(PLAYER);
        // Lists the app's NotificationListener as an enabled notification listener, which Android
        // requires before active media sessions can be read; the broadcast test leaves this out.
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                new ComponentName(app, NotificationListener.class).flattenToString());
        // With music reported active, the panel must open in the playing state.
        shadowOf((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setIsMusicActive(true);
        MusicPanelLayout panel = openPanel(app);
        assertFalse(((PlayPauseView) panel.findViewById(R.id.play_pause)).isPaused());

        // The player's session starts after the panel: the session manager reports it.
        MediaController controller = new MediaController(app, new MediaSession.Token(Process.myUid(), session));
        shadowOf(controller).setPackageName("com.example.beta");
        shadowOf(controller).setMetadata(track("Song One", "Singer"));
        MediaSessionManager sessions = (MediaSessionManager) app.getSystemService(Context.MEDIA_SESSION_SERVICE);
        // Adding the controller to the shadow session manager reports it to the active-session
        // listeners that were registered after the panel opened.
        shadowOf(sessions).addController(controller);
        idle();
        assertEquals("Song One", text(panel, R.id.player_name));
        assertEquals("Singer", text(panel, R.id.player_artist));
        // The album art is cut square and sized to the icon.
        shadowOf(controller).executeOnMetadataChanged(new MediaMetadata.Builder(track("Song Two", "Band"))
                .putBitmap(MediaMetadata.METADATA_KEY_ALBUM_ART, Bitmap.createBitmap(80, 40, Bitmap.Config.ARGB_8888)).build());
        idle();
        assertEquals("Song Two", text(panel, R.id.player_name));
        assertEquals("Band", text(panel, R.id.player_artist));
        // Reads back the bitmap the icon shows; although the source is 80 by 40, both of its sides
        // must equal the music_photo_art_size dimension.
        Bitmap art = ((BitmapDrawable) ((ImageView) panel.findViewById(R.id.player_icon)).getDrawable()).getBitmap();
        int size = app.getResources().getDimensionPixelSize(R.dimen.music_photo_art_size);
        assertEquals(size, art.getWidth());
        assertEquals(size, art.getHeight());

        // Pairs each button with the key code it must send; play/pause sends KEYCODE_HEADSETHOOK
        // rather than a media play/pause code.
        int[] buttons = { R.id.play_pause, R.id.next, R.id.previous };
        int[] codes = { KeyEvent.KEYCODE_HEADSETHOOK, KeyEvent.KEYCODE_MEDIA_NEXT, KeyEvent.KEYCODE_MEDIA_PREVIOUS };
        // Each click sends two events, so button i fills keys at 2i with the down event and at
        // 2i+1 with the up event, and the code is checked on the up event. After the loop keys
        // holds six events.
        for (int i = 0; i < buttons.length; i++) {
            panel.findViewById(buttons[i]).performClick();
            assertEquals(KeyEvent.ACTION_DOWN, keys.get(2 * i).getAction());
            assertEquals(KeyEvent.ACTION_UP, keys.get(2 * i + 1).getAction());
            assertEquals(codes[i], keys.get(2 * i + 1).getKeyCode());
        }
        // The tap flips the button; three seconds on it follows what the device plays.
        PlayPauseView playPause = (PlayPauseView) panel.findViewById(R.id.play_pause);
        // One second after the tap the button shows paused, flipped from playing. Four seconds
        // later it is playing again, because the audio manager still reports music active.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(playPause.isPaused());
        idle();
        assertFalse(playPause.isPaused());

        // Once the session ends the keys go to the player's media-button receiver.
        shadowOf(controller).executeOnSessionDestroyed();
        // Clearing the controllers as well leaves no session of the player; the size check that
        // follows proves the click added nothing to keys.
        shadowOf(sessions).clearControllers();
        panel.findViewById(R.id.next).performClick();
        assertEquals(6, keys.size());
        assertMediaButtons(KeyEvent.KEYCODE_MEDIA_NEXT);
    }

    @Test
    public void withoutSessionsThePlayersBroadcastsFillTheTexts() {
        // No notification listener is enabled here, so the panel has no session to read. Before
        // any broadcast arrives it shows the app label taken from PLAYER.
        SettingsStore.getInstance().setMusicPlayer(PLAYER);
        MusicPanelLayout panel = openPanel(app);
        assertEquals("Beta", text(panel, R.id.player_name));

        app.sendBroadcast(new Intent("com.android.music.metachanged").putExtra("track", "Song Three").putExtra("artist", "Choir"));
        idle();
        assertEquals("Song Three", text(panel, R.id.player_name));
        assertEquals("Choir", text(panel, R.id.player_artist));
        // Players that name the fields otherwise are read too.
        app.sendBroadcast(new Intent("com.spotify.music.metachanged").putExtra("TRACK_NAME", "Song Four").putExtra("ARTIST_NAME", "Duo"));
        idle();
        assertEquals("Song Four", text(panel, R.id.player_name));
        assertEquals("Duo", text(panel, R.id.player_artist));

        // With no session, the previous key also goes out as broadcasts to the player's receiver.
        panel.findViewById(R.id.previous).performClick();
        assertMediaButtons(KeyEvent.KEYCODE_MEDIA_PREVIOUS);
    }

    @Test
    public void aNewPlayerOrARemovedPanelLeavesNoOldSessionHook() {
        SettingsStore.getInstance().setMusicPlayer(PLAYER);
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                new ComponentName(app, NotificationListener.class).flattenToString());
        MusicPanelLayout panel = openPanel(app);
        // Shown again and again with no session of its player, the panel keeps one listener.
        for (int i = 0; i < 3; i++) {
            panel.setVisibility(View.GONE);
            panel.setVisibility(View.VISIBLE);
        }
        // Reads the shadow's static listener set. The reference stays live, so the emptiness check
        // at the end sees the set's later contents.
        Set<?> listeners = ReflectionHelpers.getStaticField(ShadowMediaSessionManager.class, "listeners");
        assertEquals(1, listeners.size());

        MediaController controller = new MediaController(app, new MediaSession.Token(Process.myUid(), session));
        shadowOf(controller).setPackageName("com.example.beta");
        shadowOf((MediaSessionManager) app.getSystemService(Context.MEDIA_SESSION_SERVICE)).addController(controller);
        idle();
        // The panel must register exactly one callback on the player's controller.
        assertEquals(1, shadowOf(controller).getCallbacks().size());
        // Another player chosen: the old player's session no longer reaches the panel.
        SettingsStore.getInstance().setMusicPlayer(PLAYER.replace("Beta", "Gamma").replace("beta", "gamma"));
        idle();
        // Switching players must unregister that callback, so the stale metadata sent next leaves
        // the new player's label Gamma in place.
        assertTrue(shadowOf(controller).getCallbacks().isEmpty());
        shadowOf(controller).executeOnMetadataChanged(track("Old Song", "Old Band"));
        assertEquals("Gamma", text(panel, R.id.player_name));
        ((WindowManager) app.getSystemService(Context.WINDOW_SERVICE)).removeView(panel.getRootView());
        idle();
        assertTrue(listeners.isEmpty());
    }

    @Test
    public void theBroadcastReceiverIsHeldOnceAndOnlyWhileThePanelIsAttached() {
        SettingsStore.getInstance().setMusicPlayer(PLAYER);
        MusicPanelLayout panel = openPanel(app);
        // Only the label changes to Delta and the package stays com.example.beta; choosing a
        // player again must not register a second metadata receiver.
        SettingsStore.getInstance().setMusicPlayer(PLAYER.replace("Beta", "Delta"));
        idle();
        assertEquals(1, receivers());

        // The service takes the panel's window away and adds it back, as on a window type change.
        WindowManager windows = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        View control = panel.getRootView();
        // Detaching the window must unregister the receiver, and attaching it again must register
        // exactly one.
        windows.removeView(control);
        idle();
        assertEquals(0, receivers());
        windows.addView(control, new WindowManager.LayoutParams());
        idle();
        assertEquals(1, receivers());
        // The receiver registered on reattach must still update the panel's text.
        app.sendBroadcast(new Intent("com.android.music.metachanged").putExtra("track", "Song Five").putExtra("artist", "Trio"));
        idle();
        assertEquals("Song Five", text(panel, R.id.player_name));
    }

    /**
     * Counts only registered receivers that are MusicMetadataReceiver instances and ignores any
     * others the app holds.
     */
    private int receivers() {
        int count = 0;
        for (ShadowApplication.Wrapper wrapper : shadowOf(app).getRegisteredReceivers()) {
            if (wrapper.broadcastReceiver instanceof MusicMetadataReceiver) {
                count++;
            }
        }
        return count;
    }

    /** The last two broadcasts are the key's down and up, addressed to the player's receiver. */
    private void assertMediaButtons(int keyCode) {
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        for (int i = 0; i < 2; i++) {
            // Takes the second-to-last broadcast and then the last; for i 0 it must be the down
            // event and for i 1 the up event.
            Intent intent = sent.get(sent.size() - 2 + i);
            assertEquals(Intent.ACTION_MEDIA_BUTTON, intent.getAction());
            // The expected component is built from PLAYER's pkg and name.
            assertEquals(new ComponentName("com.example.beta", "com.example.beta.MediaButton"), intent.getComponent());
            KeyEvent event = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
            assertEquals(i == 0 ? KeyEvent.ACTION_DOWN : KeyEvent.ACTION_UP, event.getAction());
            assertEquals(keyCode, event.getKeyCode());
        }
        // No activity may be started, so the fallback only broadcasts and never launches the
        // player.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
