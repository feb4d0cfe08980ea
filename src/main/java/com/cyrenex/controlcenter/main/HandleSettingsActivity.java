package com.cyrenex.controlcenter.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.RadioGroup;
import android.widget.SeekBar;

import com.cyrenex.controlcenter.core.SettingsStore;
import com.cyrenex.controlcenter.inland.R;
import com.cyrenex.controlcenter.view.ColorChangeListener;
import com.cyrenex.controlcenter.view.ColorSeekBar;

/**
 * The handle's appearance: its side, size and colour, each stored in SettingsStore and sent to the
 * service as it changes. While this screen is in front the service lets the handle be dragged to a
 * new position.
 */
public class HandleSettingsActivity extends AppCompatActivity
        implements RadioGroup.OnCheckedChangeListener, SeekBar.OnSeekBarChangeListener, ColorChangeListener {
    /**
     * The side buttons by handle type: 0 bottom, 1 left, 2 right.
     */
    private static final int[] SIDE_IDS = {R.id.handle_side_bottom, R.id.handle_side_left, R.id.handle_side_right};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_handle_settings);
        SettingsStore store = SettingsStore.getInstance();

        // The stored values are shown before the listeners are set, so showing them sends nothing.
        RadioGroup sides = (RadioGroup) findViewById(R.id.handle_side);
        // The stored type is used as an index, so it must be 0, 1 or 2.
        sides.check(SIDE_IDS[store.getActionType()]);
        sides.setOnCheckedChangeListener(this);

        SeekBar size = (SeekBar) findViewById(R.id.handle_size);
        size.setProgress(store.getActionSizePercent());
        size.setOnSeekBarChangeListener(this);

        ColorSeekBar color = (ColorSeekBar) findViewById(R.id.handle_color);
        color.setColor(store.getActionColor());
        color.setOnColorChangeListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This is paired with onPause. The service allows dragging only between the two calls.
        sendToService(new Intent().putExtra("is_action_settings", true));
    }

    @Override
    protected void onPause() {
        super.onPause();
        sendToService(new Intent().putExtra("is_action_settings", false));
    }

    private void sendToService(Intent intent) {
        // With no action set, the class alone makes the intent explicit.
        intent.setClass(this, ControlCenterService.class);
        startService(intent);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // The checked id is mapped back to its type. An id not in SIDE_IDS stores and sends
        // nothing.
        for (int type = 0; type < SIDE_IDS.length; type++) {
            if (SIDE_IDS[type] == checkedId) {
                SettingsStore.getInstance().setActionType(type);
                // The service takes a side only with is_show_action; a handle switched off stays
                // off and shows on the new side when it is switched on.
                Intent intent = new Intent();
                intent.putExtra("is_show_action", SettingsStore.getInstance().isPreferenceStatus());
                intent.putExtra("show_action_type", type);
                sendToService(intent);
            }
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // There is no fromUser filter, so every step stores and sends. The stored value set in
        // onCreate sends nothing, because the listener is added afterwards.
        SettingsStore.getInstance().setActionSizePercent(progress);
        sendToService(new Intent().putExtra("update_action_percent", progress));
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    /**
     * The bar reports its position, alpha position and colour, also once when it is first laid
     * out and drawn; the handle keeps the stored colour's transparency, so only a new hue is sent.
     */
    @Override
    public void onColorChanged(int position, int alphaPosition, int color) {
        SettingsStore store = SettingsStore.getInstance();
        // & binds before |, so the stored alpha is kept with the bar's hue. Example: stored
        // 0x80FF0000 and bar 0xFF00FF00 give 0x8000FF00.
        int actionColor = store.getActionColor() & 0xFF000000 | color & 0x00FFFFFF;
        // An unchanged colour, as in the first report after layout, is neither stored nor sent.
        if (actionColor != store.getActionColor()) {
            store.setActionColor(actionColor);
            sendToService(new Intent().putExtra("update_action_color", actionColor));
        }
    }
}
