package com.veldedor;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.grosmiths.provider.R;
import com.veldedor.adapter.BankDetailAdapter;
import com.veldedor.models.datamodels.BankAccount;
import com.veldedor.models.responsemodels.BankAccountsResponse;
import com.veldedor.parser.ApiClient;
import com.veldedor.parser.ApiInterface;
import com.veldedor.utils.AppLogger;
import com.veldedor.utils.DialogUtils;

import java.util.ArrayList;

import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The provider's bank accounts. A tap on a row makes that account the selected one, the delete
 * icon deletes it; each answer carries the accounts as the server now holds them.
 */
public class BankDetailActivity extends BaseActivity {

    public static final String TAG = BankDetailActivity.class.getName();
    private final ArrayList<BankAccount> bankAccounts = new ArrayList<>();
    private RecyclerView bankRecyclerView;
    private BankDetailAdapter bankDetailAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bank_detail);
        initToolbar();
        setToolbarTitle(getString(R.string.text_bank_details));
        bindViews();
        bankRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        bankDetailAdapter = new BankDetailAdapter(this, bankAccounts);
        bankRecyclerView.setAdapter(bankDetailAdapter);
        showBankAccounts(ApiClient.getRetrofit().create(ApiInterface.class).getBankDetail(bankRequest(null)));
    }

    @Override
    protected void bindViews() {
        bankRecyclerView = findViewById(R.id.rcvBankDetail);
    }

    public void selectBankDetail(BankAccount account) {
        showBankAccounts(ApiClient.getRetrofit().create(ApiInterface.class).selectBankDetail(bankRequest(account)));
    }

    public void deleteBankDetail(BankAccount account) {
        showBankAccounts(ApiClient.getRetrofit().create(ApiInterface.class).deleteBankDetail(bankRequest(account)));
    }

    private RequestBody bankRequest(BankAccount account) {
        JSONObject object = providerRequest();
        try {
            if (account != null) {
                object.put("bank_account_id", account.getId());
            }
        } catch (JSONException e) {
            AppLogger.logError(TAG, e);
        }
        return ApiClient.jsonObjectToBody(object);
    }

    private void showBankAccounts(Call<BankAccountsResponse> call) {
        DialogUtils.showProgressDialog(this, false);
        call.enqueue(new Callback<BankAccountsResponse>() {
            @Override
            public void onResponse(Call<BankAccountsResponse> call, Response<BankAccountsResponse> response) {
                if (helper.checkResponse(response)) {
                    DialogUtils.hideProgressDialog();
                    if (response.body().isSuccess()) {
                        bankAccounts.clear();
                        bankAccounts.addAll(response.body().getBankAccounts());
                        bankDetailAdapter.notifyDataSetChanged();
                    } else {
                        DialogUtils.showMessage(response.body().getMessage(), BankDetailActivity.this);
                    }
                }
            }

            @Override
            public void onFailure(Call<BankAccountsResponse> call, Throwable t) {
                AppLogger.logError(TAG, t);
                DialogUtils.hideProgressDialog();
                DialogUtils.showNetworkErrorToast(BankDetailActivity.this);
            }
        });
    }
}
