/*
 * Shows the provider's stored photo and details as labelled lines of text, all read from
 * preferences with no server call.
 */
package com.veldedor;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.grosmiths.provider.R;
import com.veldedor.utils.ImageLoader;

/**
 * The signed-in provider's profile as stored at sign-in: photo, name, email, phone and address.
 */
public class ProfileActivity extends BaseActivity {

    private ImageView profileImage;
    private TextView profileText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        initToolbar();
        setToolbarTitle(getString(R.string.text_profile));
        bindViews();
        // The same drawable stands in while the photo loads and when loading fails.
        ImageLoader.with(this).load(preferenceHelper.getProfilePicture()).placeholder(R.drawable.man_user)
                .error(R.drawable.man_user).into(profileImage);
        // Each call adds one "Label: value" line. The phone line joins the country code and number
        // with a space, e.g. "+44 7000".
        profileText.setText(line(R.string.text_first_name, preferenceHelper.getFirstName())
                + line(R.string.text_last_name, preferenceHelper.getLastName())
                + line(R.string.text_email, preferenceHelper.getEmail())
                + line(R.string.text_phone, preferenceHelper.getCountryPhoneCode() + " " + preferenceHelper.getPhone())
                + line(R.string.text_address, preferenceHelper.getAddress()));
    }

    /**
     * For example, a first-name label with "Ann" gives "First name: Ann" followed by a newline.
     */
    private String line(int labelId, String value) {
        return getString(labelId) + ": " + value + "\n";
    }

    @Override
    protected void bindViews() {
        profileImage = findViewById(R.id.ivProfileImage);
        profileText = findViewById(R.id.tvProfileDetail);
    }
}
