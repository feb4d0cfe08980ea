/*
 * Alert dialog whose title, icon, message, two text buttons and an optional checkbox live in one
 * inflated custom layout rather than AlertDialog's own widgets. The constructor dims the window,
 * inflates the layout and caches its views; the overridden setters then write into those views and
 * reveal the containers they fill. dismiss goes through dismissWithListener, which runs any
 * listener first and closes the dialog only when the ad field is null or its e() returns true.
 * setTitle reads the icons' visibility, so icons should be set before the title.
 */
package com.cyrenex.controlcenter.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatCheckBox;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyrenex.controlcenter.core.DisplayUtils;
import com.cyrenex.controlcenter.inland.R;

public final class CustomAlertDialog extends AlertDialog implements DialogInterface {
    /**
     * Null by default; nothing in this class assigns it.
     */
    com.google.android.gms.ads.doubleclick.b ad;

    private View customView;
    private TextView titleText;
    private ImageView titleIcon;
    private ImageView titleDescIcon;
    private TextView positiveButton;
    private TextView negativeButton;
    private TextView contentText;
    private AppCompatCheckBox noPromptCheckBox;
    private FrameLayout titleContainer;
    private FrameLayout contentContainer;
    private LinearLayout messageLayout;

    LinearLayout buttonContainer;

    /**
     * Resolved once when the class loads, so DisplayUtils must be usable before the first dialog
     * is built; setCustomTitle and setTitle apply these paddings.
     */
    private static final int titlePaddingBottom
            = DisplayUtils.getDimenPixelSize(R.dimen.dialog_title_padding_bottom);
    private static final int messagePaddingBottom
            = DisplayUtils.getDimenPixelSize(R.dimen.dialog_message_padding_bottom);

    public CustomAlertDialog(Context context) {
        this(context, R.style.custom_alter_dialog_style);
    }

    public CustomAlertDialog(Context context, int themeResId) {
        super(context, themeResId);
        // Dims what lies behind the dialog to 40 percent; FLAG_DIM_BEHIND is what makes dimAmount
        // take effect.
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.dimAmount = 0.4f;
        getWindow().setAttributes(layoutParams);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        // Inflated with no parent, so layout params from the XML root are dropped; MATCH_PARENT is
        // set by hand below.
        View view = LayoutInflater.from(getContext()).inflate(
                R.layout.custom_alert_dialog_layout, null);
        view.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));

        titleContainer = (FrameLayout) view.findViewById(R.id.title_container);
        titleText = (TextView) view.findViewById(R.id.title_text);
        titleIcon = (ImageView) view.findViewById(R.id.title_icon);
        titleDescIcon = (ImageView) view.findViewById(R.id.title_desc_icon);

        positiveButton = (TextView) view.findViewById(R.id.btn_positive);
        negativeButton = (TextView) view.findViewById(R.id.btn_negative);

        contentContainer = (FrameLayout) view.findViewById(R.id.content_container);
        messageLayout = (LinearLayout) view.findViewById(R.id.message_layout);
        contentText = (TextView) view.findViewById(R.id.content);

        noPromptCheckBox = (AppCompatCheckBox) view.findViewById(R.id.no_promp_checkbox);

        buttonContainer = (LinearLayout) view.findViewById(R.id.btn_container);

        // Installs the whole layout as the dialog body; every setter below writes into the views
        // cached above.
        setView(view);
    }

    /**
     * Shows or hides the whole button row at once, GONE also removing its space from the layout.
     */
    static void setButtonsVisible(CustomAlertDialog dialog, boolean visible) {
        dialog.buttonContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Only BUTTON_POSITIVE and BUTTON_NEGATIVE are handled; any other value is ignored.
     */
    public final void hideButton(int whichButton) {
        switch (whichButton) {
            case DialogInterface.BUTTON_POSITIVE:
                positiveButton.setVisibility(View.GONE);
                break;
            case DialogInterface.BUTTON_NEGATIVE:
                negativeButton.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * The listener runs before the dialog closes and receives which unchanged; a null listener
     * skips straight to the dismissal check.
     */
    public final void dismissWithListener(DialogInterface.OnClickListener listener, int which) {
        if (null != listener) {
            listener.onClick(this, which);
        }

        if (null == ad || ad.e()) {
            super.dismiss();
        }
    }

    /**
     * Does nothing when noPrompt is false; otherwise the box is shown and unchecked before the
     * listener is attached, so the reset does not reach the new listener.
     */
    public final void showNoPromptCheckBox(boolean noPrompt,
                                           CompoundButton.OnCheckedChangeListener checkedChangeListener) {
        if (noPrompt) {
            noPromptCheckBox.setVisibility(View.VISIBLE);
            noPromptCheckBox.setChecked(false);
            noPromptCheckBox.setOnCheckedChangeListener(checkedChangeListener);
        }
    }

    /**
     * Routed through dismissWithListener so every dismissal passes the same ad check, with which
     * set to 0.
     */
    @Override
    public final void dismiss() {
        this.dismissWithListener(null, 0);
    }

    /**
     * super.setButton is never called, so AlertDialog's built-in buttons stay unused; a neutral or
     * other button id is ignored, and each handler gets this dialog, the listener and the button
     * id.
     */
    @Override
    public final void setButton(int whichButton, CharSequence text,
                                DialogInterface.OnClickListener listener) {
        switch (whichButton) {
            case DialogInterface.BUTTON_POSITIVE:
                positiveButton.setText(text);
                positiveButton.setOnClickListener(new ButtonClickListener(this, listener, whichButton));
                break;
            case DialogInterface.BUTTON_NEGATIVE:
                negativeButton.setText(text);
                negativeButton.setOnClickListener(new ButtonClickListener(this, listener, whichButton));
                break;
        }
    }

    /**
     * Inflates with no parent and hands the result to setContentView(View) below.
     */
    @Override
    public final void setContentView(int layoutResId) {
        this.setContentView(LayoutInflater.from(getContext()).inflate(layoutResId, null));
    }

    /**
     * The caller's view is kept in customView, while the dialog receives a new MATCH_PARENT
     * FrameLayout wrapping it.
     */
    @Override
    public final void setContentView(View view) {
        this.customView = view;
        FrameLayout layout = new FrameLayout(getContext());
        layout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        layout.addView(customView);
        super.setContentView(layout);
    }

    /**
     * Replaces any earlier title view and adds titlePaddingBottom below it.
     */
    @Override
    public final void setCustomTitle(View customTitleView) {
        titleContainer.removeAllViews();
        titleContainer.addView(customTitleView);
        titleContainer.setVisibility(View.VISIBLE);
        titleContainer.setPadding(0, 0, 0, titlePaddingBottom);
    }

    /**
     * Both icon overloads also reveal the title container, which keeps a later setTitle with empty
     * text from hiding it.
     */
    @Override
    public final void setIcon(int resId) {
        titleContainer.setVisibility(View.VISIBLE);
        titleIcon.setVisibility(View.VISIBLE);
        titleIcon.setImageResource(resId);
    }

    @Override
    public final void setIcon(Drawable drawable) {
        titleContainer.setVisibility(View.VISIBLE);
        titleIcon.setVisibility(View.VISIBLE);
        titleIcon.setImageDrawable(drawable);
    }

    @Override
    public final void setMessage(CharSequence message) {
        contentContainer.setVisibility(View.VISIBLE);
        contentText.setText(message);
    }

    @Override
    public final void setOnDismissListener(OnDismissListener listener) {
        super.setOnDismissListener(new DismissListenerWrapper(this, listener));
    }

    /**
     * The title area is hidden only when the text is empty and neither icon is visible; e.g.
     * setIcon then setTitle("") keeps an icon-only header, while setTitle("") alone hides it and
     * moves the gap to the top of the message.
     */
    @Override
    public final void setTitle(CharSequence title) {
        if (TextUtils.isEmpty(title) && titleIcon.getVisibility() != View.VISIBLE &&
                titleDescIcon.getVisibility() != View.VISIBLE) {
            titleContainer.setVisibility(View.GONE);
            messageLayout.setPadding(0, messagePaddingBottom, 0, 0);
        } else {
            titleContainer.setVisibility(View.VISIBLE);
            titleText.setText(title);
        }
    }

    /**
     * If the window cannot be shown, a visible positive button is clicked programmatically so its
     * action still runs; otherwise the dialog is dismissed.
     */
    @Override
    public final void show() {
        try {
            super.show();
        } catch (Exception e) {
            // if the dialog cannot be shown, run the positive action or dismiss
            if (positiveButton.getVisibility() == View.VISIBLE) {
                positiveButton.callOnClick();
            } else {
                dismiss();
            }
        }
    }
}
