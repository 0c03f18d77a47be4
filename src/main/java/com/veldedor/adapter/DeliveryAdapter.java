/*
 * Builds the rows of AvailableDeliveryActivity's list of orders, each row describing the first
 * DeliveryItem of its order. For statuses 17, 19 and 21 the row shows the user's name, the user's
 * image and only the destination address. For any other status it shows the store's name, the
 * store's image, and both pickup and destination addresses. Every row also carries a status
 * message and an order number. For statuses 11, 13 and 15 it adds a pick-up-after time taken from
 * the ISO schedule date. Strings are read through the context saved in createDeliveryViewHolder,
 * which RecyclerView calls before any bind.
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
import android.widget.LinearLayout;

import com.veldedor.AvailableDeliveryActivity;
import com.veldedor.component.CustomFontTextView;
import com.veldedor.component.CustomFontTextViewTitle;
import com.veldedor.models.datamodels.DeliveryItem;
import com.veldedor.models.datamodels.DeliveryOrder;
import com.veldedor.parser.ResponseParser;
import com.veldedor.utils.AppLogger;
import com.veldedor.utils.ImageLoader;
import com.grosmiths.provider.R;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;

public class DeliveryAdapter extends RecyclerView.Adapter{

    private ArrayList<DeliveryOrder> orders;
    private AvailableDeliveryActivity activity;
    private ResponseParser parser;
    /**
     * Set from the parent view in createDeliveryViewHolder. bindDelivery uses it for string
     * resources, so it must be set before the first bind.
     */
    private Context context;
    /**
     * Today's date in the parser's ISO format, fixed when the adapter is constructed.
     */
    private String todayText;

    public DeliveryAdapter(AvailableDeliveryActivity activity, ArrayList<DeliveryOrder> availableOrders) {
        orders = availableOrders;
        parser = ResponseParser.getInstance();
        this.activity = activity;
        todayText = parser.isoDateFormat.format(new Date());
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindDelivery((DeliveryViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createDeliveryViewHolder(parent, viewType);
    }

    @Override
    public int getItemCount() {
        return orders.size();
    }

    public void bindDelivery(DeliveryViewHolder viewHolder, int position) {
        // Each order must hold at least one delivery item, or get(0) throws
        // IndexOutOfBoundsException. Items after the first are not shown.
        DeliveryItem item = orders.get(position).getDeliveryItems().get(0);
        try{
            // the pick-up time is only shown while the order has not been picked up yet
            if(!TextUtils.isEmpty(item.getScheduleDate()) && (item.getDeliveryStatus() == 11 ||
                    item.getDeliveryStatus() == 13 ||
                    item.getDeliveryStatus() == 15)){
                // A schedule date that fails to parse hides the date line; the rest of the row
                // still binds.
                Date scheduleDate = parser.isoDateFormat.parse(item.getScheduleDate());
                // Joins the text_pick_up_order_after string, a space, and the schedule date
                // reformatted with the parser's dateTimeFormat.
                String dateText =  context.getResources().getString(R.string.text_pick_up_order_after) + " " +
                        parser.dateTimeFormat.format(scheduleDate);
                viewHolder.deliveryDate.setText(dateText);
                viewHolder.deliveryDate.setVisibility(View.VISIBLE);
            }else {
                viewHolder.deliveryDate.setVisibility(View.GONE);
            }
        }catch (ParseException exception){
            AppLogger.logError(DeliveryAdapter.class.getName(), exception);
            viewHolder.deliveryDate.setVisibility(View.GONE);
        }
        // Each branch below sets the name, the image URL and its address views, and toggles the
        // pickup-address layout. A recycled row therefore never keeps the other branch's layout
        // state.
        String customerName;
        String imageUrl;
        // Both branches read index 0 of the destination addresses, and the store branch also reads
        // index 0 of the pickup addresses. Those lists must be non-empty.
        if(isPickedUpStatus(item.getDeliveryStatus())){
            customerName = item.getUserFirstName() + " " + item.getUserLastName();
            // The item's stored image path is appended to a fixed base URL. The store branch does
            // the same with the store image.
            imageUrl = "https://admin.shop.example/" + item.getUserImage();
            viewHolder.addressTwo.setText(item.getDestinationAddresses().get(0).getAddress());
            viewHolder.addressOneLayout.setVisibility(View.GONE);
        }else{
            customerName = item.getStoreName();
            imageUrl = "https://admin.shop.example/" + item.getStoreImage();
            viewHolder.addressOne.setText(item.getPickupAddresses().get(0).getAddress());
            viewHolder.addressTwo.setText(item.getDestinationAddresses().get(0).getAddress());
            viewHolder.addressOneLayout.setVisibility(View.VISIBLE);
        }
        viewHolder.customerName.setText(customerName);
        // Any status without a case in getStatusText gets an empty string, so the status line
        // shows blank.
        viewHolder.deliveryStatus.setText(getStatusText(item.getDeliveryStatus()));
        // For example, order number 1024 produces the text_order_number string followed by "
        // #1024".
        String orderNumber = context.getResources().getString(R.string.text_order_number) + " #" + item.getOrderNumber();
        viewHolder.orderNumber.setText(orderNumber);
        // The placeholder drawable shows while loading and again if the load fails. dontAnimate
        // drops the transition when the image arrives.
        ImageLoader.with(activity).load(imageUrl)
                .dontAnimate()
                .placeholder(ResourcesCompat.getDrawable(activity.getResources(), R.drawable.placeholder, null))
                .error(ResourcesCompat.getDrawable(activity.getResources(), R.drawable.placeholder, null))
                .into(viewHolder.customerImage);
    }

    public DeliveryViewHolder createDeliveryViewHolder(final ViewGroup parent, int viewType) {
        // Saves the parent's context for bindDelivery. Every holder comes from this method, so the
        // field is set before any bind.
        context = parent.getContext();
        View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_delivery, parent, false);
        DeliveryViewHolder holder = new DeliveryViewHolder(rootView);
        return holder;
    }

    /**
     * Maps the six handled status codes (11, 13, 15, 17, 19, 21) to message strings. Any other
     * code returns "".
     */
    private String getStatusText(int status) {
        String statusText = "";
        switch (status) {
            case 11:
                statusText = activity.getResources().getString(R.string.msg_delivery_man_accepted);
                break;
            case 13:
                statusText = activity.getResources().getString(R.string.msg_delivery_man_coming);
                break;
            case 15:
                statusText = activity.getResources().getString(R.string.msg_delivery_man_arrived);
                break;
            case 17:
                statusText = activity.getResources().getString(R.string.msg_delivery_man_picked_order);
                break;
            case 19:
                statusText = activity.getResources().getString(R.string.msg_delivery_man_started_delivery);
                break;
            case 21:
                statusText = activity.getResources().getString(R.string.msg_delivery_man_arrived_at_destination);
                break;
        }
        return statusText;
    }

    /**
     * Returns true only for 17, 19 and 21, the codes whose rows show the user instead of the
     * store.
     */
    private boolean isPickedUpStatus(int status){
        return status == 17 || status == 19 || status == 21;
    }

    protected class DeliveryViewHolder extends RecyclerView.ViewHolder{
        ImageView customerImage;
        CustomFontTextViewTitle customerName;
        CustomFontTextView deliveryDate, deliveryStatus, addressOne, addressTwo, orderNumber;
        LinearLayout addressOneLayout;

        /**
         * Looks up all row views once per holder, so binding only sets text, visibility and
         * images.
         */
        public DeliveryViewHolder(View view) {
            super(view);
            customerImage = (ImageView) view.findViewById(R.id.ivCustomerImage);
            customerName = (CustomFontTextViewTitle) view.findViewById(R.id.tvCustomerName);
            deliveryDate = (CustomFontTextView) view.findViewById(R.id.tvDeliveryDate);
            addressTwo = (CustomFontTextView) view.findViewById(R.id.tvAddressTwo);
            addressOne = (CustomFontTextView) view.findViewById(R.id.tvAddressOne);
            deliveryStatus = (CustomFontTextView) view.findViewById(R.id.tvDeliveryStatus);
            addressOneLayout = (LinearLayout) view.findViewById(R.id.llAddressOne);
            orderNumber = (CustomFontTextView) view.findViewById(R.id.tvOrderNumber);
        }
    }
}
