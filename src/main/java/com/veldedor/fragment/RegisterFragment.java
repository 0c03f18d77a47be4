/*
 * Runs the sign-up screen for a new account. It collects name, email, password, country, city,
 * phone, an optional profile photo and an optional referral code, validates them in a fixed order,
 * optionally checks phone and email by OTP, and then posts everything as one multipart
 * registration request. Setup is a chain of asynchronous steps: the countries are fetched first,
 * then the last known location is reverse-geocoded in the background to preselect a country, and
 * that selection loads the country's cities and sets the phone length limits. The photo path runs
 * from a permission check to a source dialog, then camera or gallery, then the cropper, then
 * compression, and leaves a file path for the upload. Fields such as countryId, cityId,
 * profileImagePath, appliedReferralCode, socialId and imageUri hold the choices made along the way
 * until registerUser reads them.
 */
package com.veldedor.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.veldedor.adapter.BankDetailAdapter;
import com.veldedor.LoginActivity;
import com.veldedor.component.CityPickerDialog;
import com.veldedor.component.ConfirmDialog;
import com.veldedor.component.CountryPickerDialog;
import com.veldedor.component.CustomFontButton;
import com.veldedor.component.CustomFontEditTextView;
import com.veldedor.component.CustomFontTextView;
import com.veldedor.component.InputDialog;
import com.veldedor.component.PhotoSourceDialog;
import com.veldedor.models.datamodels.City;
import com.veldedor.models.datamodels.CountryCode;
import com.veldedor.models.responsemodels.ApiResponse;
import com.veldedor.models.responsemodels.CitiesResponse;
import com.veldedor.models.responsemodels.CountryCodeResponse;
import com.veldedor.models.responsemodels.LoginResponse;
import com.veldedor.models.responsemodels.OtpResponse;
import com.veldedor.parser.ApiClient;
import com.veldedor.parser.ApiInterface;
import com.veldedor.utils.AppLogger;
import com.veldedor.utils.DialogUtils;
import com.veldedor.utils.ImageCompressTask;
import com.veldedor.utils.ImageFileManager;
import com.veldedor.utils.ImageLoader;
import com.google.android.gms.tasks.OnSuccessListener;
import com.grosmiths.provider.R;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The fragment is the one click and editor-action listener for all its views, and each callback
 * chooses what to do by switching on the view id. A view wired to this listener whose id has no
 * case does nothing.
 */
public class RegisterFragment extends Fragment implements View.OnClickListener,
        TextView.OnEditorActionListener
{

    /**
     * Request ids for placeing camera intent to get user photo
     */
    private final static int REQUEST_PHOTO_FROM_GALLERY = 1;
    /**
     * Request codes are matched in onActivityResult, so they must differ from each other and from
     * CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE, which is handled in the same switch.
     */
    private final static int REQUEST_PHOTO_FROM_CAMERA = 2;
    /**
     * Matched in onRequestPermissionsResult. The retry button of the rationale dialog uses the
     * same code, so both routes end in handlePermissionResult.
     */
    private final static int REQUEST_FOR_CAMERA_PERMISSION = 3;
    private CustomFontButton registerButton;
    private ImageView profileImage;
    private TextInputLayout addressLayout, zipCodeLayout, passwordLayout, retypePasswordLayout;
    private CustomFontEditTextView firstNameField, lastNameField, emailField,
            passwordField, retypePasswordField, addressField, countryCodeField, mobileField,
            countryField, cityField, zipCodeField, referralCodeField;
    private LinearLayout referralLayout, socialButtonsLayout;
    private CustomFontTextView referralApplyButton, policyText;
    private ImageView facebookButton, googleButton, twitterButton, referralSuccessIcon;
    private CheckBox termsCheckBox;
    private LoginActivity activity;
    private ImageFileManager imageFileHelper;
    private CountryPickerDialog countryDialog;
    private CityPickerDialog cityDialog;
    private ConfirmDialog permissionDialog;
    private ArrayList<CountryCode> countries;
    private ArrayList<City> cities;
    /**
     * countryId stays null until selectCountry accepts a country. appliedReferralCode stays empty
     * until the server accepts a code. An empty socialId marks a manual sign-up, and registerUser
     * uses it to choose login_by and whether a password is sent.
     */
    private String countryId, cityId, profileImagePath, appliedReferralCode = "", socialId = "";
    /**
     * Shared by several flows: the camera's output target, the gallery result, the cropped result,
     * or the social profile picture. Each flow overwrites it, and later steps read whatever value
     * the last flow left here.
     */
    private Uri imageUri;
    /**
     * Copied from the selected country. Both this and phoneMinLength stay 0 until a country is
     * chosen. validateForm only compares the phone length after a country has been filled in, so
     * these are set by then.
     */
    private int phoneMaxLength;
    private int phoneMinLength;

    /**
     * The tappable frame over the avatar. Its click starts the permission check and then the photo
     * picker.
     */
    private FrameLayout profileImageSelect;

    /**
     * Always writes to the same file in app-private storage, so each call replaces the previous
     * bitmap. The File is returned whether or not the write worked, and any exception is only
     * logged.
     */
    private File saveBitmapToFile(Bitmap bitmap) {
        //create a file to write bitmap data
        File file = new File(activity.getFilesDir(), "name.jpg");

        //write the bitmap as JPEG; the stream is closed whatever happens
        try (OutputStream os = new FileOutputStream(file)) {
            // Quality 100 is the highest JPEG setting, so the re-encoded social picture loses as
            // little as possible. The size reduction that a cropped photo gets from
            // ImageCompressTask is not applied here.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
            os.flush();
        }catch (Exception e){
            AppLogger.logError(getClass().getSimpleName(), e);
        }

        return file;

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        AppLogger.log("REGISTER_FRAGMENT", requestCode + "");
        // The crop request is let through even when the result is not OK, so handleCropResult can
        // show the cropper's error message. A cancelled camera or gallery request is ignored.
        if (resultCode == Activity.RESULT_OK || requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE)
        {
            switch (requestCode)
            {
                case REQUEST_PHOTO_FROM_GALLERY:
                    handleImageIntent(data);
                    break;


                case REQUEST_PHOTO_FROM_CAMERA:
                    // The camera writes its picture to the Uri that launchCamera stored in
                    // imageUri and returns no data, so the crop starts from that stored Uri rather
                    // than from the intent.
                    cropProfileImage();
                    break;


                case CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE:
                    handleCropResult(resultCode, data);
                    break;
            }
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The system can return an empty results array when the request is interrupted. In that
        // case nothing happens, and the user must tap the avatar again.
        if (grantResults.length > 0)
        {
            switch (requestCode)
            {
                case REQUEST_FOR_CAMERA_PERMISSION:
                    handlePermissionResult(grantResults);
                    break;
            }
        }

    }

    /**
     * need to be called when the profile image selected
     *
     * @param uri profile image Uri
     */
    public void startCrop(Uri uri) {
        // Passing the fragment to start() sends the crop result to this fragment's
        // onActivityResult, under CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE, rather than to the
        // activity.
        CropImage.activity(uri)
                .setGuidelines(CropImageView.Guidelines.ON)
                .start(activity, this);
    }

    /**
     * populate the social data by the login user data
     *
     * @param emailId    login user email id
     * @param id         login user social id
     * @param firstName  login user first name
     * @param lastName   login user last name
     * @param profilePic login user profile pic
     */
    public void populateSocialData(String emailId, String id, String firstName, String lastName, Uri profilePic) {

        // Only a non-empty social email locks the field and marks the email as verified. Without
        // one, the field stays editable and must still pass the email check in validateForm.
        if (!TextUtils.isEmpty(emailId))
        {
            emailField.setText(emailId);
            emailField.setEnabled(false);
            emailField.setFocusableInTouchMode(false);
            activity.preferenceHelper.setEmailVerified(true);
        }
        this.socialId = id;
        firstNameField.setText(firstName);
        lastNameField.setText(lastName);

        this.imageUri = profilePic;
        // Hiding the password fields makes validateForm skip all password checks, because they
        // only run while passwordField is visible. A non-empty socialId then makes registerUser
        // send an empty password.
        passwordField.setVisibility(View.GONE);
        retypePasswordField.setVisibility(View.GONE);
        passwordLayout.setVisibility(View.GONE);
        retypePasswordLayout.setVisibility(View.GONE);
        if(imageUri != null)
        {
            // The progress dialog stays up until the listener hides it, whether the load succeeds
            // or fails.
            DialogUtils.showProgressDialog(activity, false);
            ImageLoader.with(activity)
                    .asBitmap()
                    .load(imageUri.toString())
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.drawable.man_user)
                    .listener(new RequestListener<Bitmap>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                            AppLogger.logError(getClass().getSimpleName(), e);
                            DialogUtils.showMessage(e.getMessage(), activity);
                            DialogUtils.hideProgressDialog();
                            // Returning true tells Glide the listener handled the event, so Glide
                            // does not update the target itself. For the same reason the success
                            // branch sets the bitmap on profileImage by hand.
                            return true;
                        }

                        @Override
                        public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                            // The social picture is saved as a file, so registration can upload it
                            // by path just like a cropped photo.
                            File file = saveBitmapToFile(resource);
                            profileImagePath = file.getPath();
                            profileImage.setImageBitmap(resource);
                            DialogUtils.hideProgressDialog();
                            return true;
                        }
                    })
                    .into(profileImage);
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // This method only binds views. Listeners, visibility settings and the country load wait
        // until onActivityCreated, when both the views and the activity field are ready.
        View view = inflater.inflate(R.layout.fragment_register, container, false);
        profileImage = (ImageView) view.findViewById(R.id.ivRegisterProfileImage);
        profileImageSelect = (FrameLayout) view.findViewById(R.id.ivRegisterProfileImageSelect);
        lastNameField = (CustomFontEditTextView) view.findViewById(R.id.etRegisterLastName);
        emailField = (CustomFontEditTextView) view.findViewById(R.id.etRegisterEmail);
        passwordField = (CustomFontEditTextView) view.findViewById(R.id.etRegisterPassword);
        firstNameField = (CustomFontEditTextView) view.findViewById(R.id.etRegisterFirstName);
        addressField = (CustomFontEditTextView) view.findViewById(R.id.etRegisterAddress);
        mobileField = (CustomFontEditTextView) view.findViewById(R.id.etRegisterMobileNumber);
        countryField = (CustomFontEditTextView) view.findViewById(R.id.etSelectCountry);
        cityField = (CustomFontEditTextView) view.findViewById(R.id.etSelectCity);
        registerButton = (CustomFontButton) view.findViewById(R.id.btnRegister);
        countryCodeField = (CustomFontEditTextView) view.findViewById(R.id.etRegisterCountryCode);
        zipCodeField = (CustomFontEditTextView) view.findViewById(R.id.etRegisterZipCode);
        zipCodeLayout = (TextInputLayout) view.findViewById(R.id.tilRegisterZipCode);
        addressLayout = (TextInputLayout) view.findViewById(R.id.tilRegisterAddress);
        retypePasswordField = view.findViewById(R.id.etRegisterPasswordRetype);
        referralCodeField = view.findViewById(R.id.etReferralCode);
        referralApplyButton = view.findViewById(R.id.tvReferralApply);
        referralSuccessIcon = view.findViewById(R.id.ivSuccess);
        referralLayout = view.findViewById(R.id.llReferral);
        facebookButton = view.findViewById(R.id.btnFb);
        googleButton = view.findViewById(R.id.btnGoogle);
        passwordLayout = view.findViewById(R.id.tilPassword);
        retypePasswordLayout = view.findViewById(R.id.tilRetypePassword);
        socialButtonsLayout = view.findViewById(R.id.llSocialButton);
        twitterButton = view.findViewById(R.id.btnTwitter);
        termsCheckBox = view.findViewById(R.id.cbTcPolicy);
        policyText = view.findViewById(R.id.tvPolicy);
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The cast assumes the host is LoginActivity. Its preferenceHelper, helper and
        // locationClient are used all through the fragment, and activity is null before this runs.
        this.activity = (LoginActivity) getActivity();
    }

    /**
     * method to reset the errors
     */
    public void clearErrors() {
        // All fields are bound together in onCreateView, so checking one for null tells whether
        // the view exists. This lets the method be called safely before the layout has been
        // inflated.
        if (firstNameField != null)
        {
            lastNameField.setError(null);
            firstNameField.setError(null);
            emailField.setError(null);
            passwordField.setError(null);
            addressField.setError(null);
            mobileField.setError(null);
            countryField.setError(null);
            cityField.setError(null);
            countryCodeField.setError(null);
            zipCodeField.setError(null);
        }
    }

    public void checkPermissionsAndPick()
    {
        // If either permission is missing, both are requested again together. The photo source
        // dialog opens straight away only when both are already granted.
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
        {
            requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE},
                    REQUEST_FOR_CAMERA_PERMISSION);
        }
        else
        {
            showPhotoSourceDialog();
        }

    }

    public void showPhotoSourceDialog() {
        new PhotoSourceDialog(activity, activity.getResources().getString(R.string.text_set_profile_photos))
        {
            @Override
            public void onCameraClick()
            {
                RegisterFragment.this.launchCamera();
                dismiss();
            }

            @Override
            public void onGalleryClick()
            {
                RegisterFragment.this.pickImageFromGallery();
                dismiss();
            }
        }.show();
    }

    /**
     * The checks run in a fixed order and stop at the first failure, which sets an error on that
     * field and moves focus to it. The result is true only when error is still null at the end.
     * The profile picture and terms checks show a message dialog instead, and return false without
     * moving focus.
     */
    protected boolean validateForm()
    {
        CustomFontEditTextView focusView = null;
        String error = null;
        if (TextUtils.isEmpty(firstNameField.getText().toString().trim()))
        {
            error = activity.getString(R.string.msg_please_enter_valid_name);
            firstNameField.setError(error);
            focusView = firstNameField;
        }
        else if (TextUtils.isEmpty(lastNameField.getText().toString().trim()))
        {
            error = activity.getString(R.string.msg_please_enter_valid_name);
            lastNameField.setError(error);
            focusView = lastNameField;
        }
        else if (!Patterns.EMAIL_ADDRESS.matcher(emailField.getText().toString().trim()).matches())
        {
            error = activity.getString(R.string.msg_please_enter_valid_email);
            emailField.setError(error);
            focusView = emailField;
        }
        else if (passwordField.getVisibility() == View.VISIBLE && TextUtils.isEmpty(passwordField.getText().toString().trim()))
        {
            error = activity.getString(R.string.msg_please_enter_password);
            passwordField.setError(error);
            focusView = passwordField;
        }
        else if (passwordField.getVisibility() == View.VISIBLE && passwordField.getText().toString().trim().length() < 6)
        {
            error = activity.getString(R.string.msg_please_enter_valid_password);
            passwordField.setError(error);
            focusView = passwordField;
        }
        else if (passwordField.getVisibility() == View.VISIBLE && !TextUtils.equals(retypePasswordField.getText().toString().trim(), passwordField.getText().toString().trim()))
        {
            // The retype field is compared only after the password itself has passed both checks,
            // and its trimmed text must match exactly.
            error = activity.getString(R.string.msg_enter_password_not_match);
            retypePasswordField.setError(error);
            focusView = retypePasswordField;
        }
        else if (TextUtils.isEmpty(countryField.getText().toString().trim()))
        {
            error = activity.getString(R.string.msg_please_select_country);
            countryField.setError(error);
            focusView = countryField;
        }
        else if (TextUtils.isEmpty(cityField.getText().toString().trim()))
        {
            error = activity.getString(R.string.msg_please_select_city);
            cityField.setError(error);
            focusView = cityField;
        }
        else  if (TextUtils.isEmpty(mobileField.getText().toString()
                .trim()))
        {
            error = activity.getString(R.string.msg_please_enter_valid_mobile_number);
            mobileField.setError(error);
            focusView = mobileField;
        }
        else if (mobileField.getText().toString().trim().length() > phoneMaxLength
                || mobileField.getText().toString().trim().length() < phoneMinLength)
        {
            error = activity.getString(R.string.msg_please_enter_valid_mobile_number)
                    + " " + phoneMinLength + activity.getString(R.string.text_or)
                    + phoneMaxLength + " " + activity.getString(R.string.text_digits);
            mobileField.setError(error);
            focusView = mobileField;
        }
        else if (activity.preferenceHelper.isProfilePicRequired() && TextUtils.isEmpty(profileImagePath))
        {
            error = getResources().getString(R.string.msg_plz_upload_profile_pic);
            DialogUtils.showMessage(error, activity);
            // error is non-empty at this point, so this returns false. Returning early skips the
            // focus request, because no field is tied to this error.
            return TextUtils.isEmpty(error);
        }
        else
        {
            // The terms checkbox is checked last, only after every field and the profile picture
            // rule have passed.
            if (!termsCheckBox.isChecked())
            {
                error = getResources().getString(R.string.msg_plz_accept_tc);
                DialogUtils.showMessage(error, activity);
                return TextUtils.isEmpty(error);
            }
        }
        if (focusView != null)
            focusView.requestFocus();
        return TextUtils.isEmpty(error);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        // setAddressVisible also makes the Done key on the mobile field submit the form when the
        // address is hidden. This must run before the listeners below are wired.
        setAddressVisible(activity.preferenceHelper.isAddressEnabled());
        setSocialButtonsVisible(activity.preferenceHelper.isSocialLoginEnabled());
        imageFileHelper = new ImageFileManager(activity);
        referralApplyButton.setOnClickListener(this);
        registerButton.setOnClickListener(this);
        countryField.setOnClickListener(this);
        cityField.setOnClickListener(this);
        profileImageSelect.setOnClickListener(this);
        zipCodeField.setOnEditorActionListener(this);
        facebookButton.setOnClickListener(this);
        googleButton.setOnClickListener(this);
        twitterButton.setOnClickListener(this);
        // Builds an HTML string with two anchors whose URLs come from preferences.
        // LinkMovementMethod on the next lines makes them tappable, which opens the links.
        String text = activity.getResources().getString(R.string.text_link_sign_up_privacy)+
                " <a href=\""+activity.preferenceHelper.getTermsUrl()+"\">"+
                getResources().getString(R.string.text_t_and_c)+"</a> "+
                activity.getResources().getString(R.string.text_and)+" "+
                "<a href=\""+activity.preferenceHelper.getPolicyUrl()+"\">"+
                getResources().getString(R.string.text_policy)+"</a>";

        policyText.setText(BankDetailAdapter.fromHtmlCompat(text));
        policyText.setMovementMethod(LinkMovementMethod.getInstance());
        countries = new ArrayList<>();
        countries = new ArrayList<>();
        // Starts the chain that loads countries, finds a location, preselects a country and then
        // loads that country's cities.
        loadCountries();
    }

    @Override
    public void onClick(View v) {
        // This default message is kept for the city branch: when no cities have loaded yet, the
        // user is told to pick a country first.
        String errorMessage = activity.getResources().getString(R.string.msg_select_your_country_first);
        switch (v.getId())
        {
            case R.id.tvReferralApply:
                // A referral needs both a non-empty code and a selected country, because the
                // server checks the code together with country_id.
                if (TextUtils.isEmpty(referralCodeField.getText().toString().trim()))
                    errorMessage = activity.getResources().getString(R.string.msg_plz_enter_valid_referral);
                else
                {
                    if (TextUtils.isEmpty(countryId))
                        errorMessage = activity.getResources().getString(R.string.msg_select_your_country_first);
                    else
                    {
                        applyReferralCode();
                        return;
                    }
                }
                DialogUtils.showMessage(errorMessage, activity);
                break;

            case R.id.btnRegister:
                submitForm();
                break;

            case R.id.etSelectCountry:
                // countries is never null after onActivityCreated, so the picker can open with an
                // empty list while the countries are still loading.
                if (countries != null)
                    showCountryPicker();
                break;

            case R.id.etSelectCity:
                // cities stays null until the first city response arrives. After that it holds
                // whatever parseCities returned for the latest country.
                if (cities != null)
                    showCityPicker();
                else
                    DialogUtils.showMessage(errorMessage, activity);
                break;

            case R.id.ivRegisterProfileImageSelect:
                checkPermissionsAndPick();
                break;

            case R.id.btnFb:
                activity.loginWithFacebook();
                break;

            case R.id.btnGoogle:
                activity.loginWithGoogle();
                break;

            case R.id.btnTwitter:
                activity.loginWithTwitter();
                break;
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        switch (v.getId())
        {
            case R.id.etRegisterMobileNumber:
                if (actionId == EditorInfo.IME_ACTION_DONE)
                {
                    submitForm();
                    return true;
                }
                break;
            case R.id.etRegisterZipCode:
                if (actionId == EditorInfo.IME_ACTION_DONE)
                {
                    submitForm();
                    return true;
                }
                break;
        }
        return false;
    }

    private void handlePermissionResult(int[] grantResults) {
        // The indexes follow the order of the request array: grantResults[0] is CAMERA and
        // grantResults[1] is READ_EXTERNAL_STORAGE. The rationale is shown only while the system
        // still allows asking. Otherwise the code falls through and closes any rationale dialog
        // that is open.
        if (grantResults[0] == PackageManager.PERMISSION_DENIED)
        {
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.CAMERA))
            {
                showCameraPermissionRationale();
                return;
            }
        }
        else if (grantResults[1] == PackageManager.PERMISSION_DENIED)
        {
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.READ_EXTERNAL_STORAGE))
            {
                showCameraPermissionRationale();
                return;
            }
        }
        else
        {
            // Both permissions were granted, so picking goes on straight to choosing camera or
            // gallery.
            showPhotoSourceDialog();
            return;
        }
        dismissPermissionRationale();
    }

    /********************************************************
     * Profile Image Start
     *******************************************************/


    /**
     * function to launch the cameraIntent
     */
    private void launchCamera()
    {

        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        // The target file is created before launch so the camera writes the full-size picture into
        // it. onActivityResult then reads it back through imageUri.
        File imageFile = imageFileHelper.createImageFile();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
        {
            imageUri = FileProvider.getUriForFile(activity,
                    activity.getPackageName(), imageFile);
            cameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            cameraIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
        else
            imageUri = Uri.fromFile(imageFile);
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        startActivityForResult(cameraIntent, REQUEST_PHOTO_FROM_CAMERA);
    }

    /**
     * fucnction to launch the intent to get image from gallery
     */
    private void pickImageFromGallery()
    {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(intent, REQUEST_PHOTO_FROM_GALLERY);
    }

    /**
     * Handle to crop the image that is sleected or capture from the camera
     */
    private void cropProfileImage()
    {
        startCrop(imageUri);
    }

    /**
     * Handle to register the user as per user defines information
     */

    private void registerUser()
    {

        // Every field is sent as a text part keyed by the server's field name. The photo goes as a
        // separate image part, and only when profileImagePath is set.
        HashMap<String, RequestBody> params = new HashMap<>();

        params.put("first_name", ApiClient.toTextBody(firstNameField.getText().toString()));
        params.put("last_name", ApiClient.toTextBody(lastNameField.getText().toString()));
        params.put("email", ApiClient.toTextBody(emailField.getText().toString()));
        params.put("address", ApiClient.toTextBody(addressField.getText().toString()));
        params.put("phone", ApiClient.toTextBody(mobileField.getText().toString()));
        params.put("city_id", ApiClient.toTextBody(cityId));
        params.put("country_id", ApiClient.toTextBody(countryId));
        params.put("device_token", ApiClient.toTextBody(activity.preferenceHelper.getDeviceToken()));
        params.put("zipcode", ApiClient.toTextBody(zipCodeField.getText().toString()));
        params.put("country_phone_code", ApiClient.toTextBody(countryCodeField.getText().toString()));
        params.put("app_version", ApiClient.toTextBody(activity.getAppVersion()));
        // The verification flags come from preferences. They are set by the OTP dialog, or for
        // email by populateSocialData.
        params.put("is_phone_number_verified", ApiClient.toTextBody(activity.preferenceHelper.isPhoneVerified()));
        params.put("is_email_verified", ApiClient.toTextBody(activity.preferenceHelper.isEmailVerified()));
        params.put("device_type", ApiClient.toTextBody("android"));
        params.put("referral_code", ApiClient.toTextBody(appliedReferralCode));
        params.put("social_id", ApiClient.toTextBody(socialId));
        String socialType;

        // An empty socialId means manual sign-up, which sends the typed password with login_by
        // "manual". A social sign-up sends an empty password with "social".
        if (TextUtils.isEmpty(socialId))
        {
            socialType = "manual";
            params.put("password", ApiClient.toTextBody(passwordField.getText().toString()));
        }
        else
        {
            socialType = "social";
            params.put("password", ApiClient.toTextBody(""));
        }
        params.put("login_by", ApiClient.toTextBody(socialType));
        DialogUtils.showProgressDialog(activity, false);
        ApiClient.getRetrofit().create(ApiInterface.class)
                .register(TextUtils.isEmpty(profileImagePath) ? null :
                        ApiClient.createImagePart(activity, profileImagePath, "image_url"), params)
                .enqueue(new Callback<LoginResponse>() {
                    @Override
                    public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                        // The login is finished only if the response passes checkResponse and the
                        // provider details parse. If checkResponse fails, the saved session data
                        // is cleared.
                        if (activity.helper.checkResponse(response))
                        {
                            if (activity.helper.parseProviderDetail(response))
                            {
                                DialogUtils.showMessage(response.body().getMessage(),
                                        activity);
                                activity.onLoginSuccess();
                            }
                        }
                        else
                            activity.preferenceHelper.clearSessionData();
                    }

                    @Override
                    public void onFailure(Call<LoginResponse> call, Throwable t) {
                        DialogUtils.hideProgressDialog();
                        AppLogger.logError("REGISTER_FRAGMENT", t);
                        DialogUtils.showNetworkErrorToast(activity);
                    }
                });

    }

    /**
     * @param responseCode Response of requestCrop performed
     * @param result       the data received from the crop activity
     */
    private void handleCropResult(int responseCode, Intent result) {
        // The crop result is read before resultCode is checked, so the error branch can show its
        // message.
        CropImage.ActivityResult croppedImageResult = CropImage.getActivityResult(result);
        if (responseCode == Activity.RESULT_OK)
        {
            imageUri = croppedImageResult.getUri();


            // The cropper returns a file Uri, so getPath gives a real file path. It stands until
            // compression finishes and, if compression never calls back, it is the path that gets
            // uploaded.
            profileImagePath = imageUri.getPath();
            //perform compression
            ImageCompressTask compressTask = new ImageCompressTask(activity);
            compressTask.setCompressListener(new ImageCompressTask.OnCompressListener() {
                @Override
                public void onCompressed(String compressedPath) {
                    // The compressed file replaces the path that registration will upload. The
                    // preview, however, still loads from the cropped Uri.
                    RegisterFragment.this.profileImagePath = compressedPath;
                    ImageLoader.with(activity)
                            .load(imageUri)
                            .into(profileImage);
                }
            });
            compressTask.execute(profileImagePath);
        }
        else if (responseCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE)
        {
            DialogUtils.showMessage(croppedImageResult.getError().getMessage(), activity);
        }
    }

    /**
     * Method to show the country picker to selet the country
     */
    private void showCountryPicker() {
        // A new picker is built only when none is showing, so a double tap does not stack two
        // dialogs.
        if (countryDialog == null || !countryDialog.isShowing())
        {
            countryDialog = new CountryPickerDialog(activity, countries) {
                @Override
                public void onItemSelected(int position) {
                    selectCountry(position);
                    DialogUtils.hideKeyboard(activity);
                    dismiss();
                }
            };
            countryDialog.show();
        }
    }

    private void showCityPicker() {
        if (cityDialog == null || !cityDialog.isShowing())
        {
            cityDialog = new CityPickerDialog(activity, cities) {
                @Override
                public void onItemSelected(int position) {

                    // cityId and the visible city name are set together. Focus then moves to the
                    // mobile field, the next one to fill in.
                    cityId = cities.get(position).getId();

                    cityField.setText(cities.get(position).getName());
                    DialogUtils.hideKeyboard(activity);
                    cityField.setError(null);
                    mobileField.requestFocus();
                    dismiss();
                }
            };
            cityDialog.show();
        }
    }

    /******************************************************
     * Profile image end
     ******************************************************/


    private void loadCountries() {

        DialogUtils.showProgressDialog(activity, false);
        ApiClient.getRetrofit().create(ApiInterface.class)
                .getCountries()
                .enqueue(new Callback<CountryCodeResponse>() {
                    @Override
                    public void onResponse(Call<CountryCodeResponse> call, Response<CountryCodeResponse> response) {
                        // parseCountryCodes can give null, as noted below. Location lookup runs
                        // only after the list is in place, because choosing a country needs the
                        // list.
                        countries = activity.helper.parseCountryCodes(response);
                        // An HTTP error gives null: the form stays with no countries.
                        if (countries == null) {
                            countries = new ArrayList<>();
                        }
                        // The last known location picks the default country. With no location, the
                        // first country in the list is chosen instead.
                        activity.locationClient.getLastLocation(activity, new OnSuccessListener<Location>() {
                            @Override
                            public void onSuccess(Location location) {
                                if(location != null)
                                {
                                    GeocodeTask geocodeTask = new GeocodeTask(location.getLatitude(),
                                            location.getLongitude());
                                    geocodeTask.execute();
                                }
                                else
                                {
                                    // selectCountry checks for an empty list itself, so this is
                                    // harmless even when no countries came back.
                                    selectCountry(0);
                                }
                            }
                        });

                    }

                    @Override
                    public void onFailure(Call<CountryCodeResponse> call, Throwable t) {
                        DialogUtils.hideProgressDialog();
                        AppLogger.logError("REGISTER_FRAGMENT", t);
                        DialogUtils.showNetworkErrorToast(activity);
                    }
                });

    }

    /**
     * When the address is hidden, the mobile field becomes the last input, so its Done key is set
     * up to submit the form.
     */
    private void setAddressVisible(boolean visible) {
        if (visible)
        {
            addressLayout.setVisibility(View.VISIBLE);
        }
        else
        {
            addressLayout.setVisibility(View.GONE);
            mobileField.setImeOptions(EditorInfo.IME_ACTION_DONE);
            mobileField.setOnEditorActionListener(this);
        }

    }

    /**
     * called to submit the register form
     */
    private void submitForm() {
        if (validateForm())
        {
            JSONObject params = new JSONObject();
            try
            {
                // The "type" value is sent as a string here, while applyReferralCode sends the
                // same key as a number.
                params.put("type", String.valueOf(8));
                // login type: 1 phone, 2 email, 3 both; anything else needs no OTP
                switch (activity.getVerificationType()){
                    case 1:
                        params.put("phone", mobileField.getText().toString());
                        params.put("country_phone_code", countryCodeField.getText().toString());
                        break;
                    case 2:
                        params.put("email", emailField.getText().toString());
                        break;
                    case 3:
                        params.put("email", emailField.getText().toString());
                        params.put("phone", mobileField.getText().toString());
                        params.put("country_phone_code", countryCodeField.getText().toString());
                        break;
                    default:
                        // Any verification type other than 1, 2 or 3 skips the OTP request and
                        // registers at once.
                        registerUser();
                        return;
                }
                requestOtp(params);


            }
            catch (JSONException e)
            {
                AppLogger.logError("REGISTER_FRAGMENT", e);
            }
        }
    }

    private void requestOtp(JSONObject params)
    {
        DialogUtils.showProgressDialog(activity, false);
        ApiClient.getRetrofit().create(ApiInterface.class)
                .getOtpVerify(ApiClient.jsonObjectToBody(params))
                .enqueue(new Callback<OtpResponse>() {
                    @Override
                    public void onResponse(Call<OtpResponse> call, Response<OtpResponse> response) {
                        // When checkResponse fails, this callback does nothing further here.
                        if (activity.helper.checkResponse(response))
                        {
                            DialogUtils.hideProgressDialog();
                            if (response.body().isSuccess())
                            {
                                // Types 1 and 2 show one input, the etPhone field, with a phone or
                                // email hint. Type 3 shows both inputs.
                                switch (activity.getVerificationType()){
                                    case 1:
                                        showOtpDialog(response.body().getEmailOtp(),
                                                response.body().getSmsOtp(),
                                                "", getResources()
                                                        .getString(R.string.text_phone_otp),false);
                                        break;

                                    case 2:
                                        showOtpDialog(response.body().getEmailOtp(),
                                                response.body().getSmsOtp(),
                                                "", getResources()
                                                        .getString(R.string.text_email_otp), false);
                                        break;
                                    case 3:
                                        showOtpDialog(response.body().getEmailOtp(),
                                                response.body().getSmsOtp(),
                                                getResources()
                                                        .getString(R.string.text_email_otp),
                                                getResources()
                                                        .getString(R.string.text_phone_otp), true);
                                        break;
                                }

                            }
                            else{
                                DialogUtils.showMessage(response.body().getMessage(), activity);
                            }


                        }
                    }

                    @Override
                    public void onFailure(Call<OtpResponse> call, Throwable t) {
                        DialogUtils.hideProgressDialog();
                        AppLogger.logError("REGISTER_FRAGMENT", t);
                        DialogUtils.showNetworkErrorToast(activity);
                    }
                });
    }

    /**
     * The codes the user enters are compared on the device with the OTP values the server
     * returned. A match marks the channel as verified in preferences, closes the dialog and calls
     * registerUser. A mismatch sets an error and leaves the dialog open for another try.
     */
    private void showOtpDialog(final String emailOtp,
                               final String phoneOtp,
                               String hintEmail,
                               String hintPhone,
                               boolean showEmail)
    {
        new InputDialog(activity,
                getResources().getString(R.string.text_verify_detail),
                getResources().getString(R.string.msg_verify_detail),
                getResources().getString(R.string.text_cancel),
                getResources().getString(R.string.text_ok),
                hintEmail, hintPhone, showEmail,InputType.TYPE_CLASS_NUMBER,
                InputType.TYPE_CLASS_NUMBER)
        {
            @Override
            public void onClickLeftButton()
            {
                // Cancel only closes the dialog. Nothing is marked as verified and registration
                // does not happen.
                dismiss();
            }

            @Override
            public void onClickRightButton(CustomFontEditTextView etEmail, CustomFontEditTextView etPhone)
            {
                switch (activity.getVerificationType()){
                    case 1:
                        if (TextUtils.equals(etPhone.getText().toString(), phoneOtp))
                        {
                            activity.preferenceHelper.setPhoneVerified(true);
                            dismiss();
                            registerUser();
                        }
                        else
                        {
                            etPhone.setError(RegisterFragment.this.getResources().getString(R.string.msg_sms_otp_wrong));

                        }
                        break;
                    case 2:

                        // For email-only verification the single visible input is etPhone, because
                        // showEmail is false, so it is compared with emailOtp.
                        if (TextUtils.equals(etPhone.getText().toString(), emailOtp))
                        {
                            activity.preferenceHelper.setEmailVerified(true);
                            dismiss();
                            registerUser();
                        }
                        else
                        {
                            etPhone.setError(RegisterFragment.this.getResources().getString(R.string.msg_email_otp_wrong));

                        }
                        break;
                    case 3:

                        // Both codes must match. The email code is checked first, so its error
                        // appears before the phone code is even looked at.
                        if (TextUtils.equals(etEmail.getText().toString(), emailOtp))
                        {
                            if (TextUtils.equals(etPhone.getText().toString(), phoneOtp))
                            {
                                activity.preferenceHelper.setEmailVerified(true);
                                activity.preferenceHelper.setPhoneVerified(true);
                                dismiss();
                                registerUser();
                            }
                            else
                            {
                                etPhone.setError(RegisterFragment.this.getResources().getString(R.string.msg_sms_otp_wrong));

                            }
                        }
                        else
                        {
                            etEmail.setError(RegisterFragment.this.getResources().getString(R.string.msg_email_otp_wrong));

                        }
                        break;
                }

            }
        }.show();
    }

    private void setSocialButtonsVisible(boolean visible) {
        if (visible)
        {
            socialButtonsLayout.setVisibility(View.VISIBLE);
        }
        else
        {
            socialButtonsLayout.setVisibility(View.GONE);
        }

    }

    /**
     * @param name name of country
     */
    private void selectCountryByName(String name) {

        // A case-insensitive prefix match where the first match in list order wins. For example,
        // "united" matches the first listed country whose name starts with "United". If nothing
        // matches, the first country is used.
        for (int i = 0, size = countries.size(); i < size; i++)
        {
            if (countries.get(i).getName().toUpperCase().startsWith(name.toUpperCase()))
            {
                selectCountry(i);
                return;
            }
        }
        selectCountry(0);
    }

    /**
     * @param position current position of country to select
     */
    private void selectCountry(int position) {
        // Does nothing on an empty list, and also when the same country is picked again, so cities
        // and the referral are not reset for no reason. position must be a valid index into
        // countries.
        if (!countries.isEmpty() && (!TextUtils.equals(countryId, countries.get(position).getId())))
        {
            countryId = countries.get(position).getId();
            // The old city belongs to the previous country, so it is cleared. cityId still holds
            // the old value until a new pick, but validateForm checks the city text, so the user
            // has to choose again.
            cityField.getText().clear();
            loadCities(countryId);
            countryCodeField.setText(countries.get(position).getPhoneCode());
            countryField.setText(countries.get(position).getName());
            phoneMaxLength = countries.get(position).getPhoneMaxLength();
            phoneMinLength = countries.get(position).getPhoneMinLength();
            setPhoneLengthFilter(phoneMaxLength);
            countryField.setError(null);
            // Referral codes are checked per country, so changing the country unlocks the field
            // and drops any code already applied.
            referralCodeField.setEnabled(true);
            referralCodeField.getText().clear();
            referralSuccessIcon.setVisibility(View.GONE);
            referralApplyButton.setVisibility(View.VISIBLE);
            appliedReferralCode = "";
            // The referral section is shown only when referrals are enabled in the app settings
            // and the selected country allows them.
            if (activity.preferenceHelper.isReferralEnabled() && countries.get(position).isReferralAllowed())
                referralLayout.setVisibility(View.VISIBLE);
            else
                referralLayout.setVisibility(View.GONE);
        }
    }

    private void setPhoneLengthFilter(int max) {
        // Replaces every filter on the mobile field with one length filter. For example, with a
        // max of 10, typing an 11th digit is blocked.
        InputFilter[] lengthFilters=new InputFilter[1];
        lengthFilters[0]=new InputFilter.LengthFilter(max);
        mobileField.setFilters(lengthFilters);
    }

    /**
     * Method to load the zones or cities correspond to a selected country
     *
     * @param id country id
     */
    private void loadCities(String id) {

        DialogUtils.showProgressDialog(activity, false);
        JSONObject params = new JSONObject();
        try
        {
            // The country id is the only filter sent. The response replaces the list that the city
            // picker reads.
            params.put("country_id", id);

        }
        catch (JSONException e)
        {
            AppLogger.logError("REGISTER_FRAGMENT", e);
        }
        ApiClient.getRetrofit()
                .create(ApiInterface.class)
                .getCities(ApiClient.jsonObjectToBody(params))
                .enqueue(new Callback<CitiesResponse>() {
                    @Override
                    public void onResponse(Call<CitiesResponse> call, Response<CitiesResponse> response) {
                        // The list is replaced with whatever the helper returns, and
                        // showCityPicker then reads it.
                        cities = activity.helper.parseCities(response);
                    }

                    @Override
                    public void onFailure(Call<CitiesResponse> call, Throwable t) {
                        DialogUtils.hideProgressDialog();
                        AppLogger.logError("REGISTER_FRAGMENT", t);
                        DialogUtils.showNetworkErrorToast(activity);
                    }
                });
    }

    /**
     * Clearing the reference means the next rationale builds a new dialog, and the showing check
     * in showCameraPermissionRationale stays correct.
     */
    private void dismissPermissionRationale() {
        if (permissionDialog != null && permissionDialog.isShowing())
        {
            permissionDialog.dismiss();
            permissionDialog = null;
        }
    }

    /**
     * function called to show the information a for the camera dialog
     */
    private void showCameraPermissionRationale() {

        // If a rationale dialog is already up, this returns so a second one is not shown.
        if (permissionDialog != null && permissionDialog.isShowing())
            return;
        permissionDialog = new ConfirmDialog(activity,
                getResources().getString(R.string.text_attention),
                getResources().getString(R.string.msg_reason_for_camera_permission),
                getString(R.string.text_i_am_sure),
                getString(R.string.text_re_try))
        {
            @Override
            public void onClickLeftButton()
            {
                dismissPermissionRationale();
            }

            @Override
            public void onClickRightButton()
            {
                // Retry asks for both permissions again. The answer comes back through
                // onRequestPermissionsResult into handlePermissionResult.
                requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_FOR_CAMERA_PERMISSION);
                dismissPermissionRationale();
            }
        };
        permissionDialog.show();
    }

    private void applyReferralCode() {
        DialogUtils.showProgressDialog(activity, false);
        JSONObject params = new JSONObject();
        try
        {
            params.put("referral_code", referralCodeField.getText().toString().trim());
            params.put("country_id", countryId);
            params.put("type", 8);
        }
        catch (JSONException e)
        {
            AppLogger.logError("REGISTER_FRAGMENT", e);
        }

        ApiClient.getRetrofit().create(ApiInterface.class)
                .getCheckReferral(ApiClient.jsonObjectToBody(params))
                .enqueue(new Callback<ApiResponse>() {
                    @Override
                    public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                        if (activity.helper.checkResponse(response))
                        {
                            DialogUtils.hideProgressDialog();
                            if (response.body().isSuccess())
                            {
                                referralApplyButton.setVisibility(View.GONE);
                                referralSuccessIcon.setVisibility(View.VISIBLE);
                                referralCodeField.setEnabled(false);
                                // The code is kept only after the server accepts it, and the field
                                // is locked so its text cannot change afterwards. registerUser
                                // sends this value.
                                appliedReferralCode = referralCodeField.getText().toString();
                            }
                            else
                            {
                                DialogUtils.showMessage(response.body().getMessage(), activity);
                                // A rejected code is cleared so the user can type a new one.
                                // appliedReferralCode keeps its previous value.
                                referralCodeField.getText().clear();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<ApiResponse> call, Throwable t) {
                        DialogUtils.hideProgressDialog();
                        AppLogger.logError("REGISTER_FRAGMENT", t);
                        DialogUtils.showNetworkErrorToast(activity);
                    }
                });

    }

    /**
     * Handler to get the image set by the user on onActivityResult method
     *
     * @param data data received from the Activity
     */
    private void handleImageIntent(Intent data)
    {

        // data is null when the picker returns nothing. In that case imageUri keeps its earlier
        // value and no crop starts.
        if (data != null)
        {
            imageUri = data.getData();
            startCrop(imageUri);
        }
    }
    /**
     * Reverse geocoding blocks, so it runs in doInBackground. The country is then chosen in
     * onPostExecute or onProgressUpdate, both of which run on the main thread where the views can
     * be touched.
     */
    private class GeocodeTask extends AsyncTask<Void, Void, Address>
    {
        double latitude;
        double longitude;

        public GeocodeTask(double latitude, double longitude) {
            this.latitude = latitude;
            this.longitude = longitude;
        }

        @Override
        protected Address doInBackground(Void... params)
        {
            // Locale.US makes the returned country name English. selectCountryByName only matches
            // if a name in the list starts with that text.
            Geocoder geocoder = new Geocoder(activity, Locale.US);
            try
            {

                List<Address> addresses = geocoder.getFromLocation(latitude, longitude, 1);

                if ((addresses != null) && (!addresses.isEmpty()))
                {
                    return addresses.get(0);
                }

            }
            catch (IOException e)
            {
                /**
                 * report the error
                 */
                AppLogger.logError(RegisterFragment.class.getName(), e);
                // publishProgress makes onProgressUpdate choose the first country on the main
                // thread. doInBackground still returns null afterwards, so onPostExecute calls
                // selectCountry(0) again, which does nothing because countryId already matches.
                publishProgress();
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Void... values)
        {
            super.onProgressUpdate(values);
            selectCountry(0);
        }

        @Override
        protected void onPostExecute(Address address)
        {
            // Without a country name, the first country in the list is chosen.
            if (address != null && address.getCountryName() != null)
            {
                String countryName = address.getCountryName();
                selectCountryByName(countryName);
                // Falls back from locality to the sub-admin area to the admin area. The city name
                // is only logged and never fills the city field.
                String cityName =
                        address.getLocality() != null ? address.getLocality()
                                : address.getSubAdminArea() != null ? address.getSubAdminArea() : address.getAdminArea();
                AppLogger.log(RegisterFragment.class.getName(), "countryName= " +
                        countryName);
                AppLogger.log(RegisterFragment.class.getName(), "cityName= " +
                        cityName);
            }
            else
                selectCountry(0);
        }
    }


}
