/*
 * Lists vehicles with a name, model, picture and radio button, wiring each row's taps to the
 * owning VehicleDetailActivity. Each bind reads the selected vehicle id from PreferenceHelper to
 * set the radio. Tapping the radio asks the activity to select the vehicle only when it is
 * approved and has a registration number. Tapping elsewhere on the row asks the activity to edit
 * it. Listeners are set again on every bind, so a recycled row acts on the position it was last
 * bound to.
 */
package com.veldedor.adapter;

import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;

import com.veldedor.VehicleDetailActivity;
import com.veldedor.component.CustomFontTextView;
import com.veldedor.models.datamodels.VehicleModel;
import com.veldedor.utils.DialogUtils;
import com.veldedor.utils.ImageLoader;
import com.veldedor.utils.PreferenceHelper;
import com.grosmiths.provider.R;

import java.util.List;

/**
 * Lists the user's vehicles, with a radio button marking the one stored as selected in
 * PreferenceHelper.
 */
public class VehicleAdapter extends RecyclerView.Adapter {
    private List<VehicleModel> vehicles;
    private VehicleDetailActivity activity;

    public VehicleAdapter(VehicleDetailActivity activity, List<VehicleModel> vehicles) {
        this.activity = activity;
        this.vehicles = vehicles;
    }


    @Override
    public int getItemCount() {
        return vehicles.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return createVehicleHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindVehicle((VehicleHolder) holder, position);
    }

    /**
     * position is final because both click listeners capture it. They read from vehicles when
     * tapped, not when bound.
     */
    public void bindVehicle(final VehicleHolder vehicleHolder, final int position) {
        vehicleHolder.name.setText(vehicles.get(position).getName());
        vehicleHolder.model.setText(vehicles.get(position).getModel());
        // TextUtils.equals compares contents and treats two nulls as equal, so a vehicle with no
        // id is checked when the stored id is also null.
        vehicleHolder.radio.setChecked(TextUtils.equals(vehicles.get(position).getId(), PreferenceHelper.getInstance(activity).getSelectedVehicleId()));
        vehicleHolder.radio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both checks must pass, so an approved vehicle with an empty registration number
                // still cannot be selected.
                if (vehicles.get(position).isApproved() && !TextUtils.isEmpty(vehicles.get(position).getRegistrationNumber())) {
                    activity.selectVehicle(position);
                } else {
                    // The tap has already checked the radio, so it is unchecked again before the
                    // message is shown.
                    vehicleHolder.radio.setChecked(false);
                    DialogUtils.showMessage(activity.getResources().getString(R.string.msg_vehicle_not_approved), activity);
                }
            }
        });
        vehicleHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unlike selection, editing is open to every vehicle, approved or not.
                activity.editVehicle(vehicles.get(position));
            }
        });
        // Only the first image is shown. With no images, the placeholder replaces any earlier load.
        if (!vehicles.get(position).getImages().isEmpty())
            ImageLoader.with(activity)
                    .load("https://admin.shop.example/" + vehicles.get(position).getImages().get(0).getUrl())
                    .circleCrop()
                    .placeholder(ResourcesCompat.getDrawable(activity.getResources(), R.drawable.placeholder, null))
                    .error(ResourcesCompat.getDrawable(activity.getResources(), R.drawable.placeholder, null))
                    .into(vehicleHolder.image);
        else
            ImageLoader.with(activity).load(R.drawable.placeholder).into(vehicleHolder.image);
    }


    public VehicleHolder createVehicleHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_vehicle, parent, false);
        return new VehicleHolder(view);
    }

    protected class VehicleHolder extends RecyclerView.ViewHolder {
        RadioButton  radio;
        ImageView    image;
        CustomFontTextView model, name;

        public VehicleHolder(View view) {
            super(view);
            this.image = (ImageView) view.findViewById(R.id.ivVehicle);
            this.radio = (RadioButton) view.findViewById(R.id.rbSelectVehicle);
            this.model = (CustomFontTextView) view.findViewById(R.id.tvVehicleModel);
            this.name = (CustomFontTextView) view.findViewById(R.id.tvVehicleName);
        }
    }
}
