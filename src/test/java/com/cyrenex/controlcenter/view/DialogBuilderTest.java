/*
 * Shows dialogs built by DialogBuilder in a Robolectric activity and checks what they display and
 * how their buttons behave. showFull builds a dialog with title, message and both buttons, shows
 * it, and wires each button to one listener that appends the button's which code to the shared
 * clicks list. text asserts that a view is visible before it reads the view's text, so each text
 * check also proves the part is shown. The first test goes through both buttons on two dialogs,
 * and the second builds dialogs with parts left out and checks that those parts are hidden.
 */
package com.cyrenex.controlcenter.view;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.cyrenex.controlcenter.inland.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DialogBuilderTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final List<Integer> clicks = new ArrayList<>();
    private final DialogInterface.OnClickListener listener = (dialog, which) -> clicks.add(which);

    /**
     * Passes 0 as both button texts, and the first test then expects the buttons to read OK and
     * Cancel.
     */
    private CustomAlertDialog showFull() {
        CustomAlertDialog dialog = new DialogBuilder(activity).setTitle("Delete").setMessage("Delete it?")
                .setPositiveButton(0, listener).setNegativeButton(0, listener).create();
        dialog.show();
        return dialog;
    }

    private static String text(CustomAlertDialog dialog, int id) {
        TextView view = dialog.findViewById(id);
        assertEquals(View.VISIBLE, view.getVisibility());
        return view.getText().toString();
    }

    @Test
    public void builtDialogShowsTitleAndMessageAndItsButtonsCallTheirListenerAndClose() {
        CustomAlertDialog dialog = showFull();
        assertTrue(dialog.isShowing());
        assertEquals("Delete", text(dialog, R.id.title_text));
        assertEquals("Delete it?", text(dialog, R.id.content));
        assertEquals("OK", text(dialog, R.id.btn_positive));
        assertEquals("Cancel", text(dialog, R.id.btn_negative));

        // A single click must both report BUTTON_POSITIVE to the listener and dismiss the dialog.
        dialog.findViewById(R.id.btn_positive).performClick();
        assertEquals("[" + DialogInterface.BUTTON_POSITIVE + "]", clicks.toString());
        assertFalse(dialog.isShowing());

        // A second dialog is needed because the first one is closed; clicks is shared, so the
        // negative code lands at index 1.
        CustomAlertDialog second = showFull();
        second.findViewById(R.id.btn_negative).performClick();
        assertEquals(DialogInterface.BUTTON_NEGATIVE, (int) clicks.get(1));
        assertFalse(second.isShowing());
    }

    @Test
    public void missingPartsAreHidden() {
        CustomAlertDialog dialog = new DialogBuilder(activity).setMessage("Only this").create();
        dialog.show();
        // With no title the title container is gone, and the message layout uses the message's
        // bottom padding dimension as its top padding.
        assertEquals(View.GONE, dialog.findViewById(R.id.title_container).getVisibility());
        assertEquals(activity.getResources().getDimensionPixelSize(R.dimen.dialog_message_padding_bottom),
                dialog.findViewById(R.id.message_layout).getPaddingTop());
        assertEquals(View.GONE, dialog.findViewById(R.id.btn_container).getVisibility());

        // With only a positive button the button row stays but the negative button is gone, and
        // with no message the content container is gone too.
        CustomAlertDialog oneButton = new DialogBuilder(activity).setTitle("T").setPositiveButton(0, listener).create();
        oneButton.show();
        assertEquals(View.VISIBLE, oneButton.findViewById(R.id.btn_container).getVisibility());
        assertEquals(View.GONE, oneButton.findViewById(R.id.btn_negative).getVisibility());
        assertEquals(View.GONE, oneButton.findViewById(R.id.content_container).getVisibility());
    }
}
