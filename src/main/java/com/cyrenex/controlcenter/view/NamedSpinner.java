/*
 * Pairs a text label with a drop-down Spinner in a horizontal row, both built in code from styled
 * attributes. Index 0 gives the label text, which is also the spinner prompt; index 1 gives its
 * text appearance and index 2 optional entries. Callers reach the inner spinner only through the
 * adapter and selection methods. Selections come back through the single
 * OnSpinnerItemChangedListener set with setOnSelectionListener.
 */
package com.cyrenex.controlcenter.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.cyrenex.controlcenter.StyleableAttrs;

public class NamedSpinner extends LinearLayout {
    private TextView labelView;
    private Spinner spinner;
    private OnSpinnerItemChangedListener selectionListener;

    public NamedSpinner(Context context) {
        this(context, null);
    }

    public NamedSpinner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NamedSpinner(Context context, AttributeSet attrs, int defStyle) {
        this(context, attrs, defStyle, 0);
    }

    /**
     * Every other constructor delegates here with zeros for missing style values; this
     * four-argument LinearLayout constructor exists from API 21.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public NamedSpinner(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);

        setOrientation(HORIZONTAL);

        labelView = new TextView(context);
        spinner = new Spinner(context, Spinner.MODE_DROPDOWN);
        spinner.setOnItemSelectedListener(new SpinnerItemSelectedListener(this));

        TypedArray a = context.obtainStyledAttributes(attrs, StyleableAttrs.NAMED_SPINNER, defStyle, defStyleRes);

        // Without entries no adapter is set, so the spinner stays empty until setAdapter is
        // called.
        CharSequence[] entriesCharSeq = a.getTextArray(2);
        if (entriesCharSeq != null) {
            ArrayAdapter<CharSequence> adapter =
                    new ArrayAdapter<CharSequence>(context, android.R.layout.simple_spinner_item, entriesCharSeq);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinner.setAdapter(adapter);
        }

        int labelTextAppearance =
                a.getResourceId(1, android.R.style.TextAppearance_DeviceDefault_Medium);

        CharSequence labelText = a.getText(0);


        labelView.setTextAppearance(context, labelTextAppearance);

        // A missing label becomes empty text, so both the label and the prompt show nothing.
        if (labelText == null) {
            labelText = "";
        }

        labelView.setText(labelText);
        spinner.setPrompt(labelText);

        LayoutParams param = generateDefaultLayoutParams();
        // 16 dp converted to pixels for the current density, e.g. 32 px at density 2.0, then
        // rounded.
        float labelMargin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16f, context.getResources().getDisplayMetrics());
        param.setMarginEnd(Math.round(labelMargin));

        // addViewInLayout with true skips the layout request that addView would make; the label
        // goes in first, so it sits before the spinner.
        addViewInLayout(labelView, -1, param, true);

        LayoutParams spinnerParams = generateDefaultLayoutParams();
        addViewInLayout(spinner, -1, spinnerParams, true);

        a.recycle();
    }

    /**
     * Forwards a selection to the listener; with no listener set the event is dropped.
     */
    static void notifyItemSelected(NamedSpinner spinner, int position) {
        if (spinner.selectionListener != null) {
            spinner.selectionListener.onSpinnerItemChanged(spinner, position);
        }
    }

    public final SpinnerAdapter getAdapter() {
        return spinner.getAdapter();
    }

    /**
     * Sets the selected spinner's item index without animation.
     */
    public final void setSelectedIndex(int index) {
        spinner.setSelection(index, false);
    }

    /**
     * Sets the spinner adapter
     * @see #getAdapter()
     */
    public final void setAdapter(SpinnerAdapter adapter) {
        spinner.setAdapter(adapter);
    }

    public final void setOnSelectionListener(OnSpinnerItemChangedListener listener) {
        this.selectionListener = listener;
    }

    public final Object getSelectedItem() {
        return spinner.getSelectedItem();
    }

    /**
     * Spinner returns AdapterView.INVALID_POSITION (-1) when nothing is selected, e.g. with an
     * empty adapter.
     */
    public final int getSelectedIndex() {
        return spinner.getSelectedItemPosition();
    }
}
