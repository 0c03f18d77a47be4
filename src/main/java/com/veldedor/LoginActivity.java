package com.veldedor;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;

import com.grosmiths.provider.R;
import com.veldedor.adapter.FragmentTabsAdapter;
import com.veldedor.fragment.LoginFragment;
import com.veldedor.fragment.RegisterFragment;
import com.veldedor.models.responsemodels.SettingsResponse;
import com.veldedor.parser.ApiClient;
import com.veldedor.parser.ApiInterface;
import com.veldedor.utils.AppLogger;
import com.veldedor.utils.DialogUtils;
import com.veldedor.utils.LocationClient;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import socialsignin.SocialSignIn;

/**
 * The launcher. With a stored session it opens HomeActivity at once. Otherwise it first asks for
 * the location (the Register page preselects the country from it), then fetches the server
 * settings and shows the Login and Register pages.
 */
public class LoginActivity extends BaseActivity {

    private static final int REQUEST_LOCATION_PERMISSION = 4;
    public LocationClient locationClient;
    private LoginFragment loginFragment;
    private RegisterFragment registerFragment;
    private TabLayout tabLayout;
    private ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!TextUtils.isEmpty(preferenceHelper.getSessionToken())) {
            onLoginSuccess();
            return;
        }
        setContentView(R.layout.activity_login);
        bindViews();
        setListeners();
        locationClient = new LocationClient(this);
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            loadSettings();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION}, REQUEST_LOCATION_PERMISSION);
        }
    }

    @Override
    protected void bindViews() {
        tabLayout = findViewById(R.id.tabLayout);
        viewPager = findViewById(R.id.viewPager);
    }

    @Override
    protected void setListeners() {
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                loginFragment.clearErrors();
                registerFragment.clearErrors();
            }
        });
    }

    /**
     * The pages' own requests (camera, storage) go on to them through super.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_LOCATION_PERMISSION) {
            loadSettings();
        }
    }

    /**
     * Without an answer the pages use the settings stored at an earlier start.
     */
    private void loadSettings() {
        DialogUtils.showProgressDialog(this, false);
        ApiClient.getRetrofit().create(ApiInterface.class).getSettings(ApiClient.jsonObjectToBody(new JSONObject()))
                .enqueue(new Callback<SettingsResponse>() {
                    @Override
                    public void onResponse(Call<SettingsResponse> call, Response<SettingsResponse> response) {
                        helper.parseSettings(response);
                        showPages();
                    }

                    @Override
                    public void onFailure(Call<SettingsResponse> call, Throwable t) {
                        AppLogger.logError("LOGIN_ACTIVITY", t);
                        showPages();
                        DialogUtils.showNetworkErrorToast(LoginActivity.this);
                    }
                });
    }

    private void showPages() {
        DialogUtils.hideProgressDialog();
        loginFragment = new LoginFragment();
        registerFragment = new RegisterFragment();
        FragmentTabsAdapter adapter = new FragmentTabsAdapter(getSupportFragmentManager());
        adapter.addFragment(loginFragment, getString(R.string.text_login));
        adapter.addFragment(registerFragment, getString(R.string.text_register));
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
    }

    /**
     * 1 = SMS code, 2 = email code, 3 = both, 0 = none, as the settings ask for verification.
     */
    public int getVerificationType() {
        return (preferenceHelper.isSmsVerificationOn() ? 1 : 0) + (preferenceHelper.isEmailVerificationOn() ? 2 : 0);
    }

    /**
     * The session is stored by then.
     */
    public void onLoginSuccess() {
        startActivity(new Intent(this, HomeActivity.class));
        finish();
    }

    /**
     * Starts the app anew, in the language stored last.
     */
    public void restartApp() {
        startActivity(new Intent(this, LoginActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
    }

    public void loginWithFacebook() {
        signInWithSocialAccount();
    }

    public void loginWithGoogle() {
        signInWithSocialAccount();
    }

    public void loginWithTwitter() {
        signInWithSocialAccount();
    }

    /**
     * The signed-in account logs in on the Login page and fills the form on the Register page.
     */
    private void signInWithSocialAccount() {
        SocialSignIn.Account account = SocialSignIn.getAccount();
        if (account == null) {
            DialogUtils.showMessage(getString(R.string.msg_social_sign_in_failed), this);
        } else if (viewPager.getCurrentItem() == 0) {
            loginFragment.performLogin(account.id);
        } else {
            registerFragment.populateSocialData(account.email, account.id, account.firstName, account.lastName,
                    account.photo);
        }
    }
}
