package com.cyrenex.controlcenter.view;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * Key handling for non-cancelable dialogs built by DialogBuilder.
 */
final class DialogKeyListener
  implements DialogInterface.OnKeyListener
{
  private DialogBuilder builder;
  
  DialogKeyListener(DialogBuilder builder)
  {
    this.builder = builder;
  }
  
  @Override
  public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
  {
    // Back and menu keys are consumed; any other key dismisses the dialog
    if ((keyCode != KeyEvent.KEYCODE_BACK) && (keyCode != KeyEvent.KEYCODE_MENU))
    {
      dialog.dismiss();
      // Returning false lets the key event continue after the dismiss.
      return false;
    }
    return true;
  }
}
