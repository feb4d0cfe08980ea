/*
 * Adapter selection listener that passes each selected position, with its spinner, to the static
 * NamedSpinner.notifyItemSelected; clearing the selection is ignored.
 */
package com.cyrenex.controlcenter.view;

import android.view.View;
import android.widget.AdapterView;

final class SpinnerItemSelectedListener implements AdapterView.OnItemSelectedListener
{
    private NamedSpinner spinner;

    SpinnerItemSelectedListener(NamedSpinner spinner)
    {
        this.spinner = spinner;
    }

    @Override
    public final void onItemSelected(AdapterView<?> parent, View view, int position, long id)
    {
        NamedSpinner.notifyItemSelected(spinner, position);
    }

    @Override
    public final void onNothingSelected(AdapterView<?> parent)
    {
        //Do nothing
    }
}
