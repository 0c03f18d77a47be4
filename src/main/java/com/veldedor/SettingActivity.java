/*
 * Lets the provider change the app language and turn location updates on or off, both stored in
 * preferences. The language row shows the name that matches the current locale. Choosing a
 * different language stores it and restarts the app from the login screen. The switch only writes
 * its state; other code reads it.
 */
package com.veldedor;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.grosmiths.provider.R;
import com.veldedor.component.LanguageDialog;

/**
 * What the provider may change: the app's language, which restarts the app in it, and whether the
 * location service sends the provider's location.
 */
public class SettingActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {

    private TextView languageText;
    private SwitchCompat locationUpdateSwitch;
    private LanguageDialog languageDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        initToolbar();
        setToolbarTitle(getString(R.string.text_settings));
        bindViews();
        // The two arrays are parallel: the name at index i belongs to the code at index i.
        String[] codes = getResources().getStringArray(R.array.language_code);
        String[] names = getResources().getStringArray(R.array.language_name);
        // The app runs in the configured language where it has texts for it, in English otherwise.
        String current = getResources().getConfiguration().locale.getLanguage();
        // Shows the first name when no code matches the locale; if codes repeat, the last match
        // wins.
        languageText.setText(names[0]);
        for (int i = 0; i < codes.length; i++) {
            if (codes[i].equals(current)) {
                languageText.setText(names[i]);
            }
        }
        // The switch is set before setListeners runs, so setting its first state does not trigger
        // a preference write.
        locationUpdateSwitch.setChecked(preferenceHelper.isLocationUpdateEnabled());
        setListeners();
    }

    @Override
    protected void bindViews() {
        languageText = findViewById(R.id.tvLanguage);
        locationUpdateSwitch = findViewById(R.id.switchLocationUpdate);
    }

    @Override
    protected void setListeners() {
        findViewById(R.id.llLanguage).setOnClickListener(this);
        locationUpdateSwitch.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only the stored flag changes here; nothing is started or stopped on this screen.
        preferenceHelper.putLocationUpdateEnabled(isChecked);
    }

    /**
     * Another language than the stored one is stored, and the app starts anew in it.
     */
    @Override
    public void onClick(View v) {
        // Stops a second tap from opening a second dialog over the first.
        if (languageDialog != null && languageDialog.isShowing()) {
            return;
        }
        languageDialog = new LanguageDialog(this) {
            @Override
            public void onSelect(String language, String code) {
                dismiss();
                // Choosing the stored language only closes the dialog.
                if (!TextUtils.equals(preferenceHelper.getLanguageCode(), code)) {
                    preferenceHelper.putLanguageCode(code);
                    // Closes every activity of this task, then starts login in a new, cleared
                    // task, so no screen stays built in the old language.
                    finishAffinity();
                    startActivity(new Intent(SettingActivity.this, LoginActivity.class)
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                }
            }
        };
        languageDialog.show();
    }
}
