package com.cyrenex.controlcenter.view;

import android.content.DialogInterface;
import android.view.View;

/**
 * Same behaviour as ButtonClickListener, holding a separate listener and which index.
 */
final class NegativeButtonClickListener
  implements View.OnClickListener
{
  private CustomAlertDialog dialog;
  private DialogInterface.OnClickListener listener;
  private int which;
  
  NegativeButtonClickListener(CustomAlertDialog dialog, DialogInterface.OnClickListener listener, int which)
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
