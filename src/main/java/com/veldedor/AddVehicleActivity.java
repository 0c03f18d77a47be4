/*
 * Lets a provider create or edit a vehicle and then attach documents to it. With a vehicle in the
 * intent extras, the form is filled read-only and that vehicle's documents are fetched. Without
 * one, the form starts empty and adding a vehicle is the first step. The toolbar's right icon
 * switches between unlocking the form and saving it; saving posts the form as JSON. Tapping a
 * document opens a dialog that collects an expiry date, a unique code and an image from camera or
 * gallery behind a permission check, then uploads them as multipart. The dialog's views and the
 * picked image (imageUri, imagePath) live in shared fields that the dialog, the image callbacks
 * and the upload all read.
 */
package com.veldedor;

import android.Manifest;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.Spinner;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import com.veldedor.adapter.DocumentAdapter;
import com.veldedor.component.ConfirmDialog;
import com.veldedor.component.CustomFontButton;
import com.veldedor.component.CustomFontEditTextView;
import com.veldedor.component.CustomFontTextView;
import com.veldedor.component.PhotoSourceDialog;
import com.veldedor.listener.OnItemClickListener;
import com.veldedor.listener.RecyclerItemClickListener;
import com.veldedor.models.datamodels.Document;
import com.veldedor.models.datamodels.VehicleModel;
import com.veldedor.models.responsemodels.AddVehicleResponse;
import com.veldedor.models.responsemodels.DocumentListResponse;
import com.veldedor.models.responsemodels.UploadDocumentResponse;
import com.veldedor.parser.ApiClient;
import com.veldedor.parser.ApiInterface;
import com.veldedor.utils.AppLogger;
import com.veldedor.utils.DialogUtils;
import com.veldedor.utils.ImageCompressTask;
import com.veldedor.utils.ImageFileManager;
import com.veldedor.utils.ImageLoader;
import com.grosmiths.provider.R;

import java.io.File;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class AddVehicleActivity extends BaseActivity {
    /**
     * Holds one document dialog at a time; processSelectedImage acts only while this dialog is
     * showing, so a picked image is never applied without it.
     */
    private Dialog documentDialog;
    private CustomFontEditTextView etVehicleName, etVehicleModel, etVehiclePlatNumber, etVehicleColorName;
    private Spinner spinnerYear;
    private RecyclerView rcvVehicleDocument;
    private CustomFontButton btnVehicleDocumentSubmit;
    private ConfirmDialog confirmDialogPermission;
    /**
     * Twenty year strings, newest first, filled once by setUpYearList; list index equals spinner
     * position, which is how the selected year is read back at save time.
     */
    private List<String> yearList = new ArrayList<>();
    private DocumentAdapter documentAdapter;
    private boolean mIsFromHome;
    /**
     * Shared with documentAdapter, so changes show after a notify; loadDocuments appends to it,
     * uploads replace entries in place, and click positions index into it.
     */
    private List<Document> documentList;
    /**
     * Null means add mode; non-null means the vehicle exists on the server, which loadDocuments
     * and uploadVehicleDocument need because they read its id.
     */
    private VehicleModel vehicleModel;
    public static final String TAG = AddVehicleActivity.class.getName();
    /**
     * Source of the image being shown in the document dialog: set by openCamera before the camera
     * starts, or by the gallery result.
     */
    private Uri imageUri;
    private ImageFileManager imageFileManager;
    private ImageView imageView;
    private CustomFontEditTextView etIdNumber, etExpireDate;
    /**
     * expireDateStr keeps the date in ISO form for the server while etExpireDate shows the display
     * form; an empty imagePath means no new image was picked in the current dialog.
     */
    private String expireDateStr, imagePath;
    private TextInputLayout tilExpireDate;
    private TextInputLayout tilNumberId;
    private CustomFontTextView tvDialogDocumentTitle;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_vehicle);
        initToolbar();
        setToolbarTitle(getResources().getString(R.string.text_vehicle));
        bindViews();
        setListeners();
        imageFileManager = new ImageFileManager(this);
        // Created before setDocumentListAdapter, which hands this same list to the adapter.
        documentList = new ArrayList<>();
        // Runs before readIntentExtras, which searches yearList to select the stored year.
        setUpYearList();
        setDocumentListAdapter();
        // Runs last because it may select a spinner item and call loadDocuments, which notifies
        // the adapter set up above.
        readIntentExtras();
    }

    private void readIntentExtras() {
        // Any extras at all unlock the form with the check icon; only when a vehicle parcel is
        // also present is the form filled and locked again with the edit icon. Without extras this
        // method sets no toolbar icon.
        if (getIntent().getExtras() != null) {
            Bundle mBundle = getIntent().getExtras();
            mIsFromHome = mBundle.getBoolean("HOME_FRAGMENT");
            vehicleModel = mBundle.getParcelable("BUNDLE");
            setFormEnabled(true);
            setToolbarRightIcon(R.drawable.ic_check_black_24dp, this);

            if (this.vehicleModel != null) {
                etVehicleName.setText(vehicleModel.getVehicleName());
                etVehicleModel.setText(vehicleModel.getVehicleModel());
                etVehiclePlatNumber.setText(vehicleModel.getVehiclePlateNo());
                // Matches by string, so a stored year within the last twenty years selects that
                // row; an older year finds no match and the spinner keeps its current selection.
                for (int i = 0; i < yearList.size(); i++) {
                    if (TextUtils.equals(yearList.get(i), String.valueOf(vehicleModel.getVehicleYear()))) {
                        spinnerYear.setSelection(i);
                    }
                }
                etVehicleColorName.setText(vehicleModel.getVehicleColor());
                // Safe to call here because vehicleModel was just checked as non-null.
                loadDocuments();
                setToolbarRightIcon(R.drawable.ic_edit_white_20dp, this);
                setFormEnabled(false);
            }
        }
    }

    @Override
    protected void onToolbarBackClicked() {
        DialogUtils.hideKeyboard(this);
        onBackPressed();
    }

    @Override
    protected void bindViews() {
        etVehicleName = (CustomFontEditTextView) findViewById(R.id.etVehicleName);
        etVehicleModel = (CustomFontEditTextView) findViewById(R.id.etVehicleModel);
        etVehiclePlatNumber = (CustomFontEditTextView) findViewById(R.id.etVehiclePlatNumber);
        etVehicleColorName = (CustomFontEditTextView) findViewById(R.id.etVehicleColorName);
        spinnerYear = (Spinner) findViewById(R.id.spinnerYear);
        rcvVehicleDocument = (RecyclerView) findViewById(R.id.rcvVehicleDocument);
        btnVehicleDocumentSubmit = (CustomFontButton) findViewById(R.id.btnVehicleDocumentSubmit);
        // Stays hidden until loadDocuments succeeds, so it appears only once a vehicle exists and
        // its documents are listed.
        btnVehicleDocumentSubmit.setVisibility(View.GONE);

    }

    @Override
    protected void setListeners() {
        btnVehicleDocumentSubmit.setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        // Reports RESULT_OK whichever way the screen is left, whether by system back, toolbar back
        // or the submit button.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.btnVehicleDocumentSubmit:
                onBackPressed();
                break;

            case R.id.ivToolbarRightIcon:
                // The color field's enabled state serves as the mode flag: disabled means
                // read-only, so the first tap unlocks the form; enabled means the tap validates
                // and saves.
                if (!etVehicleColorName.isEnabled()) {
                    setFormEnabled(true);
                    setToolbarRightIcon(R.drawable.ic_check_black_24dp, this);
                } else {
                    if (validateForm()) {
                        saveVehicle();
                    }
                }
                break;
        }
    }

    /**
     * SetUp Spinner with year
     */
    private void setUpYearList() {
        Calendar c = Calendar.getInstance();
        int mYear = c.get(Calendar.YEAR);
        // If the current year is Y, the list runs Y, Y-1, down to Y-19.
        for (int i = 0; i < 20; i++) {
            int year = mYear - i;
            yearList.add(String.valueOf(year));
        }
        final ArrayAdapter<String> yearAdapter = new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_item, yearList);
        yearAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerYear.setAdapter(yearAdapter);
    }

    private void setDocumentListAdapter() {
        rcvVehicleDocument.setLayoutManager(new LinearLayoutManager(this));
        documentAdapter = new DocumentAdapter(documentList);
        rcvVehicleDocument.setAdapter(documentAdapter);
        rcvVehicleDocument.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        // A tap on a row opens the document dialog for that row; long presses do nothing.
        rcvVehicleDocument.addOnItemTouchListener(new RecyclerItemClickListener(this, rcvVehicleDocument, new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                showDocumentDialog(position);
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        }));
    }

    /**
     * Set Form Enable/Disable
     *
     * @param isEnable to be set enable or disable
     */
    private void setFormEnabled(boolean isEnable) {
        // Text fields get both enabled and focusable-in-touch-mode toggled together; the spinner
        // only has its enabled flag changed.
        etVehicleName.setEnabled(isEnable);
        etVehicleModel.setEnabled(isEnable);
        etVehiclePlatNumber.setEnabled(isEnable);
        etVehicleColorName.setEnabled(isEnable);
        spinnerYear.setEnabled(isEnable);
        etVehicleName.setFocusableInTouchMode(isEnable);
        etVehicleModel.setFocusableInTouchMode(isEnable);
        etVehiclePlatNumber.setFocusableInTouchMode(isEnable);
        etVehicleColorName.setFocusableInTouchMode(isEnable);

    }

    /**
     * Adds a new vehicle or updates the existing one
     */
    private void saveVehicle() {
        DialogUtils.showProgressDialog(this, false);
        // A new model is built instead of changing the field, so in add mode the field stays null
        // until the server returns the created vehicle.
        final VehicleModel vehicleModel = new VehicleModel();
        // in edit mode the existing vehicle's id is kept
        if (this.vehicleModel != null) {
            vehicleModel.setId(this.vehicleModel.getId());
            vehicleModel.setVehicleColor(vehicleModel.getVehicleDetail());
        }
        // Provider id and session token from preferences go into the same JSON body as the vehicle
        // fields.
        vehicleModel.setProviderId(preferenceHelper.getProviderId());
        vehicleModel.setServerToken(preferenceHelper.getSessionToken());
        vehicleModel.setVehicleName(etVehicleName.getText().toString());
        vehicleModel.setVehicleModel(etVehicleModel.getText().toString());
        vehicleModel.setVehiclePlateNo(etVehiclePlatNumber.getText().toString());
        vehicleModel.setVehicleColor(etVehicleColorName.getText().toString());
        // The spinner position indexes yearList directly because the spinner adapter was built
        // from that same list.
        vehicleModel.setVehicleYear(yearList.get(spinnerYear.getSelectedItemPosition()));
        ApiInterface mApiInterface = ApiClient.getRetrofit().create(ApiInterface.class);
        Call<AddVehicleResponse> request;
        // The mode decides the endpoint: update when a vehicle already exists, add otherwise.
        if (this.vehicleModel != null)
            request = mApiInterface.updateVehicle(ApiClient.toJsonBody(vehicleModel));
        else
            request = mApiInterface.addVehicle(ApiClient.toJsonBody(vehicleModel));
        request.enqueue(new Callback<AddVehicleResponse>() {
            @Override
            public void onResponse(Call<AddVehicleResponse> call,
                                   Response<AddVehicleResponse> response) {
                // The progress dialog is hidden only once helper.checkResponse accepts the
                // response.
                if (helper.checkResponse(response)) {
                    DialogUtils.hideProgressDialog();
                    if (response.body().isSuccess()) {
                        // Only on the first successful add: the returned vehicle becomes current,
                        // so later saves go to update, and its documents are loaded. Edit mode
                        // skips this because the list is already loaded and loadDocuments appends
                        // instead of replacing.
                        if (AddVehicleActivity.this.vehicleModel == null) {
                            AddVehicleActivity.this.vehicleModel = response.body().getVehicle();
                            loadDocuments();
                        }
                        setToolbarRightIcon(R.drawable.ic_edit_white_20dp, AddVehicleActivity.this);
                        // Locks the form only on success; after an error toast the form stays
                        // editable so the user can correct it.
                        setFormEnabled(false);
                    } else
                        DialogUtils.showErrorToast(response.body().getErrorCode(), AddVehicleActivity.this);
                }
            }

            @Override
            public void onFailure(Call<AddVehicleResponse> call, Throwable t) {
                AppLogger.logError(TAG, t);
                DialogUtils.hideProgressDialog();
                DialogUtils.showNetworkErrorToast(AddVehicleActivity.this);
            }
        });
    }

    /**
     * Validate FormField validate before making request for makeup request
     *
     * @return true if no field is blank
     */
    @Override
    protected boolean validateForm() {
        // Checks fields in order and stops at the first trimmed-blank one, marking only that
        // field. For example, with name "  " and an empty model, only the name field gets the
        // error. The result is true only when err was never set.
        String err = null;
        if (TextUtils.isEmpty(etVehicleName.getText().toString().trim())) {
            err = getResources().getString(R.string.msg_plz_enter_data);
            etVehicleName.setError(err);
        } else if (TextUtils.isEmpty(etVehicleModel.getText().toString().trim())) {
            err = getResources().getString(R.string.msg_plz_enter_data);
            etVehicleModel.setError(err);
        } else if (TextUtils.isEmpty(etVehiclePlatNumber.getText().toString().trim())) {
            err = getResources().getString(R.string.msg_plz_enter_data);
            etVehiclePlatNumber.setError(err);
        } else if (TextUtils.isEmpty(etVehicleColorName.getText().toString().trim())) {
            err = getResources().getString(R.string.msg_plz_enter_data);
            etVehicleColorName.setError(err);

        }
        return TextUtils.isEmpty(err);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        AppLogger.log("PROFILE_ACTIVITY", "" + requestCode);

        // Request code 1 comes from openGallery and 2 from openCamera; any other code is ignored.
        switch (requestCode) {

            // The gallery case does not check resultCode; onSelectFromGalleryResult ignores a null
            // result intent.
            case 1:
                onSelectFromGalleryResult(data);
                break;

            // The camera result carries no image here: the photo was written to imageUri, set in
            // openCamera, so only RESULT_OK goes on to processing.
            case 2:
                if (resultCode == RESULT_OK) {
                    processSelectedImage();
                }

                break;
        }

    }

    /**
     * this method is get result of gallery after image pick
     *
     * @param data is uri of selected image as extra
     */
    private void onSelectFromGalleryResult(Intent data) {
        if (data != null) {

            imageUri = data.getData();
            processSelectedImage();
        }
    }

    private void processSelectedImage() {
        // Resolves imageUri to a file path, then compresses it asynchronously. Until onCompressed
        // runs, imagePath holds the uncompressed path; afterwards it holds the compressed file's
        // path, while the preview loads from the original uri.
        if (documentDialog != null && documentDialog.isShowing()) {
            imagePath = ImageFileManager.getImageFromUri(this, getContentResolver(),
                    imageUri).getPath();
            new ImageCompressTask(this).setCompressListener(
                    new ImageCompressTask.OnCompressListener() {
                        @Override
                        public void onCompressed(String filePath) {
                            imagePath = filePath;
                            ImageLoader.with(AddVehicleActivity.this).load(
                                    imageUri).into(imageView);
                        }
                    }).execute(imagePath);
        }
    }

    /**
     * Asks for camera and storage permissions, or shows the image source dialog when both are granted
     */
    public void checkPhotoPermissions() {
        // Both permissions are needed: if either is missing, both are requested under code 3 and
        // the answer comes back in onRequestPermissionsResult; otherwise the source dialog opens
        // at once.
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{
                            android.Manifest.permission.CAMERA,
                            android.Manifest.permission.READ_EXTERNAL_STORAGE},
                    3);

        } else {
            showPhotoSourceDialog();
        }
    }

    /**
     * this method is get result of camera permission after Acceptance
     *
     * @param requestCode  is permission request code
     * @param permissions  is string permission array
     * @param grantResults is integer with permission result
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result array, which the platform sends when the request is interrupted, is
        // ignored.
        if (grantResults.length > 0) {
            if (requestCode == 3) {
                handlePermissionResult(grantResults);
            }
        }
    }

    /**
     * show dialog for image source (Gallery or Camera) selection
     */
    public void showPhotoSourceDialog() {
        // Each choice starts its intent and then closes the source dialog.
        new PhotoSourceDialog(this, getResources().getString(R.string.text_set_profile_photos)) {
            @Override
            public void onCameraClick() {
                openCamera();
                dismiss();
            }

            @Override
            public void onGalleryClick() {
                openGallery();
                dismiss();
            }
        }.show();
    }

    private void openCamera() {
        final Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera writes into a fresh file. On N and later it gets a content URI from
        // FileProvider, using the package name as authority, plus read and write grants; earlier
        // versions use a plain file URI.
        File output = imageFileManager.createImageFile();
        //start camera intent
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            imageUri = FileProvider.getUriForFile(this,
                    getPackageName(), output);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

        } else {
            imageUri = Uri.fromFile(output);
        }
        // imageUri is stored before the launch because the camera branch of onActivityResult reads
        // it instead of the result intent.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        startActivityForResult(intent, 2);

    }

    private void openGallery() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        // Code 1 routes the pick to onSelectFromGalleryResult.
        startActivityForResult(intent, 1);
    }

    private void handlePermissionResult(int[] grantResults) {
        boolean showRationale = false;
        // Result indexes follow the request order, so 0 is camera and 1 is storage. A denial with
        // a rationale available shows the reason dialog. A denial without one closes any reason
        // dialog and stops. For example, camera granted and storage denied with a rationale
        // available shows the dialog and skips the dismissal.
        if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
            showRationale = ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.CAMERA);
            if (showRationale)
                showPermissionDialog();
        } else if (grantResults[1] == PackageManager.PERMISSION_DENIED) {
            showRationale = ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.READ_EXTERNAL_STORAGE);
            if (showRationale)
                showPermissionDialog();
        } else {
            // Both granted: open the source dialog and return early so the trailing dismissal is
            // skipped.
            showPhotoSourceDialog();
            return;
        }
        if (!showRationale)
            dismissPermissionDialog();
    }

    /**
     * this method is show reason of permission require
     */
    private void showPermissionDialog() {
        // Keeps reason dialogs from stacking when results arrive while one is already open.
        if (confirmDialogPermission != null &&
                confirmDialogPermission.isShowing())
            return;
        confirmDialogPermission = new ConfirmDialog(this,
                getResources().getString(R.string.text_attention),
                getResources().getString(R.string.msg_reason_for_camera_permission),
                getString(R.string.text_i_am_sure),
                getString(R.string.text_re_try)) {
            @Override
            public void onClickLeftButton() {
                dismissPermissionDialog();
            }

            @Override
            public void onClickRightButton() {
                // Retry asks again with the same permissions and code 3, which leads back to
                // handlePermissionResult.
                ActivityCompat.requestPermissions(AddVehicleActivity.this, new String[]{
                                Manifest.permission.CAMERA,
                                Manifest.permission.READ_EXTERNAL_STORAGE},
                        3);
                dismissPermissionDialog();
            }
        };
        confirmDialogPermission.show();
    }

    /**
     * Dismisses the permission reason dialog
     */
    private void dismissPermissionDialog() {
        if (confirmDialogPermission != null &&
                confirmDialogPermission.isShowing()) {
            confirmDialogPermission.dismiss();
            // Nulling the field lets the next showPermissionDialog build a new dialog.
            confirmDialogPermission = null;
        }
    }


    private void showDocumentDialog(final int position) {
        // Only one document dialog at a time, because its views are bound into shared fields that
        // the upload, the date picker and image processing all read.
        if (documentDialog != null && documentDialog.isShowing())
            return;
        final Document document = documentList.get(position);
        documentDialog = new Dialog(this);
        documentDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        documentDialog.setContentView(R.layout.dialog_document_upload);
        imageView = (ImageView) documentDialog.findViewById(R.id.ivDialogDocumentImage);
        etIdNumber = (CustomFontEditTextView) documentDialog.findViewById(R.id.etIdNumber);
        etExpireDate = (CustomFontEditTextView) documentDialog.findViewById(R.id.etExpireDate);
        tilExpireDate = (TextInputLayout) documentDialog.findViewById(R.id.tilExpireDate);
        tilNumberId = (TextInputLayout) documentDialog.findViewById(R.id.tilNumberId);
        tvDialogDocumentTitle = (CustomFontTextView) documentDialog.findViewById(R.id.tvDialogDocumentTitle);
        tvDialogDocumentTitle.setText(document.getDocumentDetails().getDocumentName());
        // Shows the document's stored image, with the uploading drawable as both placeholder and
        // error image.
        ImageLoader.with(this).
                load("https://admin.shop.example/" + document.getImageUrl()).dontAnimate().placeholder(ResourcesCompat.getDrawable(getResources(), R.drawable.uploading, null)).error(ResourcesCompat.getDrawable(getResources(), R.drawable.uploading, null)).
                into(imageView);
        // Clears per-document input so a date or image from an earlier dialog cannot carry into
        // this document's upload.
        expireDateStr = "";
        imagePath = "";
        imageUri = null;
        if (document.getDocumentDetails().isExpiredDate()) {
            tilExpireDate.setVisibility(View.VISIBLE);
            try {
                String expireDate = "";
                if (!TextUtils.isEmpty(document.getExpiredDate())) {
                    expireDateStr = document.getExpiredDate();
                    // The stored ISO date is shown in display format, while the raw ISO string is
                    // kept in expireDateStr so an unchanged date is sent back as it was. If
                    // parsing fails, the field text is not set.
                    expireDate = helper.dateFormat.format(helper.isoDateFormat.parse(document.getExpiredDate()));
                }

                etExpireDate.setText(expireDate);
            } catch (ParseException e) {
                AppLogger.logError(DocumentAdapter.class.getName(), e);
            }
        } else {
            tilExpireDate.setVisibility(View.GONE);
        }

        if(document.getDocumentDetails().isUniqueCode())
        {
            tilNumberId.setVisibility(View.VISIBLE);
            // Only documents that need a unique code show the field. uploadVehicleDocument still sends
            // the field's text in every case.
            etIdNumber.setText(document.getUniqueCode());
        }
        else {
            tilNumberId.setVisibility(View.GONE);
        }


        documentDialog.findViewById(R.id.btnDialogDocumentSubmit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Checks run in order: expiry date, then trimmed unique code, each only when the
                // document requires it, then an image. Either a newly picked image or an existing
                // server image is enough. The dialog closes before the upload starts.
                if (TextUtils.isEmpty(etExpireDate.getText().toString()) && document.getDocumentDetails().isExpiredDate()) {
                    DialogUtils.showToast(getResources().getString(R.string.msg_plz_enter_document_expire_date), AddVehicleActivity.this);

                } else if (TextUtils.isEmpty(etIdNumber.getText().toString().trim()) && document.getDocumentDetails().isUniqueCode()) {
                    etIdNumber.setError(getResources().getString(R.string.msg_plz_enter_document_unique_code));

                } else if (TextUtils.isEmpty(imagePath) && TextUtils.isEmpty(document.getImageUrl())) {
                    DialogUtils.showToast(getResources().getString(R.string.msg_plz_select_document_image), AddVehicleActivity.this);

                } else {
                    documentDialog.dismiss();
                    uploadVehicleDocument(position);
                }
            }
        });

        documentDialog.findViewById(R.id.btnDialogDocumentCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                documentDialog.dismiss();
            }
        });

        // Tapping the image starts the permission check, which leads to the camera or gallery and
        // then to processSelectedImage.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkPhotoPermissions();
            }
        });


        etExpireDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showExpireDatePicker();

            }
        });

        WindowManager.LayoutParams lp = documentDialog.getWindow().getAttributes();
        // Full-width dialog; setCancelable(false) below means only its two buttons close it.
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;

        documentDialog.getWindow().setAttributes(lp);
        documentDialog.setCancelable(false);
        documentDialog.show();
    }

    /**
     * Shows a date picker for the document expiry date
     */
    private void showExpireDatePicker() {
        final Calendar c = Calendar.getInstance();
        int mYear = c.get(Calendar.YEAR);
        int mMonth = c.get(Calendar.MONTH);
        int mDay = c.get(Calendar.DAY_OF_MONTH);
        // The default listener does nothing; the date is read by the custom positive button set
        // below, which replaces the picker's own one.
        DatePickerDialog.OnDateSetListener listener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
            }
        };

        final DatePickerDialog datePickerDialog = new DatePickerDialog(this, listener,
                mYear, mMonth, mDay);
        datePickerDialog.setButton(DialogInterface.BUTTON_POSITIVE, getResources().getString(R.string.text_select),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Reads the picker directly, writes the display form into the field and
                        // the ISO form into expireDateStr for the upload.
                        if (documentDialog != null && datePickerDialog.isShowing()) {
                            c.set(Calendar.YEAR, datePickerDialog.getDatePicker().getYear());
                            c.set(Calendar.MONTH, datePickerDialog.getDatePicker().getMonth());
                            c.set(Calendar.DAY_OF_MONTH, datePickerDialog.getDatePicker().getDayOfMonth());
                            etExpireDate.setText(helper.dateFormat.format(c.getTime()));
                            expireDateStr = helper.isoDateFormat.format(c.getTime());
                        }

                    }
                });
        // c still holds the current time here, since it is only changed inside the button handler,
        // so earlier dates cannot be picked.
        datePickerDialog.getDatePicker().setMinDate(c.getTimeInMillis());
        datePickerDialog.show();

    }


    /**
     * Upload document using multipart
     */
    private void uploadVehicleDocument(final int pos) {
        // Requires vehicleModel to be non-null, since its id is sent as "id".
        DialogUtils.showProgressDialog(this, false);
        HashMap<String, RequestBody> partMap = new HashMap<>();

        partMap.put("document_id", ApiClient.toTextBody(documentList.get(pos).getDocumentId()));
        // The expiry date is sent only for documents that require one; unique_code below is always
        // sent.
        if (documentList.get(pos).getDocumentDetails().isExpiredDate()) {
            partMap.put("expired_date", ApiClient.toTextBody(expireDateStr));
        }


        partMap.put("id", ApiClient.toTextBody(vehicleModel.getId()));
        partMap.put("unique_code", ApiClient.toTextBody(etIdNumber.getText().toString()));
        // Uses the same type value 9 as loadDocuments.
        partMap.put("type", ApiClient.toTextBody(9));
        partMap.put("user_type_id", ApiClient.toTextBody(preferenceHelper.getProviderId()));

        ApiInterface mApiInterface = ApiClient.getRetrofit().create(ApiInterface.class);
        Call<UploadDocumentResponse> request = mApiInterface.uploadDocument(
                TextUtils.isEmpty(imagePath) ? null : ApiClient.createImagePart(this, imagePath, "image_url"), partMap);
        request.enqueue(new Callback<UploadDocumentResponse>() {
            @Override
            public void onResponse(Call<UploadDocumentResponse> call,
                                   Response<UploadDocumentResponse> response) {
                if (helper.checkResponse(response)) {
                    DialogUtils.hideProgressDialog();
                    if (response.body().isSuccess()) {
                        imageUri = null;
                        imagePath = "";
                        AppLogger.log("DOCUMENT", ApiClient.toJson(response.body()));
                        // Copies the server's image url, unique code and expiry back into the same
                        // list entry, then notifies the adapter so the row refreshes.
                        Document document = documentList.get(pos);
                        document.setImageUrl(response.body().getImageUrl());
                        document.setUniqueCode(response.body().getUniqueCode());
                        document.setExpiredDate(response.body().getExpiredDate());
                        documentList.set(pos, document);
                        // Stores the server's all-documents-uploaded flag, which also chooses
                        // which success toast to show.
                        preferenceHelper.setDocumentsUploaded(response.body().isDocumentUploaded());
                        documentAdapter.notifyDataSetChanged();
                        if (response.body().isDocumentUploaded())
                            DialogUtils.showToast(getResources().getString(R.string.msg_all_document_upload_successfully), AddVehicleActivity.this);
                        else
                            DialogUtils.showToast(response.body().getMessage(),
                                    AddVehicleActivity.this);
                    } else {
                        // Image state is cleared on success, error and network failure alike.
                        imageUri = null;
                        imagePath = "";
                        DialogUtils.showErrorToast(response.body().getErrorCode(), AddVehicleActivity.this);
                    }
                }
            }

            @Override
            public void onFailure(Call<UploadDocumentResponse> call, Throwable t) {
                AppLogger.logError("REGISTER_FRAGMENT", t);
                imageUri = null;
                imagePath = "";
                DialogUtils.hideProgressDialog();
                DialogUtils.showNetworkErrorToast(AddVehicleActivity.this);
            }
        });


    }

    /**
     * Requires vehicleModel to be non-null; in this activity it is called only after that is
     * ensured.
     */
    private void loadDocuments() {
        DialogUtils.showProgressDialog(this, false);
        JSONObject jsonObject = new JSONObject();
        try {

            // The document list is requested for this vehicle's id with type 9 and the session
            // token.
            jsonObject.put("id", this.vehicleModel.getId());
            jsonObject.put("type", 9);
            jsonObject.put("server_token", preferenceHelper.getSessionToken());

        } catch (JSONException e) {
            AppLogger.logError("DOCUMENT_ACTIVITY", e);
        }
        ApiInterface mApiInterface = ApiClient.getRetrofit().create(ApiInterface.class);
        Call<DocumentListResponse> request = mApiInterface.getAllDocument(ApiClient.jsonObjectToBody(jsonObject));
        request.enqueue(new Callback<DocumentListResponse>() {
            @Override
            public void onResponse(Call<DocumentListResponse> call,
                                   Response<DocumentListResponse> response) {

                if (helper.checkResponse(response)) {
                    DialogUtils.hideProgressDialog();
                    if (response.body().isSuccess()) {
                        // Appends rather than replaces, so a second call would list every document
                        // twice.
                        documentList.addAll(response.body().getDocuments());
                        if (!documentList.isEmpty()) {
                            // The document and mandatory labels appear only when at least one
                            // document came back.
                            findViewById(R.id.tagDocument).setVisibility(View.VISIBLE);
                            findViewById(R.id.tagMandatory).setVisibility(View.VISIBLE);
                        }
                        preferenceHelper.setDocumentsUploaded(response.body().isDocumentUploaded());
                        documentAdapter.notifyDataSetChanged();
                        // The submit button appears after any successful load, even an empty one;
                        // on a non-success response nothing is shown beyond hiding the progress
                        // dialog.
                        btnVehicleDocumentSubmit.setVisibility(View.VISIBLE);

                    }
                }

            }

            @Override
            public void onFailure(Call<DocumentListResponse> call, Throwable t) {

                DialogUtils.hideProgressDialog();
                DialogUtils.showNetworkErrorToast(AddVehicleActivity.this);
            }
        });
    }
}
