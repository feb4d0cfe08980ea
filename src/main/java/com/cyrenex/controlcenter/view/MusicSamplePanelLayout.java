/*
 * Shows the music player chosen earlier: when built, the panel inflates its layout, reads the
 * stored choice once from the shared SettingsStore, and fills in the player's name and app icon.
 * When the stored value is empty it shows a prompt to pick a player instead. Nothing here reads
 * the store again, so a later choice shows only in a panel built afterwards.
 */
package com.cyrenex.controlcenter.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyrenex.controlcenter.core.SettingsStore;
import com.cyrenex.controlcenter.inland.R;
import com.cyrenex.controlcenter.main.model.AppInfo;

import org.json.JSONObject;

public class MusicSamplePanelLayout extends RelativeLayout {
	private ImageViewClickAnimation playerIcon;
	private TextView playerName;
	private Context context;
	private SettingsStore musicStore;
	private AppInfo playerInfo = new AppInfo();
	private TextView playerArtist;

	public MusicSamplePanelLayout(Context context) {
		super(context);
		initView(context);
	}

	public MusicSamplePanelLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public MusicSamplePanelLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView(context);
	}

	private void initView(Context context) {
		this.context = context;
		LayoutInflater.from(context).inflate(R.layout.music_sample_panel, this);
		musicStore = SettingsStore.getInstance();

		playerName = (TextView) findViewById(R.id.player_name);
		playerName.setHorizontallyScrolling(true);
		playerName.setSelected(true);
		playerArtist = (TextView) findViewById(R.id.player_artist);
		playerArtist.setHorizontallyScrolling(true);
		playerArtist.setSelected(true);
		playerIcon = (ImageViewClickAnimation) findViewById(R.id.player_icon);

		// The stored choice is a JSON string; optString gives "" for a missing "app" or "pkg" key,
		// and malformed JSON is caught below, keeping whatever was already set.
		String selectPlayer = musicStore.getMusicPlayer();
		playerArtist.setText("");
		if (!"".equals(selectPlayer)) {
			try {
				JSONObject playerObj = new JSONObject(selectPlayer);
				playerInfo.label = playerObj.optString("app");
				if (playerName != null) {
					playerName.setText(playerInfo.label);
				}
				playerInfo.packageName = playerObj.optString("pkg");
				if (playerIcon != null) {
					// getApplicationIcon throws when the package is not installed; the catch below
					// then leaves the label set and the icon as the layout defined it.
					playerIcon.setImageDrawable(context.getApplicationContext().getPackageManager()
							.getApplicationIcon(playerInfo.packageName));
				}
			} catch (Throwable e) {
				e.getMessage();
			}

		} else {
			if (playerName != null) {
				playerName.setText(context.getString(R.string.choose_music_player_firstly));
			}
		}
	}
}
