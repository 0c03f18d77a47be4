/*
 * Shows the stored referral code and shares it as plain text when the share button is tapped.
 */
package com.veldedor;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.grosmiths.provider.R;

/**
 * The provider's referral code, which the share button sends as text through an app of the
 * provider's choice.
 */
public class ReferralShareActivity extends BaseActivity {

    private TextView referralCodeText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_referral_share);
        initToolbar();
        setToolbarTitle(getString(R.string.text_referral_code));
        bindViews();
        referralCodeText.setText(preferenceHelper.getReferralCode());
        setListeners();
    }

    @Override
    protected void bindViews() {
        referralCodeText = findViewById(R.id.tvReferralCode);
    }

    @Override
    protected void setListeners() {
        findViewById(R.id.btnShareReferral).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The text is the share message, one space, then the code, e.g. "message CODE12".
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, getString(R.string.msg_share_referral) + " " + preferenceHelper.getReferralCode());
        // A chooser is used, so the provider picks the sharing app each time instead of a default
        // app.
        startActivity(Intent.createChooser(send, getString(R.string.text_share)));
    }
}
