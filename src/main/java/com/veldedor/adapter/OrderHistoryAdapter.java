/*
 * Shows one flat list in which headers and orders share the items list. A position found in
 * headerPositions turns that Order into a day header that shows only its date. The view type is
 * the layout resource id itself, so onCreateViewHolder inflates it directly. isHeaderViewType lets
 * ScrollListener tell header types apart. Tapping an order row reports its request id back to the
 * owning fragment.
 */
package com.veldedor.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.grosmiths.provider.R;
import com.veldedor.fragment.OrderHistoryFragment;
import com.veldedor.models.datamodels.Order;
import com.veldedor.parser.ResponseParser;
import com.veldedor.utils.AppLogger;
import com.veldedor.utils.ScrollListener;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.TreeSet;

/**
 * The grouped history: a row whose position is in headerPositions is a day header showing its
 * date text; every other row is an order with its time and total, and a tap opens it.
 */
public class OrderHistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements ScrollListener.HeaderTypeProvider {

    private final OrderHistoryFragment fragment;
    private final TreeSet<Integer> headerPositions;
    private final ArrayList<Order> items;

    public OrderHistoryAdapter(OrderHistoryFragment fragment, TreeSet<Integer> headerPositions, ArrayList<Order> items) {
        this.fragment = fragment;
        this.headerPositions = headerPositions;
        this.items = items;
    }

    @Override
    public int getItemViewType(int position) {
        // The layout id serves as the view type, so no mapping table is needed:
        // item_earning_header and item_earning_item are inflated straight from the type.
        return headerPositions.contains(position) ? R.layout.item_earning_header : R.layout.item_earning_item;
    }

    @Override
    public boolean isHeaderViewType(int viewType) {
        return viewType == R.layout.item_earning_header;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The subclass is anonymous because RecyclerView.ViewHolder is abstract. It caches no
        // views, so the views are looked up on every bind.
        return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Header positions also hold an Order in items, so both sets of rows use the same
        // position. For a header, only getDate is read.
        final Order order = items.get(position);
        // The header layout's root view must be a TextView, because its text is set by a direct
        // cast.
        if (isHeaderViewType(holder.getItemViewType())) {
            ((TextView) holder.itemView).setText(order.getDate());
            return;
        }
        ResponseParser parser = ResponseParser.getInstance();
        // The time starts as the raw date string, so a parse failure shows the unformatted value
        // instead of leaving the view empty.
        String time = order.getDate();
        try {
            time = parser.amPmTimeFormat.format(parser.isoDateFormat.parse(time));
        } catch (ParseException e) {
            AppLogger.logError(OrderHistoryAdapter.class.getName(), e);
        }
        ((TextView) holder.itemView.findViewById(R.id.tvName)).setText(time);
        ((TextView) holder.itemView.findViewById(R.id.tvPrice)).setText(parser.amountFormat.format(order.getTotal()));
        // Each bind sets a new listener over the previous one, so a recycled row opens the order
        // that is currently bound to it.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The Order is captured as final, so the tap uses the request id of the order
                // bound when the listener was made.
                fragment.openOrderDetail(order.getRequestId());
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
