/*
 * Runs an overlay service that keeps a small "action" handle on a screen edge and a full-screen
 * ControlView, both attached through the WindowManager. onStartCommand is the command entry: one
 * intent extra picks a setting, which is saved to SettingsStore and applied to the live windows,
 * and a null intent from a restart redisplays the handle if the saved preference status is on. The
 * handle's size, gravity and animation come from applyLayoutParams and its layout from
 * inflateActionView, both keyed by showActionType (0 bottom, 1 left, 2 right). onTouch feeds a
 * gesture detector and, while action settings are open, drags the handle along its edge and saves
 * its offset. initWindowType picks a window type from the SDK level and the lock-screen setting;
 * both windows share it, and refreshWindows re-adds them after it changes.
 */
package com.cyrenex.controlcenter.main;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Vibrator;
import android.support.v4.view.GestureDetectorCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.cyrenex.controlcenter.core.DebugLog;
import com.cyrenex.controlcenter.core.DisplayUtils;
import com.cyrenex.controlcenter.core.SettingsStore;
import com.cyrenex.controlcenter.inland.R;
import com.cyrenex.controlcenter.task.AppSearchManager;
import com.cyrenex.controlcenter.task.TaskType;
import com.cyrenex.controlcenter.view.ConfigurationChangeListener;
import com.cyrenex.controlcenter.view.ControlView;
import com.cyrenex.controlcenter.view.CustomLinearLayout;

import java.util.ArrayList;

public class ControlCenterService extends KeepAliveService implements View.OnTouchListener,
        ConfigurationChangeListener {
    /**
     * Log tag
     */
    static final String logTag = ControlCenterService.class.getSimpleName();

    /**
     * Flags indicating if use configurations
     */
    boolean touchOpen;
    /**
     * Feeds initWindowType; onStartCommand turns it off and saves false when its opening check
     * fails.
     */
    private boolean lockScreenShow;
    /**
     * Updated and saved by the is_vibrator command.
     */
    boolean vibratorEnabled;

    /**
     * Action view state and window parameters
     */
    boolean actionSettingsOpen = false;
    /**
     * Created once by inflateActionView and reused; it counts as attached while it has a parent,
     * and it keeps its touch listener across re-inflations.
     */
    CustomLinearLayout containerLayout;
    /**
     * Null until the handle is first shown and reset to null when it is hidden, so the next show
     * builds new params.
     */
    WindowManager.LayoutParams windowParams;

    WindowManager windowManager;
    ControlView controlView;
    WindowManager.LayoutParams controlParams;
    /**
     * Window type computed by initWindowType and used for both the handle and the control view.
     */
    int windowType;

    /**
     * Screen size containers
     */
    private int screenWidth;
    /**
     * Read once in onCreate and used only to clamp drag offsets in onTouch.
     */
    private int screenHeight;

    private GestureDetectorCompat gestureDetector;

    private Handler handler;

    /**
     * 0 means bottom, 1 left and 2 right; it selects the layout, the size orientation, the gravity
     * and the drag axis.
     */
    int showActionType;

    private LayoutInflater inflater;

    Vibrator vibrator;

    /**
     * Drag action positions
     */
    private int dragStartX;
    /**
     * Drag start: the window offset and the raw touch position at ACTION_DOWN; each move adds the
     * raw delta to the saved offset.
     */
    private int dragStartY;
    private float dragStartRawX;
    private float dragStartRawY;

    /**
     * Subtracted from the screen height when clamping a side handle's vertical offset.
     */
    private int statusBarHeight;

    /**
     * Maps a size percent to a dp length from 60 to 150 using integer math, e.g. 45 gives 60 +
     * 4050 / 100 = 100 dp.
     */
    private static int getActionSize(int percent) {
        return 60 + (90 * percent / 100);
    }

    /**
     * mutate() lets the tint change only this drawable, not others built from the same resource;
     * other drawable types are left as they are, and errors are printed, not thrown.
     */
    private static void tintDrawable(int tintColor, Drawable drawable) {
        try {
            if (drawable instanceof ShapeDrawable) {
                ShapeDrawable actionShape = (ShapeDrawable) drawable.mutate();
                actionShape.getPaint().setColor(tintColor);
            } else if (drawable instanceof GradientDrawable) {
                GradientDrawable actionShape = (GradientDrawable) drawable.mutate();
                actionShape.setColor(tintColor);
                actionShape.setStroke(1, tintColor);
            } else if (drawable instanceof ColorDrawable) {
                ColorDrawable actionShape = (ColorDrawable) drawable.mutate();
                actionShape.setColor(tintColor);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Broadcast a setting change inside the app
     *
     * @param setting the setting
     * @param enabled if it is enabled or not
     */
    private void broadcastSettingChange(String setting, boolean enabled) {
        // The setting name is both the intent action and the extra key; the broadcast is limited
        // to this package and to receivers holding the given permission.
        Intent intent = new Intent(setting);
        intent.putExtra(setting, enabled);
        intent.setPackage(getPackageName());
        sendBroadcast(intent, "com.cyrenex.controlcenter.spchange");
    }

    /**
     * Apply the window properties
     *
     * @param showActionType the action position type
     */
    private void applyLayoutParams(int showActionType) {
        // Defaults to the right-side animation; left and bottom replace it below.
        int animation = R.style.ActionViewAnimationRight;
        int actionSize = ControlCenterService.getActionSize(SettingsStore.getInstance().getActionSizePercent());

        // Side handles are actionSize dp tall and 20 dp wide; the bottom handle swaps the two, and
        // other types leave the size unchanged.
        if (showActionType == 2 || showActionType == 1) {
            windowParams.height = DisplayUtils.dpToPx(actionSize);
            windowParams.width = DisplayUtils.dpToPx(20F);

            if (showActionType != 2) {
                animation = R.style.ActionViewAnimationLeft;
            }
        } else if (showActionType == 0) {
            windowParams.height = DisplayUtils.dpToPx(20F);
            windowParams.width = DisplayUtils.dpToPx(actionSize);

            animation = R.style.ActionViewAnimationBottom;
        }

        // The position is derived from the type alone: bottom-center, left-center, or right-center
        // for any other value.
        windowParams.gravity = (showActionType == 0)
                ? (Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL)
                : ((showActionType == 1)
                ? (Gravity.LEFT | Gravity.CENTER_VERTICAL)
                : (Gravity.RIGHT | Gravity.CENTER_VERTICAL));
        windowParams.windowAnimations = animation;
        // x and y are offsets from the gravity anchor, restored from the last drag or reset to 0
        // when the type changes.
        windowParams.x = SettingsStore.getInstance().getActionXLocation();
        windowParams.y = SettingsStore.getInstance().getActionYLocation();
    }

    /**
     * Inflate the action view
     *
     * @param type the action type
     */
    private void inflateActionView(int type) {
        // the action layouts follow each other in the order of the action types
        if (null == containerLayout) {
            // inflate new action view
            containerLayout = new CustomLinearLayout(this);
            // Layout ids are found by adding the type to the bottom layout's id, so the layouts for
            // each type must stay in that order in the resources.
            inflater.inflate(
                    R.layout.action_view_bottom + type,
                    containerLayout,
                    true);
            // Listeners are set only when the container is first made; the reuse branch keeps them
            // because it only swaps the children.
            containerLayout.setOnTouchListener(this);
            containerLayout.setConfigurationChangeListener(this);
        } else {
            // use existing container
            containerLayout.removeAllViews();
            // Layout ids are found by adding the type to the bottom layout's id, so the layouts
            // must stay in type order in the resources.
            inflater.inflate(
                    R.layout.action_view_bottom + type,
                    containerLayout,
                    true);

            // change control view orientation
            if (null != controlView) {
                // The control view follows the handle's edge whenever the layout is swapped.
                controlView.setLayoutMode(type);
            }
        }

        // set the color
        ControlCenterService.tintDrawable(SettingsStore.getInstance().getActionColor(),
                containerLayout.getChildAt(0).getBackground());
    }

    private void initWindowType() {
        // Lock-screen display below Android O gets TYPE_SYSTEM_ERROR; otherwise KitKat up to
        // before N_MR1 uses TYPE_TOAST when isMiuiRom returns false, O and later use
        // TYPE_APPLICATION_OVERLAY, the rest use TYPE_SYSTEM_ALERT, and pre-KitKat uses
        // TYPE_PHONE.
        if (this.lockScreenShow && android.support.b.a.g.canDrawOverlays(this) && Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            windowType = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
            DebugLog.log("popo", "init window type:" + windowType);
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1 && !android.support.b.a.g.isMiuiRom()) {
                    windowType = WindowManager.LayoutParams.TYPE_TOAST;
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        windowType = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
                    } else {
                        windowType = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
                    }
                }
            } else {
                // below Android 4.4
                windowType = WindowManager.LayoutParams.TYPE_PHONE;
            }

            DebugLog.log("popo", "init window type:" + windowType);
        }
    }

    /**
     * Create the control view if needed and add it to the window
     */
    static void attachControlView(ControlCenterService service) {
        // Built once, hidden (GONE with alpha 0) and full screen; it is added to the window
        // manager only while it has no parent, so repeated calls do not add it twice.
        if (service.controlView == null) {
            service.controlView = new ControlView(service, service.showActionType);
            service.controlView.setVisibility(View.GONE);
            service.controlView.setAlpha(0.0F);
            service.controlView.setCallback(new ShowCallback(service));
            service.controlParams = new WindowManager.LayoutParams();
            service.controlParams.height = WindowManager.LayoutParams.MATCH_PARENT;
            service.controlParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            service.controlParams.format = PixelFormat.TRANSLUCENT;
            service.controlParams.type = service.windowType;
            service.controlParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
            service.controlParams.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN
                    | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                    | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        }
        if (service.controlView != null && service.controlView.getParent() == null) {
            service.windowManager.addView(service.controlView, service.controlParams);
            // The control view is told its window type only after it has been added.
            service.controlView.setWindowType(service.windowType);
        }
    }

    /**
     * Refresh the action and control view by removing it first
     * then redisplay again.
     */
    private void refreshWindows() {
        // The type is recomputed first, so both params carry the new value when the views are
        // added again.
        initWindowType();

        if (isContainerAttached() && null != windowParams) {
            // change the window params for action
            windowParams.type = windowType;

            // remove then reattach
            removeContainer();
            // Re-adding is posted to the handler, so it runs after this call has returned; the
            // control view is refreshed only when the handle is attached too.
            handler.post(new AddViewRunnable(this));

            // same to control view
            if (isControlAttached() && null != controlParams) {
                removeControl();
                controlParams.type = windowType;
                handler.post(new AddOverlayRunnable(this));
            }
        }
    }

    /**
     * Remove the action container
     */
    private void removeContainer() {
        if (isContainerAttached()) {
            windowManager.removeView(containerLayout);
        }
    }

    private boolean isContainerAttached() {
        return null != containerLayout && null != containerLayout.getParent();
    }

    private boolean isControlAttached() {
        return null != controlView && null != controlView.getParent();
    }

    private void removeControl() {
        if (isControlAttached()) {
            windowManager.removeView(controlView);
        }
    }

    /**
     * Hide the action bar
     */
    public final void hideViews() {
        // Fades the handle out over 150 ms; what happens after the fade is left to
        // HideAnimatorListener.
        if (isContainerAttached()) {
            // hide the action bar with animation
            containerLayout.animate().alpha(0F).setDuration(150L).setListener(
                    new HideAnimatorListener(this))
                    .start();
        }

        // The control view is shown only if it is attached and still GONE, so a visible panel is
        // not shown again.
        if (isControlAttached() && controlView.getVisibility() == View.GONE) {
            controlView.show();  // show control center
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Pass the new configuration to the control view.
     *
     * @param newConfig the new configuration
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // adjust to the new configuration
        if (null != controlView) {
            // The control view adjusts to the new configuration; the handle's layout params are
            // not recomputed here.
            controlView.applyConfiguration(newConfig);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // initialize the action
        windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        inflater = LayoutInflater.from(this);
        // The gesture listener receives every touch on the handle through onTouch.
        gestureDetector = new GestureDetectorCompat(this, new ControlGestureListener(this));
        touchOpen = SettingsStore.getInstance().isActionTouchOpen();
        lockScreenShow = SettingsStore.getInstance().isActionLockScreenOn();
        vibratorEnabled = SettingsStore.getInstance().isActionVibrator();
        handler = new Handler();
        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

        // initialize the control
        this.initWindowType();
        this.initNotification();

        // get screen size
        this.screenHeight = DisplayUtils.getScreenHeight();
        this.screenWidth = DisplayUtils.getScreenWidth();

        // Status bar height comes from the platform dimen resource, with a fallback of 24 dp on M
        // and later or 25 dp before, e.g. 72 px at density 3 on M.
        int statusBarResIdentifier = getResources().getIdentifier(
                "status_bar_height", "dimen",
                "android");
        this.statusBarHeight = (statusBarResIdentifier > 0)
                ? getResources().getDimensionPixelSize(statusBarResIdentifier) :
                (int) Math.ceil(((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) ? 24 : 25) *
                        getResources().getDisplayMetrics().density);

        // search for calculator and clock apps when none is set
        if (TextUtils.isEmpty(SettingsStore.getInstance().getCalculatorApplication())) {
            // Searches start only when no calculator or clock app is saved yet.
            AppSearchManager.getInstance().startSearch(TaskType.CALCULATOR);
        }

        if (TextUtils.isEmpty(SettingsStore.getInstance().getClockApplication())) {
            AppSearchManager.getInstance().startSearch(TaskType.ALARMCLOCK);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both windows are removed before the control view's controllers are released.
        this.removeContainer();  // remove action
        this.removeControl();
        if (null != controlView) {
            controlView.releaseControllers();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Used as both the action and the extra key of the broadcast sent when lock-screen display
        // is turned off here.
        final String SP_LOCK_SCREEN_ON = "sp_lock_screen_change";

        // This check runs on every command, before the intent is read, so lock-screen display is
        // turned off and the windows refreshed whenever it fails.
        if (this.lockScreenShow && !android.support.b.a.g.canDrawOverlays(this)) {
            this.lockScreenShow = false;
            SettingsStore.getInstance().setActionLockScreenOn(false);
            this.refreshWindows();

            // notify change
            broadcastSettingChange(SP_LOCK_SCREEN_ON, false);
        }

        DebugLog.log(logTag, "process:" + android.os.Process.myPid() + " service:" + this);

        // check if it is a flag
        if (null == intent || intent.hasExtra("is_show_action")) {
            // used to display action and control menu
            boolean isShowAction = (null == intent
                    && SettingsStore.getInstance().isPreferenceStatus()) ||
                    (null != intent && intent.getBooleanExtra("is_show_action", false));
            // A null intent (restart) uses the saved preference status; otherwise the
            // is_show_action extra decides, defaulting to hide.
            if (isShowAction) {
                // get the action view type
                int type;
                // An explicit type defaults to 2 (right); a restart uses the saved type.
                if (null != intent) {
                    type = intent.getIntExtra("show_action_type", 2);
                } else {
                    type = SettingsStore.getInstance().getActionType();
                }

                // When the handle is already attached, only a changed type triggers work; the
                // saved offsets reset to 0 so the handle starts centered on its new edge.
                if (this.isContainerAttached()) {
                    if (showActionType != type) {
                        showActionType = type;

                        // persist the action setting
                        SettingsStore.getInstance().setActionType(type);
                        SettingsStore.getInstance().setActionXLocation(0);
                        SettingsStore.getInstance().setActionYLocation(0);

                        // change the window params and inflate new action
                        applyLayoutParams(type);
                        windowManager.updateViewLayout(containerLayout, windowParams);
                        inflateActionView(type);
                    }
                } else {
                    // if the action view hasn't been added to window manager
                    if (null == windowParams) {
                        // First show: the type is saved and window params are built before
                        // inflation, so inflateActionView finds no container and creates one.
                        showActionType = type;
                        SettingsStore.getInstance().setActionType(type);

                        windowParams = new WindowManager.LayoutParams();
                        windowParams.format = PixelFormat.TRANSLUCENT;
                        applyLayoutParams(type);
                        windowParams.type = windowType;
                        windowParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;

                        inflateActionView(type);
                    }

                    // add action view to window
                    if (null != containerLayout && null == containerLayout.getParent()) {
                        // Added only while the container has no parent, so a repeated show command
                        // does not add it twice.
                        windowManager.addView(containerLayout, windowParams);
                    }

                    // the control view is not attached yet
                    if (!this.isControlAttached()) {
                        // Attaching the control view is posted to the handler, so it runs after
                        // the handle has been added.
                        handler.post(new UpdateRunnable(this));
                    }
                }

                // Each show command refreshes the notification and saves the "showing" status that
                // a restart reads.
                this.showNotification();
                SettingsStore.getInstance().setPreferenceStatus(true);
            } else {
                // Only the handle is removed; the control view stays attached.
                this.removeContainer();

                // clean up parameters
                windowParams = null;

                // remove the notification as well
                this.hideNotification();

                SettingsStore.getInstance().setPreferenceStatus(false);

                // Only above Android N is the settings page told, by broadcast, that the service
                // stopped.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N) {
                    // notify setting page to change the switch to unchecked
                    broadcastSettingChange("action_stop_service", true);
                }
            }
        } else if (intent.hasExtra("is_show_control")) {
            // used to show the control
            boolean isShowControl = intent.getBooleanExtra("is_show_control", false);

            int visibility = isShowControl ? View.VISIBLE : View.GONE;
            // Acts only if the control view exists and its visibility differs; showing goes
            // through hideViews, which fades the handle and shows the panel.
            if (null != controlView && controlView.getVisibility() != visibility) {
                if (isShowControl) {
                    this.hideViews();
                } else {
                    // A layout animation with argument -1 is used to hide the panel.
                    controlView.startLayoutAnimation(-1);  // hide the control
                }
            }
        } else if (intent.hasExtra("update_action_color")) {
            // update the action color
            int actionColor = intent.getIntExtra("update_action_color", -1840074397);

            // The color is saved even when no handle is attached and is applied at the next
            // inflation.
            SettingsStore.getInstance().setActionColor(actionColor);
            if (isContainerAttached()) {
                ControlCenterService.tintDrawable(actionColor,
                        containerLayout.getChildAt(0).getBackground());
            }
        } else if (intent.hasExtra("update_action_percent")) {
            // update the serviceContainer view width or height
            int sizePercent = intent.getIntExtra("update_action_percent", 45);
            // The percent is always saved; a missing extra defaults to 45, which is 100 dp.
            SettingsStore.getInstance().setActionSizePercent(sizePercent);

            if (isContainerAttached()) {
                int actionSize = ControlCenterService.getActionSize(sizePercent);
                // Only the length along the edge changes; the 20 dp thickness stays.
                if (showActionType == 2 || showActionType == 1) {
                    windowParams.height = DisplayUtils.dpToPx(actionSize);
                } else if (showActionType == 0) {
                    windowParams.width = DisplayUtils.dpToPx(actionSize);
                }

                // apply the new window size
                windowManager.updateViewLayout(containerLayout, windowParams);
            }
        } else if (intent.hasExtra("is_touch_open")) {
            // whether show nav button
            touchOpen = intent.getBooleanExtra("is_touch_open", false);
            // Only the flag and its saved value change; no window is touched here.
            SettingsStore.getInstance().setActionTouchOpen(touchOpen);
        } else if (intent.hasExtra("is_lock_screen_show")) {
            // whether show on lock screen
            lockScreenShow = intent.getBooleanExtra("is_lock_screen_show", false);
            // The window type depends on this setting, so both windows are re-added with the new
            // type.
            SettingsStore.getInstance().setActionLockScreenOn(lockScreenShow);

            // remove then reattach the view
            this.refreshWindows();
        } else if (intent.hasExtra("is_vibrator")) {
            vibratorEnabled = intent.getBooleanExtra("is_vibrator", true);
            // persist the action enabled status
            SettingsStore.getInstance().setActionVibrator(vibratorEnabled);

            DebugLog.log("popo", "change vibrator:" + vibratorEnabled);
        } else if (intent.hasExtra("is_show_notification")) {
            // whether show notification
            boolean enabled = intent.getBooleanExtra("is_show_notification", true);
            // The setting is saved, then the notification shows only while the handle is in the
            // showing state.
            SettingsStore.getInstance().setActionShowNotification(enabled);

            if (SettingsStore.getInstance().isPreferenceStatus() && enabled) {
                this.showNotification();
            } else {
                this.hideNotification();
            }
        } else if (intent.hasExtra("update_control_background")) {
            // update background
            if (null != controlView) {
                // The control view reloads its shortcuts when told its background changed.
                controlView.loadShortcuts();
            }
        } else if (intent.hasExtra("is_action_settings")) {
            // While true, onTouch drags the handle instead of only passing events to the gesture
            // detector.
            actionSettingsOpen = intent.getBooleanExtra("is_action_settings", false);
        } else if (intent.hasExtra("update_action_apps")) {
            ArrayList<String> shortcuts = intent.getStringArrayListExtra("update_action_apps");

            if (null != controlView) {
                // The new shortcut list is forwarded only if the control view exists.
                controlView.setShortcuts(shortcuts);
            }
        } else if (intent.hasExtra("update_action_record_status")) {
            if (null != controlView) {
                boolean isRecording = intent.getBooleanExtra("update_action_record_status", false);
                // The record state is forwarded only when the control view exists.
                controlView.setRecordState(isRecording);
            }
        }

        // The return value and restart behavior are left to the parent service.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public boolean onTouch(View action, MotionEvent motionEvent) {
        DebugLog.log(logTag, "action view onTouch:" + motionEvent.getAction());

        // The gesture detector sees every event, and its result is returned unless drag mode
        // overrides it.
        boolean result = this.gestureDetector.onTouchEvent(motionEvent);

        try {
            // Dragging is allowed only while action settings are open, and only along the handle's
            // edge.
            if (actionSettingsOpen) { // while the action settings are open the action view can be dragged
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // A bottom handle moves horizontally and side handles move vertically, so
                        // only that axis's start is recorded.
                        switch (showActionType) {
                            case 0:  // bottom
                                // start drag for bottom action view
                                dragStartX = windowParams.x;
                                dragStartRawX = motionEvent.getRawX();
                                break;
                            case 1:  // left
                            case 2:  // right
                                dragStartY = windowParams.y;
                                dragStartRawY = motionEvent.getRawY();
                                break;
                        }
                        // fall through: the position is also clamped and stored on down
                    case MotionEvent.ACTION_UP:
                        // make sure the action doesn't go out of the screen
                        switch (showActionType) {
                            case 0:
                                // Offsets are relative to a centered gravity, so x is kept within
                                // half the screen width, e.g. [-540, 540] on a 1080-pixel screen.
                                if (windowParams.x > screenWidth / 2) {
                                    windowParams.x = (screenWidth / 2);
                                }

                                if (windowParams.x < -screenWidth / 2) {
                                    windowParams.x = -(screenWidth / 2);
                                }
                                break;
                            case 1:
                            case 2:
                                // The vertical limit is half the height without the status bar,
                                // e.g. (2340 - 72) / 2 = 1134.
                                int adjustedScreenHeight = (screenHeight - statusBarHeight) / 2;

                                if (windowParams.y > adjustedScreenHeight) {
                                    windowParams.y = adjustedScreenHeight;
                                }

                                if (windowParams.y < -adjustedScreenHeight) {
                                    windowParams.y = -adjustedScreenHeight;
                                }
                                break;
                        }

                        // store the position
                        SettingsStore.getInstance().setActionXLocation(windowParams.x);
                        // The clamped position is saved on both down and up, so the next show
                        // restores it.
                        SettingsStore.getInstance().setActionYLocation(windowParams.y);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        switch (showActionType) {
                            case 0:
                                // Raw screen coordinates are used because moving the window
                                // changes view-relative ones; the offset is the start plus the
                                // finger's travel.
                                windowParams.x = dragStartX + (int) (motionEvent.getRawX() - dragStartRawX);
                                break;
                            case 1:
                            case 2:
                                windowParams.y = dragStartY + (int) (motionEvent.getRawY() - dragStartRawY);
                                break;
                        }

                        // The window is updated on each move, and the new position is clamped only
                        // when the finger lifts.
                        windowManager.updateViewLayout(containerLayout, windowParams);
                        break;
                }

                // In drag mode every event is consumed regardless of the gesture detector's
                // result.
                result = true;
            }
        } catch (java.lang.Exception e) {
            // Any exception during drag handling reports the event as not consumed.
            result = false;
        }

        return result;
    }
}
