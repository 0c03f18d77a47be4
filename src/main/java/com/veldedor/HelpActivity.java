package com.veldedor;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.grosmiths.provider.R;

/**
 * The admin's contact email and phone from the server settings: a tap on the email writes a mail
 * to it, a tap on the phone dials it.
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
        setListeners();
    }

    @Override
    protected void bindViews() {
        emailText = findViewById(R.id.tvHelpEmail);
        phoneText = findViewById(R.id.tvHelpPhone);
    }

    @Override
    protected void setListeners() {
        emailText.setOnClickListener(this);
        phoneText.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tvHelpEmail) {
            startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + preferenceHelper.getAdminContactEmail())));
        } else {
            startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + preferenceHelper.getAdminContactPhone())));
        }
    }
}
