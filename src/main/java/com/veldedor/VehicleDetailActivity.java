/*
 * Lists the provider's vehicles and reloads them from the server on creation and whenever the add
 * or edit screen returns RESULT_OK. The adapter calls back into selectVehicle and editVehicle. A
 * selection is only stored in preferences, and the adapter redraws from there. The list object is
 * shared with the adapter and is refilled in place, never replaced.
 */
package com.veldedor;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.grosmiths.provider.R;
import com.veldedor.adapter.VehicleAdapter;
import com.veldedor.models.datamodels.VehicleModel;
import com.veldedor.models.responsemodels.VehicleListResponse;
import com.veldedor.parser.ApiClient;
import com.veldedor.parser.ApiInterface;
import com.veldedor.utils.AppLogger;
import com.veldedor.utils.DialogUtils;


import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The provider's vehicles: the radio marks the selected one, a tap opens a vehicle and its
 * documents, and the toolbar icon adds a vehicle. The list reloads when that screen returns.
 */
public class VehicleDetailActivity extends BaseActivity {
    private static final String TAG = VehicleDetailActivity.class.getName();
    private VehicleAdapter vehicleAdapter;
    /**
     * The same instance is handed to the adapter, so reassigning it would detach the list from
     * what is drawn.
     */
    private List<VehicleModel> vehicleList = new ArrayList<>();
    /**
     * Passed on to the add or edit screen unchanged.
     */
    private boolean mIsFromHome;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vehicle_detail);
        initToolbar();
        setToolbarTitle(getString(R.string.text_vehicles));
        setToolbarRightIcon(R.drawable.ic_add, this);
        mIsFromHome = getIntent().getBooleanExtra("HOME_FRAGMENT", false);
        bindViews();
        setListeners();
        loadVehicles();
    }

    @Override
    protected void bindViews() {
        RecyclerView rcvVehicle = (RecyclerView) findViewById(R.id.rcvVehicle);
        rcvVehicle.setLayoutManager(new LinearLayoutManager(this));
        // The adapter starts with the empty list and shows vehicles once loadVehicles fills it.
        vehicleAdapter = new VehicleAdapter(this, vehicleList);
        rcvVehicle.setAdapter(vehicleAdapter);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ivToolbarRightIcon) {
            // A null vehicle means the empty add form.
            editVehicle(null);
        }
    }

    /**
     * Stores the vehicle at this position as the selected one; the radio buttons follow it.
     */
    public void selectVehicle(int position) {
        // The position must index vehicleList. Only the vehicle id is stored, and the redraw lets
        // each row compare its own id with it.
        preferenceHelper.putSelectedVehicleId(vehicleList.get(position).getId());
        vehicleAdapter.notifyDataSetChanged();
    }

    /**
     * Opens the vehicle in AddVehicleActivity, or its empty form to add one when vehicle is null.
     * The extras always hold HOME_FRAGMENT, which keeps that screen's add mode.
     */
    public void editVehicle(VehicleModel vehicle) {
        Intent intent = new Intent(this, AddVehicleActivity.class);
        intent.putExtra("HOME_FRAGMENT", mIsFromHome);
        // The extra is null when adding.
        intent.putExtra("BUNDLE", vehicle);
        // Request code 1 is the one onActivityResult checks before reloading.
        startActivityForResult(intent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Leaving that screen without RESULT_OK, e.g. with back, keeps the current list without a
        // reload.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            loadVehicles();
        }
    }

    private void loadVehicles() {
        DialogUtils.showProgressDialog(this, false);
        ApiInterface mApiInterface = ApiClient.getRetrofit().create(ApiInterface.class);
        mApiInterface.getVehicleList(ApiClient.jsonObjectToBody(providerRequest())).enqueue(new Callback<VehicleListResponse>() {
            @Override
            public void onResponse(Call<VehicleListResponse> call, Response<VehicleListResponse> response) {
                if (helper.checkResponse(response)) {
                    DialogUtils.hideProgressDialog();
                    if (response.body().isSuccess()) {
                        // Cleared and refilled in place, so the adapter's reference stays valid
                        // and the old vehicles are not kept.
                        vehicleList.clear();
                        vehicleList.addAll(response.body().getVehicles());
                        vehicleAdapter.notifyDataSetChanged();
                    } else {
                        // The failure is shown from the server's error code, and the old list
                        // stays on screen.
                        DialogUtils.showErrorToast(response.body().getErrorCode(), VehicleDetailActivity.this);
                    }
                }
            }

            @Override
            public void onFailure(Call<VehicleListResponse> call, Throwable t) {
                AppLogger.logError(TAG, t);
                DialogUtils.hideProgressDialog();
                DialogUtils.showNetworkErrorToast(VehicleDetailActivity.this);
            }
        });
    }
}
