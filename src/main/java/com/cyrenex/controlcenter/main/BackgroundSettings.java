/*
 * Lets the user pick a background picture, preview it plain or with one of two effects, and save
 * it. onCreate loads the saved background file into currentBitmap, or a bundled default when no
 * file exists, and previews it. The pick button opens the gallery (request 201). The chosen
 * picture then goes to ClipPictureActivity (request 203), and the clipped bitmap is taken from
 * BitmapHolderSingleton. The slide chooser reruns effects on currentBitmap through
 * ApplyEffectTask, and the menu's save item writes themeBitmap through SaveBackgroundTask, guarded
 * by the saving flag.
 */
package com.cyrenex.controlcenter.main;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.widget.Button;

import com.cyrenex.controlcenter.core.DebugLog;
import com.cyrenex.controlcenter.inland.R;
import com.cyrenex.controlcenter.view.ChildClickableRelativeLayout;
import com.cyrenex.controlcenter.view.ConstraintLayoutAnimation;
import com.cyrenex.controlcenter.view.SlideChooseView;
import com.cyrenex.controlcenter.view.OnValueChangedListener;

import java.io.File;

public class BackgroundSettings extends AppCompatActivity implements View.OnClickListener,
    OnValueChangedListener {
  private SlideChooseView blurTypeChoose;
  /**
   * Unblurred source for every effect; it is replaced when a new clipped picture arrives.
   */
  Bitmap currentBitmap;
  /**
   * Checked before SaveBackgroundTask starts; while it is true, no second save is started.
   */
  volatile boolean saving = false;
  /**
   * The bitmap the save item writes; while it is null, the save item just closes the screen.
   */
  Bitmap themeBitmap;
  View chooseContainer;
  ViewGroup.LayoutParams containerLayoutParams;
  Activity activity;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    this.activity = this;
    setContentView(R.layout.activity_bg_setttings);
    chooseContainer = findViewById(R.id.choose_container);
    containerLayoutParams = chooseContainer.getLayoutParams();
    Button button = (Button) findViewById(R.id.choose_pic);
    button.setOnClickListener(this);
    blurTypeChoose = (SlideChooseView) findViewById(R.id.blur_type_choose);
    blurTypeChoose.setOnValueChangedListener(this);
    // currentBitmap is still null here, so if this selection fires onValueChanged, the call is
    // ignored.
    blurTypeChoose.setSelectedIndex(0);
    Bitmap bitmap;
    long start = System.currentTimeMillis();
    File backgroundFile = BitmapHolder.getBackgroundFile(this);
    if (backgroundFile.exists()) {
      bitmap = BitmapFactory.decodeFile(backgroundFile.getAbsolutePath());
    } else {
      bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.default_background_temp);
    }
    // Logs the load time in seconds; for example, 250 ms logs 0.25.
    DebugLog.log("popo", "fetch bitmap time:" +(System.currentTimeMillis() - start)/1000f);
    currentBitmap = bitmap;
    applyBitmap(currentBitmap);
    ChildClickableRelativeLayout childClickableRelativeLayout =
        (ChildClickableRelativeLayout) findViewById(R.id.control_layout);
    childClickableRelativeLayout.disableChildClicks(false);
    ConstraintLayoutAnimation relativeLayout =
        (ConstraintLayoutAnimation) findViewById(R.id.main_layout_control);
    // Starts the control layout fully transparent and fades it in over 400 ms.
    relativeLayout.setDirection(0);
    relativeLayout.setAlpha(0);
    ViewPropertyAnimator viewPropertyAnimator = relativeLayout.animate();
    viewPropertyAnimator.alpha(1).setDuration(400);
    viewPropertyAnimator.start();

  }

  @Override public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.bg_choose, menu);
    return true;
  }

  @Override public boolean onOptionsItemSelected(MenuItem item) {

    int id = item.getItemId();

    if (id == android.R.id.home) {
      finish();
      return true;
    } else if (id == R.id.menu_theme_edit) {
      if (themeBitmap != null) {
        if (!saving) {
          new SaveBackgroundTask(this).execute(themeBitmap);
        }
      } else {
        finish();
      }
      return true;
    }
    return super.onOptionsItemSelected(item);
  }

  @Override public void onClick(View v) {
    switch (v.getId()) {
      case R.id.choose_pic:
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");

        // If no app can handle the pick, the exception is swallowed and nothing happens.
        try {
          startActivityForResult(intent, 201);
        } catch (Exception e) {

        }
        break;
    }
  }

  @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Canceled results and null data are ignored for both request codes. This includes 203, even
    // though its bitmap does not come from data.
    if (resultCode == RESULT_OK && data != null) {
      switch (requestCode) {
        case 201:
          if (data != null) {
            Uri uri = data.getData();
            if (uri != null) {
              final Intent intent = new Intent(this, ClipPictureActivity.class);
              intent.putExtra("picture_imageUri", uri);
              try {
                startActivityForResult(intent, 203);
              } catch (Exception e) {

              }
            }
          }
          break;
        case 203:

          // Resets the chooser to the plain entry so the shown picture and the selection agree.
          currentBitmap = BitmapHolderSingleton.INSTANCE.takeBitmap();
          blurTypeChoose.setSelectedIndex(0);
          applyBitmap(currentBitmap);
          break;
      }
    }
  }

  /**
   * Posts through chooseContainer so ApplyBitmapRunnable runs later on the UI thread rather than
   * inside the caller.
   */
  void applyBitmap(final Bitmap result) {
    chooseContainer.post(new ApplyBitmapRunnable(this, result));
  }

  @Override public void onBackPressed() {
    super.onBackPressed();
    overridePendingTransition(R.anim.empty_anim, R.anim.left_to_right);
  }

  /**
   * Index 0 shows currentBitmap unchanged. Index 1 runs ApplyEffectTask with effect 2, and any
   * other index uses effect 5; for example, index 2 gives 5.
   */
  @Override public void onValueChanged(int value) {
    if (currentBitmap != null) {
      if (value == 0) {
        applyBitmap(currentBitmap);
      } else {
        int effect = 5;
        if (value == 1) {
          effect = 2;
        }
        new ApplyEffectTask(this).execute(effect);
      }
    }
  }
}
