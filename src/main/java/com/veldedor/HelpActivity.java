package com.veldedor;

import android.os.Bundle;
import android.widget.TextView;

import com.grosmiths.provider.R;

/**
 * The admin's contact email and phone from the server settings.
 */
public class HelpActivity extends BaseActivity {

    private TextView emailText;
    private TextView phoneText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        initToolbar();
        setToolbarTitle(getString(R.string.text_help));
        bindViews();
        emailText.setText(getString(R.string.text_email) + ": " + preferenceHelper.getAdminContactEmail());
        phoneText.setText(getString(R.string.text_phone) + ": " + preferenceHelper.getAdminContactPhone());
    }

    @Override
    protected void bindViews() {
        emailText = findViewById(R.id.tvHelpEmail);
        phoneText = findViewById(R.id.tvHelpPhone);
    }
}
