/*
 * Loads the provider's bank accounts into a spinner and sends a withdrawal request for an entered
 * amount to the chosen account. The account list is one final list shared with the spinner's
 * adapter and refilled in place. The form checks that an account exists and that the amount is a
 * positive number before the request is sent. On success the screen finishes with RESULT_OK, which
 * WalletTransactionActivity uses to reload its withdrawal list.
 */
package com.veldedor;

import android.os.Bundle;
import android.view.View;
import android.widget.Spinner;

import com.grosmiths.provider.R;
import com.veldedor.adapter.BankSpinnerAdapter;
import com.veldedor.component.CustomFontEditTextView;
import com.veldedor.models.datamodels.BankAccount;
import com.veldedor.models.responsemodels.ApiResponse;
import com.veldedor.models.responsemodels.BankAccountsResponse;
import com.veldedor.parser.ApiClient;
import com.veldedor.parser.ApiInterface;
import com.veldedor.utils.AppLogger;
import com.veldedor.utils.DialogUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Sends a withdrawal request of an amount to one of the provider's bank accounts. After a
 * request is accepted the screen closes with RESULT_OK.
 */
public class WithdrawalActivity extends BaseActivity {

    public static final String TAG = WithdrawalActivity.class.getName();
    /**
     * Final and refilled in place, because the adapter holds this same list.
     */
    private final ArrayList<BankAccount> bankAccounts = new ArrayList<>();
    private Spinner bankSpinner;
    private CustomFontEditTextView amountEditText;
    private BankSpinnerAdapter bankSpinnerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdrawal);
        initToolbar();
        setToolbarTitle(getString(R.string.text_withdrawal));
        bindViews();
        setListeners();
        // Created after bindViews, since it is set on the spinner found there; it shows the list,
        // still empty until the load returns.
        bankSpinnerAdapter = new BankSpinnerAdapter(this, R.layout.item_spinner_bank, bankAccounts);
        bankSpinner.setAdapter(bankSpinnerAdapter);
        loadBankAccounts();
    }

    @Override
    protected void bindViews() {
        bankSpinner = findViewById(R.id.spinnerBank);
        amountEditText = findViewById(R.id.etAmount);
    }

    @Override
    protected void setListeners() {
        findViewById(R.id.btnWithdrawal).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnWithdrawal && validateForm()) {
            requestWithdrawal();
        }
    }

    @Override
    protected boolean validateForm() {
        String amount = amountEditText.getText().toString();
        // Checked before the amount, so with no account the provider sees that message rather than
        // an amount error.
        if (bankAccounts.isEmpty()) {
            DialogUtils.showMessage(getString(R.string.msg_no_bank_account), this);
            return false;
        }
        // Uses the same rule as the top-up form: ".5" and "12" pass, while "5.", "0" and "" fail.
        if (!amount.matches("\\d*\\.?\\d+") || Double.parseDouble(amount) == 0) {
            amountEditText.setError(getString(R.string.msg_plz_enter_amount));
            amountEditText.requestFocus();
            return false;
        }
        return true;
    }

    /**
     * Fills the spinner with the provider's bank accounts, the selected account chosen.
     */
    private void loadBankAccounts() {
        DialogUtils.showProgressDialog(this, false);
        ApiClient.getRetrofit().create(ApiInterface.class).getBankDetail(ApiClient.jsonObjectToBody(providerRequest())).enqueue(new Callback<BankAccountsResponse>() {
            @Override
            public void onResponse(Call<BankAccountsResponse> call, Response<BankAccountsResponse> response) {
                if (helper.checkResponse(response)) {
                    DialogUtils.hideProgressDialog();
                    if (response.body().isSuccess()) {
                        bankAccounts.clear();
                        bankAccounts.addAll(response.body().getBankAccounts());
                        bankSpinnerAdapter.notifyDataSetChanged();
                        // Moves the spinner to the account marked as selected; if several are
                        // marked, the last one wins, and if none is, the spinner stays at its
                        // first item.
                        for (int i = 0; i < bankAccounts.size(); i++) {
                            if (bankAccounts.get(i).isSelected()) {
                                bankSpinner.setSelection(i);
                            }
                        }
                    } else {
                        // On failure the list is left unchanged, so an empty list keeps
                        // validateForm blocking requests.
                        DialogUtils.showMessage(response.body().getMessage(), WithdrawalActivity.this);
                    }
                }
            }

            @Override
            public void onFailure(Call<BankAccountsResponse> call, Throwable t) {
                AppLogger.logError(TAG, t);
                DialogUtils.hideProgressDialog();
                DialogUtils.showNetworkErrorToast(WithdrawalActivity.this);
            }
        });
    }

    private void requestWithdrawal() {
        DialogUtils.showProgressDialog(this, false);
        JSONObject object = providerRequest();
        try {
            // validateForm has already ensured the list is not empty, so the spinner's position
            // indexes an existing account.
            object.put("bank_account_id", bankAccounts.get(bankSpinner.getSelectedItemPosition()).getId());
            object.put("requested_amount", Double.parseDouble(amountEditText.getText().toString()));
        } catch (JSONException e) {
            // A failed put is only logged, and the request is still sent.
            AppLogger.logError(TAG, e);
        }
        ApiClient.getRetrofit().create(ApiInterface.class).createWithdrawalRequest(ApiClient.jsonObjectToBody(object)).enqueue(new Callback<ApiResponse>() {
            @Override
            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                if (helper.checkResponse(response)) {
                    DialogUtils.hideProgressDialog();
                    DialogUtils.showMessage(response.body().getMessage(), WithdrawalActivity.this);
                    if (response.body().isSuccess()) {
                        // The result tells the wallet screen to reload its requests; on failure
                        // the screen stays open with the form filled in.
                        setResult(RESULT_OK);
                        finish();
                    }
                }
            }

            @Override
            public void onFailure(Call<ApiResponse> call, Throwable t) {
                AppLogger.logError(TAG, t);
                DialogUtils.hideProgressDialog();
                DialogUtils.showNetworkErrorToast(WithdrawalActivity.this);
            }
        });
    }
}
