/*
 * Runs the sign-in screen: it binds the login form, validates the identifier and password against
 * whichever login modes the preferences enable, and posts a JSON login request through the
 * Retrofit client. The hosting LoginActivity supplies preferences, the response helper and the
 * social sign-in flows. Social sign-ins re-enter through performLogin with a non-empty id. The
 * identifier field's hint is set from the enabled modes and later read back by validateInputs to
 * choose the matching check, so both places must use the same strings. Side dialogs send password
 * reset requests and change the language, restarting the app when the language code changes.
 */
package com.veldedor.fragment;

import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veldedor.LoginActivity;
import com.veldedor.component.CustomFontButton;
import com.veldedor.component.CustomFontEditTextView;
import com.veldedor.component.CustomFontTextView;
import com.veldedor.component.InputDialog;
import com.veldedor.component.LanguageDialog;
import com.veldedor.models.responsemodels.ApiResponse;
import com.veldedor.models.responsemodels.LoginResponse;
import com.veldedor.parser.ApiClient;
import com.veldedor.parser.ApiInterface;
import com.veldedor.utils.AppLogger;
import com.veldedor.utils.DialogUtils;
import com.grosmiths.provider.R;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginFragment extends Fragment implements View.OnClickListener, TextView.OnEditorActionListener {


    /**
     * Host activity, cast in onCreate; requests, preference reads and both dialogs go through it,
     * so any other host makes the cast throw ClassCastException.
     */
    private LoginActivity loginActivity;

    /**
     * UI fields
     */
    private CustomFontEditTextView emailField, passwordField;
    private CustomFontTextView forgotPasswordText, languageText;
    private CustomFontButton loginButton;
    private TextInputLayout emailLayout;
    /**
     * Kept between taps so showLanguageDialog can skip opening a second copy while one is still
     * showing.
     */
    private LanguageDialog languageDialog;
    private ImageView facebookButton, googleButton, twitterButton;
    private LinearLayout socialButtons;
    /**
     * Kept for the same reason as languageDialog: a tap on the link while this dialog is showing
     * opens nothing new.
     */
    private InputDialog forgotPasswordDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views are only looked up here; their texts, visibility and listeners are set in
        // onActivityCreated.
        View view = inflater.inflate(R.layout.fragment_login, container, false);
        emailField = ((CustomFontEditTextView) view.findViewById(R.id.etLoginEmail));
        passwordField = ((CustomFontEditTextView) view.findViewById(R.id.etLoginPassword));
        forgotPasswordText = (CustomFontTextView) view.findViewById(R.id.tvForgotPassword);
        loginButton = (CustomFontButton) view.findViewById(R.id.btnLogin);
        emailLayout = (TextInputLayout) view.findViewById(R.id.tilEmail);
        languageText = (CustomFontTextView) view.findViewById(R.id.tvLanguage);
        facebookButton = (ImageView) view.findViewById(R.id.btnFb);
        googleButton = (ImageView) view.findViewById(R.id.btnGoogle);
        socialButtons = (LinearLayout) view.findViewById(R.id.llSocialButton);
        twitterButton = (ImageView) view.findViewById(R.id.btnTwitter);
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loginActivity = (LoginActivity) getActivity();

    }

    private void setSocialVisible(boolean visible) {
        // GONE rather than INVISIBLE, so the row gives up its space when social login is disabled.
        socialButtons.setVisibility(visible ?View.VISIBLE:View.GONE);
    }

    /**
     * An empty or null socialId means a manual login from the form fields; any other value sends
     * blank email and password with that id, and login_by tells the server which path was taken.
     */
    public void performLogin(String socialId) {
        JSONObject jsonObject = new JSONObject();
        try {
            String loginBy="";
            if (TextUtils.isEmpty(socialId)) {
                jsonObject.put("email", emailField.getText().toString());
                jsonObject.put("password", passwordField.getText().toString());
                jsonObject.put("social_id", socialId);
                loginBy = "manual";
            } else {
                jsonObject.put("email", "");
                jsonObject.put("password", "");
                jsonObject.put("social_id", socialId);
                loginBy= "social";
            }
            jsonObject.put("login_by", loginBy);
            // Device type, token and app version are added for both login paths.
            jsonObject.put("device_type", "android");
            jsonObject.put("device_token", loginActivity.preferenceHelper.getDeviceToken());
            jsonObject.put("app_version", loginActivity.getAppVersion());

        } catch (JSONException e) {
            AppLogger.logError("LOG_IN_FRAGMENT", e);
        }

        DialogUtils.showProgressDialog(this.loginActivity, false);
        ApiClient.getRetrofit().create(ApiInterface.class).login(ApiClient.jsonObjectToBody(jsonObject)).enqueue(new Callback<LoginResponse>() {
            @Override
            public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                // The activity's helper decides whether the response counts as a successful login;
                // only then is the server message toasted and onLoginSuccess called.
                if (loginActivity.helper.parseProviderDetail(response)) {
                    DialogUtils.showToast(response.body().getMessage(), LoginFragment.this.loginActivity);
                    loginActivity.onLoginSuccess();

                }

            }

            @Override
            public void onFailure(Call<LoginResponse> call, Throwable th) {
                // Retrofit calls this for network errors or a response it could not process: the
                // progress dialog is hidden, the error logged and the generic network toast shown.
                DialogUtils.hideProgressDialog();
                AppLogger.logError("LOG_IN_FRAGMENT", th);
                DialogUtils.showNetworkErrorToast(loginActivity);
            }
        });
    }

    /**
     * Returns null when the trimmed password has at least six characters; otherwise it sets the
     * error on the field, focuses it and returns the message. For example, "  abc12  " trims to
     * five characters and gets the invalid-password message, while all-space input counts as
     * empty.
     */
    private String validatePassword() {
        String errorMessage;
        if (TextUtils.isEmpty(this.passwordField.getText().toString().trim())) {
            errorMessage = getString(R.string.msg_enter_password);
        } else if (this.passwordField.getText().toString().trim().length() >= 6) {
            return null;
        } else {
            errorMessage = getString(R.string.msg_please_enter_valid_password);
        }
        this.passwordField.setError(errorMessage);
        this.passwordField.requestFocus();
        return errorMessage;
    }

    protected boolean validateInputs() {
        String error = null;
        if (TextUtils.equals(emailLayout.getHint().toString(), getResources().getString(R.string.text_email_or_phone))) {
            // Either pattern passes in the combined mode, so an address or a phone number is
            // accepted.
            if (!(Patterns.EMAIL_ADDRESS.matcher(emailField.getText().toString().trim()).matches() || Patterns.PHONE.matcher(emailField.getText().toString().trim()).matches())) {
                error = getString(R.string.msg_please_enter_valid_email_or_phone);
                emailField.setError(error);
                emailField.requestFocus();
            } else
                error = validatePassword();

        } else if (TextUtils.equals(emailLayout.getHint().toString().trim(), getResources().getString(R.string.text_phone))) {
            if (Patterns.PHONE.matcher(this.emailField.getText().toString().trim()).matches()) {
                error = validatePassword();
            } else {
                error = getString(R.string.msg_please_enter_valid_phone);
                emailField.setError(error);
                emailField.requestFocus();
            }

        } else if (! TextUtils.equals(emailLayout.getHint().toString().trim(), getResources().getString(R.string.text_email))) {
            error = null;
        } else if (Patterns.EMAIL_ADDRESS.matcher(emailField.getText().toString().trim()).matches()) {
            error = validatePassword();
        } else {
            error = getString(R.string.msg_please_enter_valid_email);
            emailField.setError(error);
            emailField.requestFocus();
        }

        // Null and empty both count as no error, so true means the caller may submit.
        return TextUtils.isEmpty(error);
    }

    /**
     * The null check covers calls made before onCreateView has bound the fields; only emailField
     * is tested because both are bound together.
     */
    public void clearErrors() {
        if (emailField != null) {
            this.emailField.setError(null);
            this.passwordField.setError(null);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The language label and identifier hint are filled in before the listeners are attached;
        // the social buttons show only when the preference enables social login.
        loadSelectedLanguage();
        updateEmailHint();
        setSocialVisible(loginActivity.preferenceHelper.isSocialLoginEnabled());

        this.forgotPasswordText.setOnClickListener(this);
        // Only the password field gets the editor listener, so pressing done there submits the
        // same way as the login button.
        this.passwordField.setOnEditorActionListener(this);
        loginButton.setOnClickListener(this);
        languageText.setOnClickListener(this);
        facebookButton.setOnClickListener(this);
        googleButton.setOnClickListener(this);
        twitterButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View btn) {
        switch (btn.getId()) {
            case R.id.btnFb:
                loginActivity.loginWithFacebook();
                break;
            case R.id.btnGoogle:
                loginActivity.loginWithGoogle();
                break;
            case R.id.btnLogin:
                // The form path passes an empty social id, which performLogin treats as a manual
                // login.
                if (validateInputs()) {
                    performLogin("");
                }
                break;
            case R.id.btnTwitter:
                loginActivity.loginWithTwitter();
                break;
            case R.id.tvForgotPassword:
                showForgotPasswordDialog();
                break;
            case R.id.tvLanguage:
                showLanguageDialog();
                break;
            default:
                break;
        }
    }

    private void showForgotPasswordDialog() {
        // Returns early while an earlier dialog is still showing, so repeated taps do not stack
        // dialogs.
        if (forgotPasswordDialog != null && forgotPasswordDialog.isShowing()) return;
        forgotPasswordDialog = new InputDialog(loginActivity,
                loginActivity.getString(R.string.text_forgot_password), loginActivity.getString(R.string.msg_forgot_password),
                loginActivity.getString(R.string.text_cancel), loginActivity.getString(R.string.text_ok),
                null, loginActivity.getString(R.string.text_email),
                false, InputType.TYPE_CLASS_TEXT, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS) {

            @Override
            public void onClickLeftButton() {
                dismiss();
            }

            @Override
            public void onClickRightButton(CustomFontEditTextView editTextPrimary, CustomFontEditTextView editTextSecond) {
                String email = editTextSecond.getText().toString();
                // On an invalid address the error is shown and the dialog stays open; a valid one
                // starts the request and dismisses at once, before the reply arrives.
                if (!Patterns.EMAIL_ADDRESS.matcher(email).matches())
                    editTextSecond.setError(loginActivity.getString(R.string.msg_please_enter_valid_email));
                else {
                    sendForgotPasswordRequest(email);
                    dismiss();
                }
            }
        };
        forgotPasswordDialog.show();
    }

    private void updateEmailHint() {
        // Both modes give the combined hint and phone alone gives the phone hint; any other
        // combination, including neither, gives the email hint. validateInputs reads this text
        // back, so a new hint string needs a matching branch there.
        if (loginActivity.preferenceHelper.isLoginByEmail() && loginActivity.preferenceHelper.isLoginByPhone())
            emailLayout.setHint(getResources().getString(R.string.text_email_or_phone));
        else if (loginActivity.preferenceHelper.isLoginByPhone())
            emailLayout.setHint(getResources().getString(R.string.text_phone));
        else {
            emailLayout.setHint(getResources().getString(R.string.text_email));
        }
    }

    private void showLanguageDialog() {
        if (languageDialog != null && languageDialog.isShowing())
            return;
        languageDialog = new LanguageDialog(loginActivity) {
            @Override
            public void onSelect(String selectedLanguage, String selectedCode) {
                languageText.setText(selectedLanguage);
                String languageCode = loginActivity.preferenceHelper.getLanguageCode();
                // Choosing the current language again only updates the label. A different code is
                // stored before the task's activities are finished and restartApp is called.
                if (!TextUtils.equals(languageCode, selectedCode)) {
                    loginActivity.preferenceHelper.putLanguageCode(selectedCode);
                    // clear activity history and restart
                    loginActivity.finishAffinity();
                    loginActivity.restartApp();
                }
                dismiss();
            }
        };
        languageDialog.show();
    }

    /* Display selected language */
    private void loadSelectedLanguage() {
        // The two arrays are read as parallel lists: the name at an index belongs to the code at
        // the same index. The first matching code sets the label; with no match, the label keeps
        // its current text.
        TypedArray languageCodes = loginActivity.getResources().obtainTypedArray(R.array.language_code);
        TypedArray languageNames = loginActivity.getResources().obtainTypedArray(R.array.language_name);
        int size = languageCodes.length();
        for (int item = 0; item < size; item++) {
            if (TextUtils.equals(loginActivity.preferenceHelper.getLanguageCode(), languageCodes.getString(item))) {
                languageText.setText(languageNames.getString(item));
                break;
            }
        }
        // Both TypedArrays are released once the lookup ends, as the framework requires.
        languageCodes.recycle();
        languageNames.recycle();
    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        // Only the done action on the password field is consumed, returning true, and it validates
        // and logs in like the login button; every other action returns false and gets default
        // handling.
        if (textView.getId() == R.id.etLoginPassword && actionId == EditorInfo.IME_ACTION_DONE) {
            if (validateInputs()) {
                performLogin("");
            }
            return true;
        }
        return false;
    }

    /**
     * Sends a forgot password request for the given email.
     */
    private void sendForgotPasswordRequest(String email) {
        JSONObject object = new JSONObject();
        try {
            object.put("type", 8);
            object.put("email", email);
        } catch (JSONException e) {
            AppLogger.logError("LOG_IN_FRAGMENT", e);
        }

        DialogUtils.showProgressDialog(loginActivity, false);
        ApiClient.getRetrofit().create(ApiInterface.class).forgotPassword(ApiClient.jsonObjectToBody(object)).enqueue(new Callback<ApiResponse>() {
            @Override
            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                // The helper's checkResponse gates all handling. Only when it passes is the
                // progress dialog hidden, and the body's success flag then chooses between the
                // server message and an error toast looked up by the error code.
                if (loginActivity.helper.checkResponse(response)) {
                    DialogUtils.hideProgressDialog();
                    ApiResponse simpleResponse=response.body();
                    if (simpleResponse.isSuccess()) {
                        DialogUtils.showToast(simpleResponse.getMessage(), loginActivity);
                    } else {
                        DialogUtils.showErrorToast(simpleResponse.getErrorCode(), loginActivity);
                    }

                }
            }

            @Override
            public void onFailure(Call<ApiResponse> call, Throwable t) {
                DialogUtils.hideProgressDialog();
                AppLogger.logError("LOG_IN_FRAGMENT", t);
                DialogUtils.showNetworkErrorToast(loginActivity);
            }
        });
    }
}
