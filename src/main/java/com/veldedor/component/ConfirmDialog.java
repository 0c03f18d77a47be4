/*
 * Builds a dialog without a title bar from dialog_confirm and fills in the title, the message and
 * both button labels. Both buttons send their taps to onClick. A left tap calls onClickLeftButton
 * and any other tap calls onClickRightButton.
 */
package com.veldedor.component;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.grosmiths.provider.R;

/**
 * A title, a message and two buttons. The buttons only report the tap; the caller dismisses.
 */
public abstract class ConfirmDialog extends Dialog implements View.OnClickListener {

    public ConfirmDialog(Context context, String title, String message, String leftText, String rightText) {
        super(context);
        // requestWindowFeature must run before setContentView, because Android refuses window
        // features once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_confirm);
        ((TextView) findViewById(R.id.tvDialogTitle)).setText(title);
        ((TextView) findViewById(R.id.tvDialogMessage)).setText(message);
        TextView leftButton = findViewById(R.id.btnDialogAlertLeft);
        leftButton.setText(leftText);
        leftButton.setOnClickListener(this);
        TextView rightButton = findViewById(R.id.btnDialogAlertRight);
        rightButton.setText(rightText);
        rightButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Only the two buttons have this listener, so any view that is not the left button is
        // taken to be the right one.
        if (view.getId() == R.id.btnDialogAlertLeft) {
            onClickLeftButton();
        } else {
            onClickRightButton();
        }
    }

    public abstract void onClickLeftButton();

    public abstract void onClickRightButton();
}
