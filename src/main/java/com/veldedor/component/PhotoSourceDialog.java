/*
 * Inflates dialog_photo_source and sets its title. The camera and gallery views share one onClick,
 * which calls onCameraClick for the camera view and onGalleryClick otherwise.
 */
package com.veldedor.component;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.grosmiths.provider.R;

/**
 * Asks where a picture comes from: the camera or the gallery. The choice is only reported; the
 * caller dismisses.
 */
public abstract class PhotoSourceDialog extends Dialog implements View.OnClickListener {

    public PhotoSourceDialog(Context context, String title) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_photo_source);
        ((TextView) findViewById(R.id.tvDialogTitle)).setText(title);
        findViewById(R.id.tvCamera).setOnClickListener(this);
        findViewById(R.id.tvGallery).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Only these two views have the listener, so anything other than the camera view is the
        // gallery choice.
        if (view.getId() == R.id.tvCamera) {
            onCameraClick();
        } else {
            onGalleryClick();
        }
    }

    public abstract void onCameraClick();

    public abstract void onGalleryClick();
}
