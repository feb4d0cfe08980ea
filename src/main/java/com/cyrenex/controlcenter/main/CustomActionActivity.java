package com.cyrenex.controlcenter.main;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

import com.cyrenex.controlcenter.inland.R;
import com.cyrenex.controlcenter.main.action.ItemEventListener;
import com.cyrenex.controlcenter.main.action.SwipeCallback;
import com.cyrenex.controlcenter.main.adapter.ActionAddAdapter;
import com.cyrenex.controlcenter.main.adapter.ActionDeleteAdapter;
import com.cyrenex.controlcenter.main.model.AppInfo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Chooses the apps and built-in tools of the panel's shortcut slots: the chosen list (remove,
 * drag to reorder) above the list of the others (add). Every change is stored and sent to the
 * service.
 */
public class CustomActionActivity extends AppCompatActivity implements ItemEventListener {
    /**
     * With nothing stored, the first tools are chosen: flashlight, screenshot and screen record,
     * the three that have no panel button of their own.
     */
    static final int selectedLimit = 3;

    /**
     * The built-in tools in the order of g.getToolShortcuts(), keyed by option string;
     * LoadActionsTask moves the chosen ones out.
     */
    final Map<String, AppInfo> unselectedApps = new LinkedHashMap<String, AppInfo>();
    final List<AppInfo> selectedApps = new ArrayList<AppInfo>();
    final List<AppInfo> otherApps = new ArrayList<AppInfo>();
    ActionDeleteAdapter selectedAdapter;
    ActionAddAdapter appsAdapter;
    Vibrator vibrator;

    private ItemTouchHelper touchHelper;
    private ProgressDialog progressDialog;
    private final Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_action);
        this.vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);

        // The tools and labels arrays must stay in the same order and length.
        String[] tools = android.support.b.a.g.getToolShortcuts();
        int[] labels = { R.string.shortcut_flashlight, R.string.shortcut_capture, R.string.shortcut_record,
                R.string.shortcut_calculator, R.string.shortcut_camera, R.string.shortcut_clock };
        for (int i = 0; i < tools.length; i++) {
            // The key and packageName are the option string, so tools and apps travel to the
            // service alike.
            this.unselectedApps.put(tools[i], new AppInfo(getString(labels[i]), tools[i], android.support.b.a.g.getShortcutIcon(tools[i])));
        }

        RecyclerView selectedList = (RecyclerView) findViewById(R.id.selected_list);
        selectedList.setLayoutManager(new LinearLayoutManager(this));
        this.selectedAdapter = new ActionDeleteAdapter(this, this, new ActionListListener(this));
        selectedList.setAdapter(this.selectedAdapter);
        // Dragging and swiping act only on the chosen list.
        this.touchHelper = new ItemTouchHelper(new SwipeCallback(this.selectedAdapter));
        this.touchHelper.attachToRecyclerView(selectedList);

        RecyclerView appsList = (RecyclerView) findViewById(R.id.apps_list);
        appsList.setLayoutManager(new LinearLayoutManager(this));
        this.appsAdapter = new ActionAddAdapter(this, this);
        appsList.setAdapter(this.appsAdapter);

        // Runs last, because the task moves entries out of unselectedApps and into both adapters,
        // which must already exist.
        new LoadActionsTask(this).execute();
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed before the activity is gone, so no dialog window outlives it.
        dismissProgressDialog();
        super.onDestroy();
    }

    final void showProgressDialog() {
        // One dialog is created on first use and reused.
        if (this.progressDialog == null) {
            this.progressDialog = new ProgressDialog(this);
            // Not cancelable, so the user waits until the load ends.
            this.progressDialog.setCancelable(false);
        }
        this.progressDialog.show();
    }

    final void dismissProgressDialog() {
        // Only a dialog that was created and is showing is dismissed. Before the first load there
        // is none.
        if (this.progressDialog != null && this.progressDialog.isShowing()) {
            this.progressDialog.dismiss();
        }
    }

    /**
     * Stores the chosen list in the slots and hands its packages to the service, which refreshes
     * the panel's slots.
     */
    final void updateActions(List<AppInfo> list) {
        // The handler belongs to the main thread, so the save runs after the current event. The
        // intent to the service goes out at once.
        this.handler.post(new SaveActionsRunnable(list));
        ArrayList<String> shortcuts = new ArrayList<String>();
        for (AppInfo info : list) {
            // Tools send their option string and apps their package name, both kept in
            // packageName.
            shortcuts.add(info.packageName);
        }
        Intent intent = new Intent(this, ControlCenterService.class);
        // This key must match the one the service reads.
        intent.putStringArrayListExtra("update_action_apps", shortcuts);
        startService(intent);
    }

    /**
     * The drag handle was long-pressed: the row follows the finger.
     */
    @Override
    public void onStartDrag(RecyclerView.ViewHolder holder) {
        this.touchHelper.startDrag(holder);
        // The vibration runs on its own thread, so the drag starts without waiting for it.
        new Thread(new VibrateActionRunnable(this)).start();
    }

    /**
     * An entry of the other list was added: it moves to the end of the chosen list.
     */
    @Override
    public void onAddClicked(int position, AppInfo appInfo) {
        this.appsAdapter.removeItem(position);
        // Index size() places the entry at the end of the chosen list.
        this.selectedAdapter.addItem(this.selectedApps.size(), appInfo);
    }

    /**
     * An entry was removed from the chosen list: it goes back to the top of the other list.
     */
    @Override
    public void onItemRemoved(AppInfo item) {
        // Index 0 places the entry at the top.
        this.appsAdapter.addItem(0, item);
    }
}
