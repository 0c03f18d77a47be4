/*
 * Lets the provider rate and review the other party of a request, showing a customer, a delivery
 * person or a store taken from the host CompleteOrderActivity. onCreate captures that activity,
 * onCreateView binds the views, and onActivityCreated fills the header and wires the listeners.
 * The submit button and the keyboard Done action both go through validateAndSubmit, which refuses
 * a zero rating before submitFeedback posts the rating and review. The activity's customer,
 * deliveryPerson, store, requestId, preferenceHelper and helper fields are all read from here, so
 * they are expected to be filled before the fragment runs.
 */
package com.veldedor.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.res.ResourcesCompat;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.veldedor.CompleteOrderActivity;
import com.veldedor.component.CustomFontButton;
import com.veldedor.component.CustomFontEditTextView;
import com.veldedor.component.CustomFontTextView;
import com.veldedor.models.responsemodels.ApiResponse;
import com.veldedor.utils.AppLogger;
import com.veldedor.utils.DialogUtils;
import com.veldedor.utils.ImageLoader;
import com.veldedor.parser.ApiClient;
import com.veldedor.parser.ApiInterface;
import com.grosmiths.provider.R;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Listens for the submit button click and for editor actions on the review field.
 */
public class FeedbackFragment extends Fragment implements View.OnClickListener, TextView.OnEditorActionListener {

    /**
     * Set in onCreate by casting getActivity(), so attaching this fragment to any other activity
     * type throws ClassCastException there.
     */
    private CompleteOrderActivity mActivity;
    private CustomFontTextView tvProviderName;
    private ImageView ivProviderImage;
    private CustomFontEditTextView etReview;
    private RatingBar ratingBar;
    private CustomFontButton btnSubmit;

    /**
     * The customer branch runs only when the customer alone is set, and the delivery-person branch
     * only when that alone is set. Every other combination reaches the store branch. For example,
     * customer and store both set shows the store.
     */
    private void updateProviderInfo() {
        if (mActivity.customer != null && mActivity.deliveryPerson == null && mActivity.store == null) {
            // The image path is appended to a fixed base address, and the placeholder drawable is
            // shown while loading and again if loading fails.
            ImageLoader.with(FeedbackFragment.this).load("https://admin.shop.example/" + mActivity.customer.getImage()).centerCrop().
                    placeholder(ResourcesCompat.getDrawable(getResources(), R.drawable.placeholder, null)).
                    error(ResourcesCompat.getDrawable(getResources(), R.drawable.placeholder, null)).
                    into(ivProviderImage);

            // The full name is first name, one space, then last name.
            tvProviderName.setText(mActivity.customer.getFirstName() + " " + mActivity.customer.getLastName());

        } else if (mActivity.deliveryPerson != null && mActivity.store == null && mActivity.customer == null) {

            ImageLoader.with(FeedbackFragment.this).load("https://admin.shop.example/" + mActivity.deliveryPerson.getImage()).centerCrop().
                    placeholder(ResourcesCompat.getDrawable(getResources(), R.drawable.placeholder, null)).
                    error(ResourcesCompat.getDrawable(getResources(), R.drawable.placeholder, null)).
                    into(ivProviderImage);

            tvProviderName.setText(mActivity.deliveryPerson.getFirstName() + " " + mActivity.deliveryPerson.getLastName());

        } else {

            ImageLoader.with(FeedbackFragment.this).load("https://admin.shop.example/" + mActivity.store.getImage()).centerCrop().
                    placeholder(ResourcesCompat.getDrawable(getResources(), R.drawable.placeholder, null)).
                    error(ResourcesCompat.getDrawable(getResources(), R.drawable.placeholder, null)).
                    into(ivProviderImage);

            // A store shows its single name instead of first and last names.
            tvProviderName.setText(mActivity.store.getName());
        }
    }

    /**
     * Builds one JSON body from the session token, provider id and request id, then adds the
     * rating and review under keys that depend on the target, and sends it asynchronously.
     */
    private void submitFeedback() {
        // Progress is shown before the request and hidden once the answer or a failure arrives.
        DialogUtils.showProgressDialog(mActivity, false);
        ApiInterface apiService = ApiClient.getRetrofit().create(ApiInterface.class);

        JSONObject object = new JSONObject();
        try {

            object.put("server_token", mActivity.preferenceHelper.getSessionToken());
            object.put("provider_id", mActivity.preferenceHelper.getProviderId());
            object.put("request_id", mActivity.requestId);
            Call<ApiResponse> call;
            // A null store covers both the customer and delivery-person cases, so both go to the
            // user feedback call. Only a set store uses the store call with its own key names.
            if (mActivity.store == null) {
                // getRating returns a float, so a three-star choice is sent as 3.0.
                object.put("provider_rating_to_user", ratingBar.getRating());
                object.put("provider_review_to_user", etReview.getText().toString());
                call = apiService.setFeedbackUser(ApiClient.jsonObjectToBody(object));
            } else {
                object.put("provider_rating_to_store", ratingBar.getRating());
                object.put("provider_review_to_store", etReview.getText().toString());
                call = apiService.setFeedbackStore(ApiClient.jsonObjectToBody(object));
            }

            AppLogger.log("FEED_BACK_PARAM", object.toString());

            call.enqueue(new Callback<ApiResponse>() {

                @Override
                public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {

                    // When checkResponse rejects the response, nothing more happens in this
                    // callback.
                    if (mActivity.helper.checkResponse(response)) {
                        DialogUtils.hideProgressDialog();
                        if (response.body().isStatus()) {

                            DialogUtils.showMessage(response.body().getSuccessMessage(), mActivity);
                            // After the success message, going back leaves the feedback screen. A
                            // failed status keeps the user here to try again.
                            mActivity.onBackPressed();

                        } else {
                            DialogUtils.showMessage(response.body().getErrorMessage(), mActivity);
                        }
                    }
                }

                @Override
                public void onFailure(Call<ApiResponse> call, Throwable t) {
                    // On a network failure the progress dialog is hidden and a toast is shown. The
                    // user stays on the screen.
                    AppLogger.logError(FeedbackFragment.class.getName(), t);
                    DialogUtils.hideProgressDialog();
                    DialogUtils.showNetworkErrorToast(mActivity);
                }
            });
        } catch (JSONException e) {
            // A JSONException skips the request entirely, because enqueue is inside the same try
            // block.
            AppLogger.logError(FeedbackFragment.class.getName(), e);
        }
    }

    private void validateAndSubmit() {
        // A rating of 0 means no star was chosen. The review text is not checked, so an empty
        // review is sent as an empty string.
        if (ratingBar.getRating() == 0f) {
            DialogUtils.showMessage(getResources().getString(R.string.msg_plz_give_rating), mActivity);
        } else {
            submitFeedback();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_feedback, container, false);

        ratingBar = (RatingBar) view.findViewById(R.id.ratingBarFeedback);
        ivProviderImage = (ImageView) view.findViewById(R.id.ivProviderImageFeedback);
        tvProviderName = (CustomFontTextView) view.findViewById(R.id.tvProviderNameFeedback);
        etReview = (CustomFontEditTextView) view.findViewById(R.id.etFeedbackReview);
        btnSubmit = (CustomFontButton) view.findViewById(R.id.btnSubmitFeedback);
        return view;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = (CompleteOrderActivity) getActivity();
        // Sets the toolbar title as soon as the fragment is created, before its view exists.
        mActivity.setToolbarTitle(getResources().getString(R.string.text_feedback));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs here, after onCreateView has bound the views that updateProviderInfo and the
        // listeners need.
        updateProviderInfo();
        btnSubmit.setOnClickListener(this);
        etReview.setOnEditorActionListener(this);
        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar,
                                        float rating, boolean fromUser) {
                FeedbackFragment.this.ratingBar.setRating(rating);
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Only the submit button id is handled, and clicks from any other view are ignored.
        switch (view.getId()) {
            case R.id.btnSubmitFeedback:
                validateAndSubmit();
                break;
        }
    }

    @Override
    public boolean onEditorAction(TextView view, int action, KeyEvent key) {
        switch (view.getId()) {
            case R.id.etFeedbackReview:
                // Returning true consumes Done after submitting. Other actions return false so the
                // default editor handling still happens.
                if (action == EditorInfo.IME_ACTION_DONE) {
                    validateAndSubmit();
                    return true;
                }
                break;
        }
        return false;
    }

}
