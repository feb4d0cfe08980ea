/*
 * Switches the torch in the background; execute it with one Boolean, which goes straight to
 * FlashManager.setTorch.
 */
package com.cyrenex.controlcenter.view;

import android.os.AsyncTask;

import com.cyrenex.controlcenter.task.flashlight.FlashManager;

final class TorchToggleTask
  extends AsyncTask<Boolean, Void, Void>
{
  @Override
  protected final Void doInBackground(Boolean... values)
  {
    FlashManager.setTorch(values[0].booleanValue());
    return null;
  }
}
