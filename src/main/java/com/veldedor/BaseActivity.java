package com.veldedor;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.content.res.AppCompatResources;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.grosmiths.provider.R;
import com.veldedor.parser.ResponseParser;
import com.veldedor.utils.AppLogger;
import com.veldedor.utils.PreferenceHelper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Locale;

/**
 * Base of every screen: the shared preference helper and response parser, and the action bar
 * with a title and one icon on its right.
 */
public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener {

    public PreferenceHelper preferenceHelper;
    public ResponseParser helper;
    public ImageView toolbarRightIcon;
    private TextView toolbarTitle;
    private OnDeliveryRefreshListener deliveryRefreshListener;

    /**
     * Every screen shows the language chosen in the app, when one was chosen.
     */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(localized(base));
    }

    /** The context in the language chosen in the app, when one was chosen. */
    public static Context localized(Context base) {
        String languageCode = PreferenceHelper.getInstance(base).getLanguageCode();
        if (languageCode == null) {
            return base;
        }
        Configuration configuration = new Configuration(base.getResources().getConfiguration());
        configuration.setLocale(new Locale(languageCode));
        return base.createConfigurationContext(configuration);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        preferenceHelper = PreferenceHelper.getInstance(this);
        helper = ResponseParser.getInstance();
        helper.setContext(localized(getApplicationContext()));
    }

    /**
     * Puts the title and the right icon into the action bar, with a back arrow.
     */
    protected void initToolbar() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setCustomView(R.layout.layout_toolbar);
        toolbarTitle = actionBar.getCustomView().findViewById(R.id.tvToolbarTitle);
        toolbarRightIcon = actionBar.getCustomView().findViewById(R.id.ivToolbarRightIcon);
    }

    public void setToolbarTitle(String title) {
        toolbarTitle.setText(title);
    }

    public void setToolbarRightIcon(int drawableId, View.OnClickListener clickListener) {
        toolbarRightIcon.setImageDrawable(AppCompatResources.getDrawable(this, drawableId));
        toolbarRightIcon.setOnClickListener(clickListener);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onToolbarBackClicked();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public String getAppVersion() {
        try {
            return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            AppLogger.logError(getClass().getSimpleName(), e);
            return "";
        }
    }

    /**
     * The fields every provider call carries: the session token and the provider id.
     */
    protected JSONObject providerRequest() {
        JSONObject object = new JSONObject();
        try {
            object.put("server_token", preferenceHelper.getSessionToken());
            object.put("provider_id", preferenceHelper.getProviderId());
        } catch (JSONException e) {
            AppLogger.logError(getClass().getSimpleName(), e);
        }
        return object;
    }

    public void setOnDeliveryRefreshListener(OnDeliveryRefreshListener listener) {
        deliveryRefreshListener = listener;
    }

    /**
     * Asks the registered screen to reload its deliveries, if one is registered.
     */
    protected void notifyDeliveryRefresh() {
        if (deliveryRefreshListener != null) {
            deliveryRefreshListener.onDeliveryRefresh();
        }
    }

    protected void onToolbarBackClicked() {
        onBackPressed();
    }

    /**
     * Screens that look up views or set listeners by hand do it here; the others need neither.
     */
    protected void bindViews() {
    }

    protected void setListeners() {
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * Screens with a form check it here; a screen without one has nothing to refuse.
     */
    protected boolean validateForm() {
        return true;
    }

    public interface OnDeliveryRefreshListener {
        void onDeliveryRefresh();
    }
}
