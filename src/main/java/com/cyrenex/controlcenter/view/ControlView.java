/*
 * Builds the control-center panel. It inflates control_layout and wires the toggle buttons,
 * brightness and volume sliders, shortcut slots and screen-timeout sub-panel to itself as
 * listener. Broadcast receivers and setting observers registered in initControllers keep these
 * controls in step with the system. The constructor must run initViews before initControllers,
 * because initControllers fills the shortcut slots that initViews looks up. Dismissal goes through
 * handleDismiss, which either collapses the timeout sub-panel or starts the exit animation picked
 * by layoutMode. hideWithDelay instead fades the whole view and notifies the Refresher callback,
 * and runs before actions that leave for another screen; releaseControllers undoes the
 * registrations.
 */
package com.cyrenex.controlcenter.view;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Vibrator;
import android.provider.Settings;
import android.support.v7.widget.AppCompatImageView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import com.cyrenex.controlcenter.core.DebugLog;
import com.cyrenex.controlcenter.core.SettingsStore;
import com.cyrenex.controlcenter.inland.R;
import com.cyrenex.controlcenter.main.ChooseAppSettings;
import com.cyrenex.controlcenter.main.ControlType;
import com.cyrenex.controlcenter.main.observer.BrightnessObserver;
import com.cyrenex.controlcenter.main.observer.ObserverCallback;
import com.cyrenex.controlcenter.main.observer.RotationObserver;
import com.cyrenex.controlcenter.main.observer.SettingObserver;
import com.cyrenex.controlcenter.task.BrightnessController;
import com.cyrenex.controlcenter.task.VolumeController;

import java.util.ArrayList;
import java.util.List;

/**
 * The view is the one listener for its own children: clicks, long presses, touches on the main
 * layout, slider changes, observer callbacks and the timeout sub-panel's update all come back to
 * methods of this class.
 */
public class ControlView extends RelativeLayout implements View.OnClickListener, View.OnLongClickListener, View.OnTouchListener, ObserverCallback, Refreshable, ActionUpdateListener, OnVerticalSeekBarChangeListener {

    /**
     * Collapsed screen-timeout button; clicking it expands collapseExpandLayout when settings can
     * be written, or opens the permission screen otherwise.
     */
    private RelativeLayoutClickAnimation timeoutActionView;
    /**
     * Told through onRefresh after each hideWithDelay; while it is null, only the fade runs.
     */
    Refresher callback;
    /**
     * brightness
     */
    private int brightness;
    private AppCompatImageView brightnessIcon;
    private VerticalSeekBar brightnessSeekBar;
    /**
     * volume
     */
    private AppCompatImageView volumeIcon;
    private VerticalSeekBar volumeSeekBar;
    /**
     * Besides reading the level, its maxVolume and audioManager are used to convert between the
     * 0–255 slider scale and stream steps.
     */
    private VolumeController volumeController;
    private BrightnessController brightnessController;
    /**
     * actions
     */
    ImageViewClickAnimation[] actionViews;
    SilentActionView silentAction;
    RotateActionView rotateAction;
    AirplaneActionView airplaneAction;
    private SyncActionView syncAction;
    WifiActionView wifiAction;
    BluetoothActionView bluetoothAction;
    /**
     * music panel
     */
    private MusicPanelLayout musicPanel;
    /**
     * layouts
     */
    ConstraintLayoutCollapseExpand collapseExpandLayout;
    private ScreenTimeoutLayout screenTimeoutLayout;
    /**
     * Main grid of controls; its visibility and direction value decide what handleDismiss, show
     * and the exit animations act on.
     */
    private ConstraintLayoutAnimation mainLayout;

    /**
     * Shared by all four exit animations loaded in initViews.
     */
    private Animation.AnimationListener animationListener = new ControlViewAnimationListener(this);

    private Animation fadeOut;
    private Animation slideDown;
    private Animation slideLeftOut;
    private Animation slideRightOut;


    private SystemDialogReceiver systemDialogReceiver;
    private StateChangeReceiver stateReceiver;
    /**
     * Brightness and rotation observers; set to null by releaseControllers so a second release
     * does nothing.
     */
    private SettingObserver[] observers;
    Vibrator vibrator;

    /**
     * Picks the exit animation in startLayoutAnimation (0 slide down, 1 slide left, 2 slide right,
     * anything else fade) and is passed to mainLayout.setDirection; the constructor overwrites
     * this default.
     */
    int layoutMode = 2;
    /**
     * Orientation captured by initViews; onConfigurationChanged rebuilds the views only when a new
     * configuration differs from it.
     */
    private int orientation;
    /**
     * List of package-name strings, one per custom slot in order. Index i drives
     * actionViews[i].
     */
    List<String> shortcutPackages = new ArrayList<>();
    /**
     * While true, startLayoutAnimation starts no exit animation; onConfigurationChanged resets it
     * to false.
     */
    boolean transitioning = false;
    boolean attached = false;
    /**
     * Passed to each shortcut slot's handleClick; 0 until setWindowType is called.
     */
    private int windowType = 0;


    public ControlView(Context context, int mode) {
        // Order matters: initViews creates actionViews, which initControllers then fills from the
        // stored custom choices through setShortcuts.
        super(context);
        this.layoutMode = mode;
        this.vibrator = (Vibrator) this.getContext().getSystemService(Context.VIBRATOR_SERVICE);
        this.initViews();
        this.initControllers();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        DebugLog.log("popo", "ControlView dispatchKeyEvent:" + event.getAction());
        // Dismisses on the back key's down event only; the event still goes on to the normal
        // dispatch afterwards.
        if ( event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN ) {
           this.handleDismiss();
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Hides the main layout at once, then fades the whole view to transparent over duration
     * milliseconds; HideAnimatorListener receives the animator's events.
     */
    void hideWithFade(long duration) {
        this.mainLayout.setDirection( this.layoutMode);
        this.mainLayout.setVisibility(View.GONE);
        ViewPropertyAnimator animator = this.animate().alpha(0.0f).setDuration(duration);
        animator.setListener(new HideAnimatorListener(this, animator)).start();
    }


    /**
     * Maps a 0–255 brightness to one of four icons: below 60, 60–129, 130–179, and 180 or more;
     * for example 128 selects ic_brightness_1.
     */
    private void updateBrightnessIcon(int brightness) {
        DebugLog.debug("set brightness:" + brightness);
        if (brightness < 60) {
            this.brightnessIcon.setImageResource(R.drawable.ic_brightness_0);
        } else if (brightness < 130) {
            this.brightnessIcon.setImageResource(R.drawable.ic_brightness_1);
        } else if (brightness < 180) {
            this.brightnessIcon.setImageResource(R.drawable.ic_brightness_2);
        } else {
            this.brightnessIcon.setImageResource(R.drawable.ic_brightness);
        }
    }

    /**
     * Uses the same 0–255 scale with an extra mute icon below 20, and changes nothing while
     * volumeController is null; a value of 102 falls in 60–129 and shows ic_volume_1.
     */
    private void updateVolumeIcon(int volume) {
        DebugLog.debug("set volume:" + volume);
        if (this.volumeController != null) {
            if (volume < 20) {
                this.volumeIcon.setImageResource(R.drawable.ic_volume_mute);
            } else if (volume < 60) {
                this.volumeIcon.setImageResource(R.drawable.ic_volume_0);
            } else if (volume < 130) {
                this.volumeIcon.setImageResource(R.drawable.ic_volume_1);
            } else if (volume < 180) {
                this.volumeIcon.setImageResource(R.drawable.ic_volume_2);
            } else {
                this.volumeIcon.setImageResource(R.drawable.ic_volume);
            }
        }
    }

    private void initViews() {
        // Clears earlier children so a rebuild after rotation does not stack a second inflated
        // layout on the first.
        this.removeAllViews();
        this.orientation = this.getResources().getConfiguration().orientation;
        LayoutInflater.from(this.getContext()).inflate(R.layout.control_layout, this, true);
        this.loadShortcuts();
        this.actionViews = new ImageViewClickAnimation[8];
        for (int i = 0; i < 8; i++) {
            // Relies on the eight custom slot IDs being consecutive from action_custom_0; onClick
            // derives the slot index the same way.
            this.actionViews[i] = (ImageViewClickAnimation) this.findViewById(R.id.action_custom_0 + i);
            this.actionViews[i].setOnClickListener(this);
        }
        this.silentAction = (SilentActionView) this.findViewById(R.id.action_silent);
        this.silentAction.setOnClickListener(this);
        this.rotateAction = (RotateActionView) this.findViewById(R.id.action_rotate);
        this.rotateAction.setOnClickListener(this);
        this.airplaneAction = (AirplaneActionView) this.findViewById(R.id.airplane_action);
        this.airplaneAction.setOnClickListener(this);
        this.syncAction = (SyncActionView) this.findViewById(R.id.sync_action);
        this.syncAction.setOnClickListener(this);
        this.wifiAction = (WifiActionView) this.findViewById(R.id.wifi_action);
        this.wifiAction.setOnClickListener(this);
        this.bluetoothAction = (BluetoothActionView) this.findViewById(R.id.bluetooth_action);
        this.bluetoothAction.setOnClickListener(this);
        // A long press on a quick-launch button opens the chooser of its app (onLongClick).
        this.findViewById(R.id.action_camera).setOnLongClickListener(this);
        this.findViewById(R.id.action_clock).setOnLongClickListener(this);
        this.findViewById(R.id.action_calculator).setOnLongClickListener(this);
        this.brightnessIcon = (AppCompatImageView) this.findViewById(R.id.icon_brightness);
        this.volumeIcon = (AppCompatImageView) this.findViewById(R.id.icon_volume);
        this.brightnessSeekBar = (VerticalSeekBar) this.findViewById(R.id.seekbar_brightness);
        this.brightnessSeekBar.setListener(this);
        this.volumeSeekBar = (VerticalSeekBar) this.findViewById(R.id.seekbar_volume);
        this.volumeSeekBar.setListener(this);
        this.musicPanel = (MusicPanelLayout) this.findViewById(R.id.music_control_panel);
        this.musicPanel.setPanelListener(this);
        this.collapseExpandLayout = (ConstraintLayoutCollapseExpand) this.findViewById(R.id.layout_timeout_expanded);
        this.collapseExpandLayout.setOnClickListener(this);
        this.timeoutActionView = (RelativeLayoutClickAnimation) this.findViewById(R.id.action_time_out);
        this.timeoutActionView.setOnClickListener(this);
        this.screenTimeoutLayout = (ScreenTimeoutLayout) this.findViewById(R.id.screen_timeout_layout);
        this.screenTimeoutLayout.setListener(this);
        this.mainLayout = (ConstraintLayoutAnimation) this.findViewById(R.id.main_layout_control);
        this.mainLayout.setDirection( this.layoutMode);
        // Touches on the main layout reach onTouch, so lifting a finger there dismisses the panel.
        this.mainLayout.setOnTouchListener(this);

        // The four exit animations are loaded once per inflate and chosen in startLayoutAnimation.
        this.slideLeftOut = AnimationUtils.loadAnimation(this.getContext(), R.anim.control_view_slide_left_out);
        this.slideLeftOut.setAnimationListener(this.animationListener);
        this.slideRightOut = AnimationUtils.loadAnimation(this.getContext(), R.anim.control_view_slide_right_out);
        this.slideRightOut.setAnimationListener(this.animationListener);
        this.slideDown = AnimationUtils.loadAnimation(this.getContext(), R.anim.control_view_slide_down);
        this.slideDown.setAnimationListener(this.animationListener);
        this.fadeOut = AnimationUtils.loadAnimation(this.getContext(), R.anim.fade_out_0);
        this.fadeOut.setAnimationListener(this.animationListener);
    }

    final void refreshBrightness() {
        // The value read here is also kept as the one the slider snaps back to when writing
        // settings is not permitted.
        this.brightness = this.brightnessController.getBrightness();
        this.updateBrightnessIcon(this.brightness);
        this.brightnessSeekBar.updateProgress( this.brightness);
    }

    final void refreshVolume() {
        // Scales the music stream level (stream 3 is AudioManager.STREAM_MUSIC) to 0–255: with
        // maxVolume 15 and level 6, 6 × 17 = 102.
        int volume = (int) (this.volumeController.getCurrentVolume(3) * (255.0f / this.volumeController.maxVolume));
        this.updateVolumeIcon(volume);
        this.volumeSeekBar.updateProgress( volume);
    }

    private void handleDismiss() {
        // While the timeout sub-panel is open, a dismiss only closes it and brings the main layout
        // back; otherwise the exit animation for layoutMode runs.
        if (this.collapseExpandLayout.getVisibility() == View.VISIBLE) {
            this.collapseExpandLayout.toggle();
            this.mainLayout.setDirection( 3);
            this.mainLayout.setVisibility(View.VISIBLE);
            return;
        }
        this.startLayoutAnimation( this.layoutMode);
    }

    private void hideWithDelay() {
        // Fades over 100 ms, then asks the callback to refresh; unlike handleDismiss, it ignores
        // layoutMode and the timeout sub-panel.
        this.hideWithFade(100L);
        if (this.callback != null) {
            this.callback.onRefresh();
        }
    }

    @SuppressLint("NewApi")
    private boolean canWriteSettings() {
        // Before Android 6.0 there is no runtime grant for writing system settings, so writing
        // counts as allowed.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.System.canWrite(this.getContext());
    }

    private void openWriteSettings() {
        try {
            // Opens the system screen for this package's modify-system-settings grant; if it
            // cannot be started, the application_not_found message is shown instead.
            Intent intent = new Intent("android.settings.action.MANAGE_WRITE_SETTINGS", Uri.parse("package:" + this.getContext().getPackageName()));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            this.getContext().startActivity(intent);
        }
        catch (Throwable e) {
            android.support.b.a.g.showToast(R.string.application_not_found);
        }
    }


    @Override
    public final void onSettingChanged(SettingObserver observer) {
        // Observer callbacks are posted to the view's message queue, so SettingChangedRunnable
        // runs on the UI thread.
        this.post(new SettingChangedRunnable(this, observer));
    }

    public final void loadShortcuts() {
        new BackgroundLoadTask( this).execute(new Void[0]);
    }

    public final void setLayoutMode(int mode) {
        // Updates both the stored mode used by later exits and the main layout's current
        // direction.
        this.layoutMode = mode;
        this.mainLayout.setDirection( mode);
    }

    public final void applyConfiguration(Configuration newConfig) {
        // Public entry that forwards to the protected onConfigurationChanged, which rebuilds only
        // when the orientation changes.
        this.onConfigurationChanged(newConfig);
    }

    @Override
    public final void onStartTrackingTouch(VerticalSeekBar seekBar) {
        // Only a brightness drag needs setup: the controller gets setManualBrightnessMode(false)
        // before any value is written.
        switch (seekBar.getId()) {
            case R.id.seekbar_brightness: {
                if (this.brightnessController != null) {
                    this.brightnessController.setManualBrightnessMode(false);
                }
            }
        }
    }

    @Override
    public final void onProgressChanged(VerticalSeekBar seekBar, int val, boolean fromUser) {

        switch ( seekBar.getId() ) {

            case  R.id.seekbar_brightness :
                // Brightness is written through the controller only for user drags, and only while
                // settings may be written.
                if ( this.canWriteSettings() ) {
                    this.brightness = val;
                    if ( this.volumeController != null && fromUser ) {
                        this.updateBrightnessIcon( this.brightness );
                        this.brightnessController.setBrightness( this.brightness );
                    }
                }
                else if ( fromUser ) {
                    // Only the drag's first event, while the main layout still shows, hides the
                    // panel and opens the permission screen.
                    if ( this.mainLayout.getVisibility() == View.VISIBLE ) {
                        this.hideWithDelay();
                        this.openWriteSettings();
                    }
                    // Snaps the slider and icon back to the last stored brightness, so a refused
                    // drag leaves no visible change.
                    this.brightnessSeekBar.updateProgress( this.brightness );
                    this.updateBrightnessIcon( this.brightness );
                }
                break;
            case  R.id.seekbar_volume :
                if ( this.volumeController != null && fromUser ) {
                    // Converts 0–255 back to stream steps, truncating: with maxVolume 15, val 102
                    // gives 6 but val 100 gives 5 (5.88 rounded down).
                    int volume = (int) ((float) this.volumeController.maxVolume * (float) val / 255.0f);
                    try {
                        // Flags 0 sets the music stream without showing the system volume UI; an
                        // exception is caught and ignored, and the icon below still updates to
                        // val.
                        this.volumeController.audioManager.setStreamVolume( AudioManager.STREAM_MUSIC, volume, 0 );
                    } catch (Throwable e) {
                        e.getMessage();
                    }
                    this.updateVolumeIcon(val);
                }
             break;

        }

    }

    public final void setCallback(Refresher callback) {
        this.callback = callback;
    }

    public final void setShortcuts(List<String> shortcutPackages) {
        // Keeps the list for later clicks and record-state updates; slot i shows entry i, slots
        // past the list's end or with an empty name are hidden, and a null list hides every slot.
        this.shortcutPackages = shortcutPackages;
        for (int i = 0; i < this.actionViews.length; i++) {
            String shortcut;
            int size = shortcutPackages != null ? shortcutPackages.size() : 0;
            if ( i < size ) {
                shortcut = shortcutPackages.get( i );
            } else {
                shortcut = "";
            }
            if (!TextUtils.isEmpty(shortcut)) {
                Drawable icon = android.support.b.a.g.getShortcutIcon( shortcut );
                this.actionViews[i].setImageDrawable(icon);
                this.actionViews[i].setVisibility(View.VISIBLE);
            } else {
                this.actionViews[i].setVisibility(View.GONE);
            }
        }
    }

    /**
     * Looks for the "com.cyrenex.record" slot and swaps its icon layer. This assumes that slot's
     * drawable is a LayerDrawable with a layer_icon layer; otherwise the cast throws.
     */
    public final void setRecordState(boolean state) {
        if (this.shortcutPackages == null || this.shortcutPackages.size() <= 0) {
            return;
        }
        // Linear search for the first matching slot; when none matches, index stays -1 and nothing
        // changes.
        int index = -1;
        int i = 0;
        while (true) {
            if (i < this.shortcutPackages.size()) {
                if ("com.cyrenex.record".equals(this.shortcutPackages.get(i))) {
                    index = i;
                    break;
                }
                ++i;
            } else {
                index = -1;
                break;
            }
        }
        if (index != -1) {
            // Swaps the slot's icon layer between ic_record_icon while recording and ic_record
            // otherwise.
            Drawable drawable = this.getResources().getDrawable(state ? R.drawable.ic_record_icon : R.drawable.ic_record);
            ((LayerDrawable) this.actionViews[index].getDrawable()).setDrawableByLayerId(R.id.layer_icon, drawable);
            if (state) {
                this.actionViews[index].playFadeOut();
            } else {
                this.actionViews[index].cancelAnimations();
            }
        }
    }

    public final void show() {
        this.setVisibility(View.VISIBLE);
        // Fades the panel in and brings in the main layout if it is GONE, as inflated or as an
        // earlier hideWithFade left it.
        int duration = this.getResources().getInteger(android.R.integer.config_mediumAnimTime);
        this.animate().alpha(1.0f).setDuration(duration).start();
        if (this.mainLayout != null && this.mainLayout.getVisibility() == View.GONE) {
            this.mainLayout.setDirection( this.layoutMode);
            this.mainLayout.setVisibility(View.VISIBLE);
        }
    }

    public final void setWindowType(int windowType) {
        this.windowType = windowType;
    }

    @Override
    public final void refresh() {
        this.hideWithDelay();
    }

    public final void startLayoutAnimation(int mode) {
        // The shared animationListener receives the chosen animation's events once it starts on
        // the main layout.
        if (!this.transitioning) {
            switch (mode) {
                case 0: {
                    this.mainLayout.startAnimation(this.slideDown);
                    break;
                }
                case 1: {
                    this.mainLayout.startAnimation(this.slideLeftOut);
                    break;
                }
                case 2: {
                    this.mainLayout.startAnimation(this.slideRightOut);
                    break;
                }
                default: {
                    this.mainLayout.startAnimation(this.fadeOut);
                    break;
                }
            }
        }
    }

    public final void releaseControllers() {
        // Each registration is set to null after unregistering, so a second call does nothing;
        // nothing in this class registers them again.
        if (this.systemDialogReceiver != null) {
            this.getContext().unregisterReceiver(this.systemDialogReceiver);
            this.systemDialogReceiver = null;
        }
        if (this.stateReceiver != null) {
            this.getContext().unregisterReceiver(this.stateReceiver);
            this.stateReceiver = null;
        }
        if (this.observers != null) {
            for (SettingObserver observer : this.observers) {
                observer.unregister();
            }
            this.observers = null;
        }
    }

    private void initControllers() {
        this.brightnessController = new BrightnessController(this.getContext());
        this.volumeController = new VolumeController(this.getContext());
        this.systemDialogReceiver = new SystemDialogReceiver(this);
        // SystemDialogReceiver gets the system-dialog close broadcast for this view.
        this.getContext().registerReceiver(this.systemDialogReceiver, new IntentFilter("android.intent.action.CLOSE_SYSTEM_DIALOGS"));
        this.stateReceiver = new StateChangeReceiver( this );
        // One receiver covers airplane mode, Wi-Fi and Bluetooth state, volume and ringer mode
        // changes, plus the app's own flash_state_changed_action; the anonymous IntentFilter
        // subclass adds them in its initializer.
        this.getContext().registerReceiver(this.stateReceiver, new IntentFilter() {{
                this.addAction("android.intent.action.AIRPLANE_MODE");
                this.addAction("android.net.wifi.WIFI_STATE_CHANGED");
                this.addAction("android.bluetooth.adapter.action.STATE_CHANGED");
                this.addAction("android.media.VOLUME_CHANGED_ACTION");
                this.addAction("android.media.RINGER_MODE_CHANGED");
                this.addAction("flash_state_changed_action");
        }});
        // Each observer reports to onSettingChanged through setListener(this), and is registered
        // in the loop below.
        this.observers = new SettingObserver[] {
                new BrightnessObserver( this.getContext() ).setListener( this ),
                new RotationObserver( this.getContext() ).setListener( this )
        };
        for (SettingObserver observer : this.observers) {
            observer.register();
        }
        // Reads the eight stored custom choices and keeps only non-empty ones, so the list is
        // compacted: choices in slots 0 and 2 with slot 1 empty end up in actionViews 0 and 1.
        for (int i = 0; i < this.actionViews.length; i++) {
            String shortcut = SettingsStore.getInstance().getCustomChoose(i);
            if (!TextUtils.isEmpty(shortcut)) {
                this.shortcutPackages.add(shortcut);
            }
        }
        this.setShortcuts(this.shortcutPackages);
    }

    @Override
    public final void onActionUpdated() {
        // When the timeout sub-panel reports an update, it collapses and the main layout returns,
        // the same as clicking the expanded layout.
        this.collapseExpandLayout.toggle();
        this.mainLayout.setDirection( 3 );
        this.mainLayout.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        this.attached = true;
        // Errors while reading brightness or volume are printed and ignored, so attaching still
        // completes.
        try {
            this.refreshBrightness();
            this.refreshVolume();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        boolean success = true;
        int id = v.getId();
        switch (id) {
            case R.id.action_custom_0:
            case R.id.action_custom_1:
            case R.id.action_custom_2:
            case R.id.action_custom_3:
            case R.id.action_custom_4:
            case R.id.action_custom_5:
            case R.id.action_custom_6:
            case R.id.action_custom_7:

                // A slot whose index is beyond the shortcut list does nothing on click.
                int index = v.getId() - R.id.action_custom_0;
                if (this.shortcutPackages != null && index < this.shortcutPackages.size() && v instanceof ImageViewClickAnimation) {
                    String pkg = this.shortcutPackages.get(index);
                    // These two package names hide the panel before handleClick runs.
                    if ("com.cyrenex.capture".equals(pkg) || "com.cyrenex.record".equals(pkg)) {
                        this.hideWithDelay();
                    }
                    ((ImageViewClickAnimation) v).handleClick(pkg, this.windowType);
                }
                break;

            case  R.id.action_silent:
                // NotificationManager comes from the silent action manager's context; from Android
                // 6.0, changing silent mode needs notification policy access.
                NotificationManager manager = (NotificationManager) this.silentAction.silentManager.context.getSystemService("notification");
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !manager.isNotificationPolicyAccessGranted()) {
                    success = false;
                }
                // Without access, the panel hides and the policy access settings open; with
                // access, the animation targets the opposite of the current silent mode.
                if (!success) {
                    this.hideWithDelay();
                    try {
                        Intent intent = new Intent("android.settings.NOTIFICATION_POLICY_ACCESS_SETTINGS");
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        this.getContext().startActivity(intent);
                    } catch (Throwable e) {
                        android.support.b.a.g.showToast(R.string.application_not_found);
                    }
                } else {
                    this.silentAction.playAnimation(!this.silentAction.silentManager.isSilentMode());
                }
                break;
            case R.id.action_rotate:
                if (this.canWriteSettings() ) {
                    RotateActionView view = this.rotateAction;
                    // Passing isRotationEnabled() locks rotation when auto-rotate is on, and turns
                    // auto-rotate on otherwise.
                    view.playAnimation(view.isRotationEnabled());
                } else {
                    this.hideWithDelay();
                    this.openWriteSettings();
                }
                break;

            case  R.id.airplane_action:
                try {
                    // Toggles airplane mode; if that throws, the panel hides and the airplane mode
                    // settings screen opens instead.
                    boolean isOn = !this.airplaneAction.isAirplaneModeOn();
                    this.airplaneAction.setAirplaneMode(isOn);
                } catch (Throwable e) {
                    this.hideWithDelay();
                    try {
                        Intent intent = new Intent("android.settings.AIRPLANE_MODE_SETTINGS");
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        this.getContext().startActivity(intent);
                    } catch (Throwable err) {
                        android.support.b.a.g.showToast(R.string.application_not_found);
                    }
                }
                break;

            case R.id.sync_action:
                SyncActionView view = this.syncAction;
                // success ends up as the inverse of the current master sync state, so the click
                // toggles it; alpha 1.0 marks on and 0.3 off, matching onVisibilityChanged.
                if (SyncActionView.isMasterSyncEnabled()) {
                    success = false;
                }
                try {
                    ContentResolver.setMasterSyncAutomatically(success);
                    if (success) {
                        view.animate().setDuration(300).alpha(1.0f).start();
                    } else {
                        view.animate().setDuration(300).alpha(0.3f).start();
                    }
                } catch (Throwable th) {
                    android.support.b.a.g.showToast(R.string.application_not_found);
                }
                break;
            case  R.id.wifi_action: {
                // Sets Wi-Fi to the opposite of the WifiManager's current state.
                this.wifiAction.toggleWifi(!this.wifiAction.wifiManager.isWifiEnabled());
            } break;

            case R.id.bluetooth_action: {
                boolean enable = !this.bluetoothAction.isBluetoothEnabled();
                this.bluetoothAction.setBluetoothEnabled(enable);
            } break;

            case  R.id.action_time_out: {
                // With write permission, the timeout sub-panel expands and the main layout hides;
                // otherwise the panel hides and the permission screen opens.
                if ( this.canWriteSettings() ) {
                    this.collapseExpandLayout.toggle();
                    this.mainLayout.setDirection( 3 );
                    this.mainLayout.setVisibility( View.GONE );
                } else {
                    this.hideWithDelay();
                    this.openWriteSettings();
                }
            } break;

            case   R.id.layout_timeout_expanded: {
                // Clicking the expanded timeout layout collapses it and shows the main layout
                // again.
                this.collapseExpandLayout.toggle();
                this.mainLayout.setDirection( 3 );
                this.mainLayout.setVisibility( View.VISIBLE );
            } break;

        }
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The view is rebuilt only when the orientation actually changes. Shortcuts, the shown
        // main layout and the slider values are then restored, because initViews() recreates every
        // child.
        this.transitioning = false;
        if (this.orientation != newConfig.orientation) {
            this.initViews();
            this.setShortcuts(this.shortcutPackages);
            if (this.getVisibility() == View.VISIBLE) {
                this.mainLayout.showWithoutAnimation(0);
            }
            this.refreshBrightness();
            this.refreshVolume();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Fades to transparent over 200 ms; show() fades back to full opacity the next time the
        // panel is displayed.
        this.attached = false;
        this.animate().alpha(0.0f).setDuration(200l).start();
        super.onDetachedFromWindow();
    }

    @Override
    public boolean onLongClick(View v) {
        // Vibration runs on a new thread when the action vibrator setting is on; the panel then
        // hides before the chooser opens.
        if (SettingsStore.getInstance().isActionVibrator()) {
            new Thread( new VibrateRunnable(this) ).start();
        }
        this.hideWithDelay();
        switch ( v.getId() ) {
            case  R.id.action_camera: {
                ChooseAppSettings.start( this.getContext(), ControlType.CAMERA_TYPE );
            } break;

            case R.id.action_calculator: {
                ChooseAppSettings.start( this.getContext(), ControlType.CALCULATOR_TYPE );
            } break;

            case  R.id.action_clock: {
                ChooseAppSettings.start( this.getContext(), ControlType.CLOCK_TYPE );
            } break;
        }
        // Returns false, so the long press is reported as not consumed.
        return false;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Lifting a finger on the main layout dismisses the panel; returning false leaves the
        // event to the layout's own handling.
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP: {
                this.handleDismiss();
                break;
            }
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        DebugLog.log("popo", "ControlView onTouchEvent:" + event.getAction());
        // Touches that reach this view itself also dismiss the panel on ACTION_UP before the
        // default handling.
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP: {
                this.handleDismiss();
                break;
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onVisibilityChanged(View v, int visibility) {
        super.onVisibilityChanged(v, visibility);
        // Each time the panel becomes visible, the sync button's alpha is matched again to the
        // master sync state, which can change outside the panel.
        if (visibility == View.VISIBLE) {
            SyncActionView view = this.syncAction;
            if (SyncActionView.isMasterSyncEnabled()) {
                view.setAlpha(1.0f);
            } else {
                view.setAlpha(0.3f);
            }
        }
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
    }

}
