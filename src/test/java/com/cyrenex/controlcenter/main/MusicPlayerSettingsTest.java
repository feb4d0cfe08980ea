/*
 * A single Robolectric scenario for MusicPlayerSettings and MusicPanelLayout. The shadow package
 * manager receives one package with an activity that opens audio files and one with a media-button
 * receiver. The panel is built through MusicPanelLayoutTest.openPanel, and the activity intent it
 * starts is used to build the chooser. Clicking a row stores a JSON description of the player in
 * SettingsStore. The test then checks the chooser's sample, the live panel and the broadcast that
 * carries the JSON to GlobalBroadcastReceiver. Reopening the chooser with the same intent checks
 * that the stored row is marked.
 */
package com.cyrenex.controlcenter.main;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyrenex.controlcenter.core.SettingsStore;
import com.cyrenex.controlcenter.inland.R;
import com.cyrenex.controlcenter.view.MusicPanelLayout;
import com.cyrenex.controlcenter.view.MusicPanelLayoutTest;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

/**
 * The player chooser, opened from the panel's music section: it lists the installed players,
 * stores the one picked and the panel in the service's process shows it at once.
 */
@RunWith(RobolectricTestRunner.class)
public class MusicPlayerSettingsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Installs a package whose label comes from nonLocalizedLabel and returns its icon, so
     * assertSame can later match the exact instance.
     */
    private Drawable install(String packageName, String label) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(app.getPackageManager()).installPackage(info);
        // The red channel is the label length, so "Alpha" gets rgb(5,0,0) and "Beta" rgb(4,0,0),
        // and the two icons differ.
        Drawable icon = new ColorDrawable(Color.rgb(label.length(), 0, 0));
        shadowOf(app.getPackageManager()).setApplicationIcon(packageName, icon);
        return icon;
    }

    private static View row(MusicPlayerSettings activity, int position) {
        // Idles first so that the adapter has bound its rows; an unbound position would give a
        // null holder.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.list_player);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void choosingAPlayerStoresItAndThePanelShowsIt() throws Exception {
        // Clears any player left in the singleton store by another test.
        SettingsStore.getInstance().setMusicPlayer("");
        // With no player installed the chooser says so.
        Robolectric.buildActivity(MusicPlayerSettings.class).setup();
        assertEquals(app.getString(R.string.application_not_found), ShadowToast.getTextOfLatestToast());
        // Alpha only opens audio files; Beta also takes media buttons.
        install("com.example.alpha", "Alpha");
        ComponentName alphaPlayer = new ComponentName("com.example.alpha", "com.example.alpha.Play");
        // The filter matches VIEW intents with the default category for file: URIs of any audio
        // type; addDataType declares a checked exception, which is why the test throws Exception.
        IntentFilter audio = new IntentFilter(Intent.ACTION_VIEW);
        audio.addCategory(Intent.CATEGORY_DEFAULT);
        audio.addDataScheme("file");
        audio.addDataType("audio/*");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(alphaPlayer);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(alphaPlayer, audio);
        Drawable betaIcon = install("com.example.beta", "Beta");
        ComponentName betaButton = new ComponentName("com.example.beta", "com.example.beta.MediaButton");
        shadowOf(app.getPackageManager()).addReceiverIfNotPresent(betaButton);
        // Beta is known only through its MEDIA_BUTTON receiver.
        shadowOf(app.getPackageManager()).addIntentFilterForReceiver(betaButton, new IntentFilter(Intent.ACTION_MEDIA_BUTTON));

        // With no player stored the panel asks for one; a tap, or a key it has nowhere to send,
        // opens the chooser.
        MusicPanelLayout panel = MusicPanelLayoutTest.openPanel(app);
        assertEquals(app.getString(R.string.choose_music_player_firstly), text(panel, R.id.player_name));
        // With no player stored, the next key opens the chooser; getNextStartedActivity removes
        // that start from the queue.
        panel.findViewById(R.id.next).performClick();
        assertEquals(MusicPlayerSettings.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        panel.findViewById(R.id.player_icon).performClick();
        // A tap on the player icon starts the chooser too; its intent is kept to build the chooser
        // and to reopen it later.
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(MusicPlayerSettings.class.getName(), open.getComponent().getClassName());
        MusicPlayerSettings settings = Robolectric.buildActivity(MusicPlayerSettings.class, open).setup().get();
        View sample = settings.findViewById(R.id.music_sample_container);
        assertEquals(app.getString(R.string.choose_music_player_firstly), text(sample, R.id.player_name));
        // Both packages count as players, one through its audio activity and one through its
        // media-button receiver.
        assertEquals(2, ((RecyclerView) settings.findViewById(R.id.list_player)).getAdapter().getItemCount());
        // Beta, the package with the receiver, is listed before Alpha.
        assertEquals("Beta", text(row(settings, 0), R.id.text));
        assertEquals("Alpha", text(row(settings, 1), R.id.text));

        // Picks Beta; the idle lets the store, the views and the broadcast update.
        row(settings, 0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The stored value is JSON holding the label, the package and the receiver's class name.
        JSONObject stored = new JSONObject(SettingsStore.getInstance().getMusicPlayer());
        assertEquals("Beta", stored.getString("app"));
        assertEquals("com.example.beta", stored.getString("pkg"));
        assertEquals("com.example.beta.MediaButton", stored.getString("name"));
        assertEquals("Beta", text(sample, R.id.player_name));
        assertEquals("Beta", text(panel, R.id.player_name));
        // The panel shows the very drawable that install registered, not a copy.
        assertSame(betaIcon, ((ImageView) panel.findViewById(R.id.player_icon)).getDrawable());
        // The settings page's process hears of it by the broadcast its receiver waits for.
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        Intent change = sent.get(sent.size() - 1);
        assertEquals("sp_music_player_change", change.getAction());
        // The broadcast carries the same JSON text that was stored.
        assertEquals(stored.toString(), change.getStringExtra("sp_music_player_change"));
        // The first receiver registered for this intent is GlobalBroadcastReceiver.
        assertEquals(GlobalBroadcastReceiver.class, shadowOf(app).getReceiversForIntent(change).get(0).getClass());

        // Opened again, the chooser marks the stored player.
        settings = Robolectric.buildActivity(MusicPlayerSettings.class, open).setup().get();
        // The radio mark is visible only on the stored row.
        assertEquals(View.VISIBLE, row(settings, 0).findViewById(R.id.radio).getVisibility());
        assertEquals(View.GONE, row(settings, 1).findViewById(R.id.radio).getVisibility());
    }
}
