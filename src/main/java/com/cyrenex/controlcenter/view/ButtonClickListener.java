/*
 * Adapts a dialog button's view click to the DialogInterface style: on each click, the stored
 * listener and button id go to the dialog's dismissWithListener.
 */
package com.cyrenex.controlcenter.view;

import android.content.DialogInterface;
import android.view.View;

final class ButtonClickListener
  implements View.OnClickListener
{
  private CustomAlertDialog dialog;
  private DialogInterface.OnClickListener listener;
  /**
   * Button constant such as DialogInterface.BUTTON_POSITIVE, passed through unchanged.
   */
  private int which;
  
  ButtonClickListener(CustomAlertDialog dialog, DialogInterface.OnClickListener listener, int which)
  {
    this.dialog = dialog;
    this.listener = listener;
    this.which = which;
  }
  
  @Override
  public final void onClick(View view)
  {
    dialog.dismissWithListener(listener, which);
  }
}
