/*
 * Turns a list of delivery orders into cards. For each delivery, only the first DeliveryItem is
 * bound: pickup date line, customer name, first pickup and drop address, status label, order
 * number and avatar. onCreateViewHolder and onBindViewHolder hand off to the public
 * createDeliveryHolder and bindDelivery. The first records the parent's context, and the second
 * uses it for string resources. The status label and the image loader use the activity instead.
 * The deliveries list is held by reference, so the item count always matches the caller's list.
 */
package com.veldedor.adapter;

import android.content.Context;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.veldedor.AvailableDeliveryActivity;
import com.veldedor.component.CustomFontTextView;
import com.veldedor.component.CustomFontTextViewTitle;
import com.veldedor.models.datamodels.DeliveryItem;
import com.veldedor.models.datamodels.DeliveryOrder;
import com.veldedor.utils.AppLogger;
import com.veldedor.utils.ImageLoader;
import com.veldedor.parser.ResponseParser;
import com.grosmiths.provider.R;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;

/**
 * One row per available delivery, built from the first item of each delivery order.
 */
public class PendingDeliveryAdapter extends RecyclerView.Adapter{
    private ArrayList<DeliveryOrder> deliveries;
    /**
     * The shared ResponseParser is fetched once here. Its isoDateFormat reads the pickup date and
     * its dateTimeFormat prints it.
     */
    private ResponseParser          parser;
    /**
     * Stays null until createDeliveryHolder first runs.
     */
    private Context                 context;
    private AvailableDeliveryActivity activity;

    public PendingDeliveryAdapter(AvailableDeliveryActivity activity, ArrayList<DeliveryOrder> deliveries) {
        this.deliveries = deliveries;
        this.parser = ResponseParser.getInstance();
        this.activity = activity;
    }

    /**
     * Only status 9 has a label. Any other status shows an empty text.
     */
    private String getStatusText(int status) {
        switch (status) {
            // 9: new delivery
            case 9:
                // Read through the activity, not the stored context, so this call works even
                // before any holder exists.
                return activity.getResources().getString(R.string.msg_new_delivery);
            default:
                return "";
        }
    }

    @Override
    public int getItemCount() {
        return deliveries.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // viewType is not used, because every delivery row has the same layout.
        return createDeliveryHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The adapter uses the raw RecyclerView.Adapter type, so the holder is cast here. Every
        // holder comes from createDeliveryHolder, which makes the cast hold.
        bindDelivery((DeliveryHolder) holder, position);
    }

    /**
     * Uses the context captured in createDeliveryHolder, so a holder must have been created before
     * any bind.
     */
    public void bindDelivery(DeliveryHolder deliveryHolder, int position) {
        DeliveryOrder deliveryOrder = deliveries.get(position);
        // Only the first item is shown. An order with no items throws here.
        DeliveryItem deliveryItem = deliveryOrder.getItems().get(0);
        try {
            // With no pickup date the date line is hidden. Otherwise it shows the pick-up-after
            // text, a space, then the formatted date and time.
            if (TextUtils.isEmpty(deliveryItem.getPickUpDate())) {
                deliveryHolder.deliveryDate.setVisibility(View.GONE);
            } else {
                Date date = parser.isoDateFormat.parse(deliveryItem.getPickUpDate());
                deliveryHolder.deliveryDate.setText(context.getResources().getString(R.string.text_pick_up_order_after) + " " + parser.dateTimeFormat.format(date));
                // The line is made visible again explicitly, because a recycled holder may still
                // be hidden from an earlier row that had no date.
                deliveryHolder.deliveryDate.setVisibility(View.VISIBLE);
            }
        } catch (ParseException e) {
            // A pickup date that fails to parse hides the date line; the rest of the row still
            // binds.
            AppLogger.logError(PendingDeliveryAdapter.class.getName(), e);
            deliveryHolder.deliveryDate.setVisibility(View.GONE);
        }
        deliveryHolder.customerName.setText(deliveryItem.getCustomerName());
        // Only the first pickup and first drop address are shown, so each list needs at least
        // one entry.
        deliveryHolder.addressOne.setText(deliveryItem.getPickupAddresses().get(0).getText());
        deliveryHolder.addressTwo.setText(deliveryItem.getDropAddresses().get(0).getText());
        // A DeliveryItem with any status other than 9 gets an empty status line, not a hidden one.
        deliveryHolder.status.setText(getStatusText(deliveryItem.getStatus()));
        // For example, order number 1042 gives the text_order_number string, then " #1042".
        String orderNumber = context.getResources().getString(R.string.text_order_number) + " #" + deliveryItem.getOrderNumber();
        deliveryHolder.orderNumber.setText(orderNumber);
        // The avatar path is appended to a fixed base URL and cropped to a circle. The
        // placeholder shows while loading and on failure.
        ImageLoader.with(activity)
                .load("https://admin.shop.example/" + deliveryItem.getAvatarPath())
                .circleCrop()
                .placeholder(ResourcesCompat.getDrawable(activity.getResources(), R.drawable.placeholder, null))
                .error(ResourcesCompat.getDrawable(activity.getResources(), R.drawable.placeholder, null))
                .into(deliveryHolder.avatar);
    }


    public DeliveryHolder createDeliveryHolder(ViewGroup parent, int viewType) {
        // Kept for bindDelivery, which builds its strings from this context.
        context = parent.getContext();
        // Inflated with attachToRoot false, so RecyclerView adds the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_delivery, parent, false);
        return new DeliveryHolder(view);
    }

    protected class DeliveryHolder extends RecyclerView.ViewHolder {
        CustomFontTextViewTitle customerName;
        CustomFontTextView      deliveryDate, addressTwo, addressOne, status, orderNumber;
        ImageView avatar;

        public DeliveryHolder(View view) {
            super(view);
            this.avatar = (ImageView) view.findViewById(R.id.ivCustomerImage);
            this.customerName = (CustomFontTextViewTitle) view.findViewById(R.id.tvCustomerName);
            this.deliveryDate = (CustomFontTextView) view.findViewById(R.id.tvDeliveryDate);
            this.addressTwo = (CustomFontTextView) view.findViewById(R.id.tvAddressTwo);
            this.addressOne = (CustomFontTextView) view.findViewById(R.id.tvAddressOne);
            this.status = (CustomFontTextView) view.findViewById(R.id.tvDeliveryStatus);
            this.orderNumber = (CustomFontTextView) view.findViewById(R.id.tvOrderNumber);
        }
    }
}
