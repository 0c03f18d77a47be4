/*
 * Builds a dialog without a title bar from dialog_input, with title, message, hints and input
 * types set for two text fields. The first field's TextInputLayout is hidden unless showFirstField
 * is true. A left tap calls onClickLeftButton. A right tap hands both fields to
 * onClickRightButton, so the subclass reads and checks the entered text itself.
 */
package com.veldedor.component;

import android.app.Dialog;
import android.content.Context;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.grosmiths.provider.R;

/**
 * A title, a message, one or two text fields and two buttons. The first field shows only when
 * asked for. The buttons only report the tap; the caller dismisses.
 */
public abstract class InputDialog extends Dialog implements View.OnClickListener {

    /**
     * Both fields are kept so the right-button callback can receive them. They are final because
     * the constructor sets them once.
     */
    private final CustomFontEditTextView firstField, secondField;

    public InputDialog(Context context, String title, String message, String leftText, String rightText,
                       String firstHint, String secondHint, boolean showFirstField,
                       int firstInputType, int secondInputType) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_input);
        ((TextView) findViewById(R.id.tvDialogTitle)).setText(title);
        ((TextView) findViewById(R.id.tvDialogMessage)).setText(message);
        TextInputLayout firstLayout = findViewById(R.id.tilDialogFirst);
        firstLayout.setHint(firstHint);
        // GONE takes the first field out of the layout. The view still exists and is still passed
        // on a right tap.
        firstLayout.setVisibility(showFirstField ? View.VISIBLE : View.GONE);
        ((TextInputLayout) findViewById(R.id.tilDialogSecond)).setHint(secondHint);
        firstField = findViewById(R.id.etDialogFirst);
        // The input types are InputType flag values from the caller, such as plain text or a
        // password variant.
        firstField.setInputType(firstInputType);
        secondField = findViewById(R.id.etDialogSecond);
        secondField.setInputType(secondInputType);
        TextView leftButton = findViewById(R.id.btnDialogAlertLeft);
        leftButton.setText(leftText);
        leftButton.setOnClickListener(this);
        TextView rightButton = findViewById(R.id.btnDialogAlertRight);
        rightButton.setText(rightText);
        rightButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btnDialogAlertLeft) {
            onClickLeftButton();
        } else {
            // Both fields are passed even when the first is hidden, so a subclass that hid it also
            // receives it.
            onClickRightButton(firstField, secondField);
        }
    }

    public abstract void onClickLeftButton();

    public abstract void onClickRightButton(CustomFontEditTextView firstField, CustomFontEditTextView secondField);
}
