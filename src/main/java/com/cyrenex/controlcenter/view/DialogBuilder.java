/*
 * Builds a CustomAlertDialog in two stages: chained setters record the title, message, buttons and
 * cancel flags in a DialogParams, and create() reads them into a new dialog. Each create() call
 * makes a fresh dialog from the current params, so one builder can produce several. A button
 * without text is hidden rather than shown blank, and a dialog that cannot be cancelled gets a
 * DialogKeyListener holding this builder.
 */
package com.cyrenex.controlcenter.view;

import android.content.Context;
import android.content.DialogInterface;

import com.cyrenex.controlcenter.inland.R;

public final class DialogBuilder
{
  private DialogParams params;
  
  public DialogBuilder(Context context)
  {
    this(context, 0);
  }
  
  private DialogBuilder(Context context, int theme)
  {
    // Params always start with theme 0, so create() takes the single-argument CustomAlertDialog
    // constructor.
    params = new DialogParams(context, 0);
  }
  
  public final CustomAlertDialog create()
  {
    boolean hasButtons = true;
    CustomAlertDialog dialog;
    if (params.theme == 0) {
      dialog = new CustomAlertDialog(params.context);
    } else {
      dialog = new CustomAlertDialog(params.context, params.theme);
    }
    dialog.setTitle(params.title);
    if (params.message != null) {
      dialog.setMessage(params.message);
    }
    // The button bar stays visible if either button has text, and with neither, hasButtons ends
    // false. Example: positive set and negative null gives hasPositiveButton true, so hasButtons
    // stays true.
    boolean hasPositiveButton;
    if (params.positiveButtonText != null)
    {
      dialog.setButton(DialogInterface.BUTTON_POSITIVE, params.positiveButtonText, params.positiveButtonListener);
      hasPositiveButton = true;
    }
    else
    {
      dialog.hideButton(DialogInterface.BUTTON_POSITIVE);
      hasPositiveButton = false;
    }
    if (params.negativeButtonText != null)
    {
      dialog.setButton(DialogInterface.BUTTON_NEGATIVE, params.negativeButtonText, params.negativeButtonListener);
    }
    else
    {
      dialog.hideButton(DialogInterface.BUTTON_NEGATIVE);
      hasButtons = hasPositiveButton;
    }
    CustomAlertDialog.setButtonsVisible(dialog, hasButtons);
    dialog.showNoPromptCheckBox(false, null);
    dialog.ad = null;
    dialog.setCancelable(params.cancelable);
    dialog.setCanceledOnTouchOutside(params.canceledOnTouchOutside);
    // No cancel or dismiss callbacks are attached, so callers that need them must set them on the
    // returned dialog.
    dialog.setOnCancelListener(null);
    dialog.setOnDismissListener(null);
    // Key handling is replaced only for dialogs that cannot be cancelled; cancelable ones get no
    // key listener.
    if (!params.cancelable) {
      dialog.setOnKeyListener(new DialogKeyListener(this));
    } else {
      dialog.setOnKeyListener(null);
    }
    return dialog;
  }
  
  public final DialogBuilder setCancelable(boolean cancelable)
  {
    params.cancelable = true;
    return this;
  }
  
  public final DialogBuilder setCanceledOnTouchOutside(boolean canceledOnTouchOutside)
  {
    params.canceledOnTouchOutside = true;
    return this;
  }
  
  public final DialogBuilder setMessage(CharSequence message)
  {
    params.message = message;
    return this;
  }
  
  public final DialogBuilder setNegativeButton(int textId, DialogInterface.OnClickListener listener)
  {
    params.negativeButtonText = params.context.getText(R.string.common_cancel);
    params.negativeButtonListener = listener;
    return this;
  }
  
  public final DialogBuilder setPositiveButton(int textId, DialogInterface.OnClickListener listener)
  {
    params.positiveButtonText = params.context.getString(R.string.common_sure);
    params.positiveButtonListener = listener;
    return this;
  }
  
  public final DialogBuilder setTitle(CharSequence title)
  {
    params.title = title;
    return this;
  }
}
