/*
 * Static helpers for screens: one shared progress dialog, toasts for server, HTTP and network
 * errors, keyboard and connectivity checks, ordinal day and h:mm formatting, drawable to bitmap
 * conversion and TextView tweaks. The progress dialog lives in a static field, so show and hide
 * must run on the main thread, and a hide from any screen closes whatever any screen showed.
 */
package com.veldedor.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.grosmiths.provider.R;

import java.util.Locale;

/**
 * Progress dialog, messages and small view and text helpers shared by the screens.
 */
public class DialogUtils {

    /**
     * Holds at most one dialog and keeps the Context given to showProgressDialog until
     * hideProgressDialog clears it.
     */
    private static Dialog progressDialog;

    /**
     * Shows a single spinner over the screen; a spinner already showing is replaced.
     */
    public static void showProgressDialog(Context context, boolean cancelable) {
        // Dismisses any earlier dialog first, so a second call never leaves an orphan spinner on
        // screen.
        hideProgressDialog();
        progressDialog = new Dialog(context);
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressDialog.setContentView(new ProgressBar(context));
        // A transparent window background makes only the spinner show, not a dialog box around it.
        progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        progressDialog.setCancelable(cancelable);
        progressDialog.show();
    }

    public static void hideProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // Cleared even when the dialog was no longer showing, for example after the user cancelled
        // it, so the next show starts fresh.
        progressDialog = null;
    }

    /**
     * A long toast, so the text stays readable when the screen closes right after it.
     */
    public static void showMessage(String message, Context context) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    public static void showToast(String message, Context context) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * The error code is one the server put in a reply body.
     */
    public static void showErrorToast(int errorCode, Context context) {
        showToast(context.getString(R.string.msg_error_code) + " " + errorCode, context);
    }

    public static void showHttpErrorToast(int httpCode, Context context) {
        showToast(context.getString(R.string.msg_http_error) + " " + httpCode, context);
    }

    /**
     * For a request that got no answer at all: no network, or the server could not be reached.
     */
    public static void showNetworkErrorToast(Context context) {
        showToast(context.getString(R.string.msg_network_error), context);
    }

    public static void hideKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        // With nothing focused, the decor view still supplies a window token to hide the keyboard
        // from.
        if (view == null) {
            view = activity.getWindow().getDecorView();
        }
        ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                .getActiveNetworkInfo();
        // No active network gives null, which reads as unavailable; a connected network does not
        // prove the server can be reached.
        return info != null && info.isConnected();
    }

    /**
     * Day of month with its English ordinal suffix: 1st, 2nd, 3rd, 4th, 11th, 22nd.
     */
    public static String formatDay(int dayOfMonth) {
        String suffix = "th";
        // Numbers whose last two digits are 11 to 13 keep "th": 112 gives 112th, while 102 goes to
        // the switch and gives 102nd.
        if (dayOfMonth % 100 < 11 || dayOfMonth % 100 > 13) {
            switch (dayOfMonth % 10) {
                case 1:
                    suffix = "st";
                    break;
                case 2:
                    suffix = "nd";
                    break;
                case 3:
                    suffix = "rd";
                    break;
            }
        }
        return dayOfMonth + suffix;
    }

    /**
     * Minutes as hours and minutes, "h:mm": 135 gives "2:15".
     */
    public static String formatTime(double minutes) {
        // Rounds first, so 59.6 becomes 60 and gives "1:00"; Locale.US keeps Western digits
        // whatever the device language.
        long total = Math.round(minutes);
        return String.format(Locale.US, "%d:%02d", total / 60, total % 60);
    }

    public static Bitmap drawableToBitmap(Drawable drawable) {
        // A BitmapDrawable's own bitmap is returned, not a copy, so drawing on it also changes the
        // drawable.
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Color and shape drawables may report -1 as their intrinsic size; the floor of 1 keeps
        // createBitmap from rejecting the size.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, drawable.getIntrinsicWidth()),
                Math.max(1, drawable.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Bounds cover the whole canvas so the drawable fills the bitmap.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * True when text starts with any given prefix; null text or no prefixes give false.
     */
    public static boolean hasAnyPrefix(String text, String... prefixes) {
        if (text == null) {
            return false;
        }
        for (String prefix : prefixes) {
            if (text.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Scrolls a text too long for its single line, as a marquee; the view must be focusable.
     */
    public static void setTextFocus(Context context, TextView textView) {
        textView.setSingleLine(true);
        textView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        textView.setMarqueeRepeatLimit(-1);
        // A marquee only runs on a selected view; the repeat limit of -1 set above makes it scroll
        // forever.
        textView.setSelected(true);
    }

    /**
     * Gives a plain text view the bold look of a title.
     */
    public static void applyViewStyle(Context context, TextView textView) {
        // Builds on the current typeface, so the font family is kept and only boldness is added.
        textView.setTypeface(Typeface.create(textView.getTypeface(), Typeface.BOLD));
    }
}
