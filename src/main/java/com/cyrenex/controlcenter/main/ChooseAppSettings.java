/*
 * Lists apps and lets the user choose which one serves as camera, clock or calculator, depending
 * on the ControlType passed to start. onCreate titles the screen for that type, attaches a
 * SingleCheckAdapter and runs LoadAppsTask. findSelectedIndex finds the currently stored app in a
 * list, and a click stores the chosen package in SettingsStore. The progress dialog is created on
 * first use and dismissed in onDestroy.
 */
package com.cyrenex.controlcenter.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import com.cyrenex.controlcenter.core.SettingsStore;
import com.cyrenex.controlcenter.inland.R;
import com.cyrenex.controlcenter.main.adapter.OnItemClickListener;
import com.cyrenex.controlcenter.main.adapter.SingleCheckAdapter;
import com.cyrenex.controlcenter.main.model.AppInfo;
import com.cyrenex.controlcenter.task.AppSearchManager;
import com.cyrenex.controlcenter.task.TaskType;
import com.cyrenex.controlcenter.view.DotsProgressDialog;

import java.util.List;

/**
 * 应用选择页面
 */
public class ChooseAppSettings extends AppCompatActivity implements OnItemClickListener {
  private RecyclerView appList;

  SingleCheckAdapter appAdapter;
  DotsProgressDialog progressDialog;

  ControlType appType;
  /**
   * -1 means no app is selected, which matches the not-found value of findSelectedIndex.
   */
  int selectedIndex = -1;

  /**
   * 返回列表中与当前已设置应用包名相同的位置，没有则返回-1
   */
  static int findSelectedIndex(ChooseAppSettings settings, List list) {
    // Returns the first match; for example, it returns 1 when the second app's package equals the
    // stored one. It returns -1 for a null or empty list, an empty stored name, or an unhandled
    // type.
    if (list != null && list.size() > 0) {
      String packageName;
      switch (settings.appType) {
        case CAMERA_TYPE:
          packageName = SettingsStore.getInstance().getCameraApplication();
          break;
        case CLOCK_TYPE:
          packageName = SettingsStore.getInstance().getClockApplication();
          break;
        case CALCULATOR_TYPE:
          packageName = SettingsStore.getInstance().getCalculatorApplication();
          break;
        default:
          packageName = "";
          break;
      }
      if (!TextUtils.isEmpty(packageName)) {
        for (int i = 0; i < list.size(); i++) {
          if (packageName.equals(((AppInfo) list.get(i)).packageName)) {
            return i;
          }
        }
      }
    }
    return -1;
  }

  final void dismissProgressDialog() {
    if (this.progressDialog != null && this.progressDialog.isShowing()) {
      this.progressDialog.dismiss();
    }
  }

  public static void start(Context context, ControlType appType) {
    Intent intent = new Intent(context, ChooseAppSettings.class);
    intent.putExtra("app_type", appType);
    // NEW_TASK lets callers start this screen from a context that is not an activity.
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    context.startActivity(intent);
  }

  static void showProgressDialog(ChooseAppSettings settings) {
    // Created once and reused. It is not cancelable, so the user cannot back out while it shows.
    if (settings.progressDialog == null) {
      settings.progressDialog = new DotsProgressDialog(settings);
      settings.progressDialog.setCancelable(false);
    }
    settings.progressDialog.show();
  }

  @Override public final void onItemClick(AppInfo app) {
    switch (appType) {
      case CAMERA_TYPE:
        SettingsStore.getInstance().setCameraApplication(app.packageName);
        break;
      case CLOCK_TYPE:
        SettingsStore.getInstance().setClockApplication(app.packageName);
        // Choosing a clock or calculator app cancels that type's pending search in
        // AppSearchManager; choosing a camera app cancels nothing.
        AppSearchManager.getInstance().cancelSearch(TaskType.ALARMCLOCK);
        break;
      case CALCULATOR_TYPE:
        SettingsStore.getInstance().setCalculatorApplication(app.packageName);
        AppSearchManager.getInstance().cancelSearch(TaskType.CALCULATOR);
        break;
    }
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.choose_application_settings);
    // The app_type extra is required; start sets it, and the switch below reads it.
    appType = (ControlType) getIntent().getSerializableExtra("app_type");
    String title = "";
    switch (appType) {
      case CAMERA_TYPE:
        title = getString(R.string.choose_camera_app);
        break;
      case CLOCK_TYPE:
        title = getString(R.string.choose_clock_app);
        break;
      case CALCULATOR_TYPE:
        title = getString(R.string.choose_calculator_app);
        break;
    }
    setTitle(title);

    appList = (RecyclerView) findViewById(R.id.list_player);
    appList.setLayoutManager(new LinearLayoutManager(this));
    appAdapter = new SingleCheckAdapter(this);
    appAdapter.setOnItemClickListener(this);
    appList.setAdapter(appAdapter);

    // Apps are loaded by the background task after the adapter is attached.
    new LoadAppsTask(this).execute();
  }

  @Override protected void onDestroy() {

    // Dismissing before super keeps a still-showing dialog from outliving the activity.
    dismissProgressDialog();
    super.onDestroy();
  }
}
