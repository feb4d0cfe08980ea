package com.cyrenex.controlcenter.main;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.cyrenex.controlcenter.core.SettingsStore;
import com.cyrenex.controlcenter.inland.R;
import com.cyrenex.controlcenter.main.adapter.OnItemClickListener;
import com.cyrenex.controlcenter.main.adapter.SingleCheckAdapter;
import com.cyrenex.controlcenter.main.model.AppInfo;
import com.cyrenex.controlcenter.view.MusicSamplePanelLayout;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Lists the installed music players and stores the chosen one for the panel's music section,
 * shown above the list as the panel will show it. Runs in the service's process, so the panel
 * there hears the change at once; the main process gets it as the sp_music_player_change
 * broadcast.
 */
public class MusicPlayerSettings extends AppCompatActivity implements OnItemClickListener {
    private ViewGroup sampleContainer;
    private SingleCheckAdapter playerAdapter;

    /**
     * Apps with a media-button receiver first (tag = the receiver class), then apps that open
     * audio and have none (empty tag: they get keys through their media session only).
     */
    private List<AppInfo> loadPlayers() {
        PackageManager manager = getPackageManager();
        // Insertion order keeps receivers first. Since the first entry for a package wins, an app
        // found both ways keeps its receiver tag.
        Map<String, AppInfo> players = new LinkedHashMap<String, AppInfo>();
        for (ResolveInfo info : manager.queryBroadcastReceivers(new Intent(Intent.ACTION_MEDIA_BUTTON), 0)) {
            // For a receiver query, activityInfo describes the receiver, so name is its class.
            addPlayer(players, info, info.activityInfo.name);
        }
        Intent audio = new Intent(Intent.ACTION_VIEW);
        // The path only selects apps that open audio. The file need not exist.
        audio.setDataAndType(Uri.parse("file:///sdcard/music.mp3"), "audio/*");
        for (ResolveInfo info : manager.queryIntentActivities(audio, 0)) {
            addPlayer(players, info, "");
        }
        return new ArrayList<AppInfo>(players.values());
    }

    private void addPlayer(Map<String, AppInfo> players, ResolveInfo info, String receiver) {
        String packageName = info.activityInfo.packageName;
        if (!players.containsKey(packageName)) {
            PackageManager manager = getPackageManager();
            // The application's label is used, not the component's, so each app shows one name.
            AppInfo player = new AppInfo(info.activityInfo.applicationInfo.loadLabel(manager).toString(),
                    packageName, null);
            player.tag = receiver;
            players.put(packageName, player);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_music_player_settings);
        sampleContainer = (ViewGroup) findViewById(R.id.music_sample_container);

        List<AppInfo> players = loadPlayers();
        String storedPackage = "";
        try {
            // Anything stored that is not a JSON object throws. The default is then kept and no
            // row is preselected.
            storedPackage = new JSONObject(SettingsStore.getInstance().getMusicPlayer()).optString("pkg");
        } catch (Exception e) {
            // nothing stored yet
        }
        RecyclerView playerList = (RecyclerView) findViewById(R.id.list_player);
        playerList.setLayoutManager(new LinearLayoutManager(this));
        playerAdapter = new SingleCheckAdapter(this);
        playerAdapter.setOnItemClickListener(this);
        playerAdapter.setItems(players);
        // Packages are unique in the list, so at most one row is selected.
        for (int i = 0; i < players.size(); i++) {
            if (players.get(i).packageName.equals(storedPackage)) {
                playerAdapter.setSelectedPosition(i);
            }
        }
        playerList.setAdapter(playerAdapter);
        // With no players found the list stays empty, and the user is told.
        if (players.isEmpty()) {
            android.support.b.a.g.showToast(R.string.application_not_found);
        }
    }

    /**
     * Stores the player as the JSON the panel reads ("app", "pkg", "name"), tells the main process
     * and shows the new choice in the sample panel.
     */
    @Override
    public final void onItemClick(AppInfo app) {
        try {
            JSONObject json = new JSONObject();
            json.put("app", app.label);
            json.put("pkg", app.packageName);
            // name is the receiver class, or empty for players without one.
            json.put("name", app.tag);
            String player = json.toString();
            SettingsStore.getInstance().setMusicPlayer(player);

            Intent intent = new Intent("sp_music_player_change");
            intent.putExtra("sp_music_player_change", player);
            // setPackage keeps the broadcast inside this app. The permission limits it further to
            // receivers that hold it.
            intent.setPackage(getPackageName());
            sendBroadcast(intent, "com.cyrenex.controlcenter.spchange");
        } catch (Exception e) {
            // If put fails, nothing is stored or broadcast, but the sample is still rebuilt.
            e.printStackTrace();
        }
        // A new sample panel is built after the store holds the new player, rather than the old
        // one being updated.
        sampleContainer.removeAllViews();
        sampleContainer.addView(new MusicSamplePanelLayout(this));
    }
}
