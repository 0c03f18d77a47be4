/*
 * Binds one row per order from a list of maps that the caller owns. Each bind reads the map's
 * order_number, total, provider_profit and date keys. It formats the amounts and the time through
 * the shared ResponseParser formats, and puts a string resource from the constructor's context
 * before each value. The list is held by reference, so getItemCount always matches the caller's
 * current list.
 */
package com.veldedor.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.grosmiths.provider.R;
import com.veldedor.component.CustomFontTextView;
import com.veldedor.parser.ResponseParser;
import com.veldedor.utils.AppLogger;

import java.text.ParseException;
import java.util.List;
import java.util.Map;

/**
 * The day's orders as the server lists them in order_list, one row each: order number, completion
 * time, order total and the provider's profit. Gson reads each item as a map of its JSON fields.
 */
public class EarningStatsAdapter extends RecyclerView.Adapter<EarningStatsAdapter.OrderHolder> {
    private Context context;
    /**
     * Items are typed as Object because onBindViewHolder casts each one to a Map. An element that
     * is not a Map throws ClassCastException at bind.
     */
    private List<Object> orders;

    public EarningStatsAdapter(Context context, List<Object> orders) {
        this.context = context;
        this.orders = orders;
    }

    @Override
    public OrderHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new OrderHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_earning_order, parent, false));
    }

    @Override
    public void onBindViewHolder(OrderHolder holder, int position) {
        // The map is read without checks, so a missing key gives null. For the order number that
        // shows as the text "null" after the label.
        Map<?, ?> order = (Map<?, ?>) orders.get(position);
        ResponseParser parser = ResponseParser.getInstance();
        holder.number.setText(context.getString(R.string.text_order_number) + " " + order.get("order_number"));
        // The raw map value goes straight to amountFormat.format, so total and provider_profit
        // must be numbers that the format accepts.
        holder.total.setText(context.getString(R.string.text_total) + " " + parser.amountFormat.format(order.get("total")));
        holder.profit.setText(context.getString(R.string.text_profit) + " " + parser.amountFormat.format(order.get("provider_profit")));
        try {
            // The ISO date string is parsed and then printed as a time of day. If parsing fails,
            // the time view is not set and keeps its previous text.
            holder.time.setText(parser.amPmTimeFormat.format(parser.isoDateFormat.parse((String) order.get("date"))));
        } catch (ParseException e) {
            AppLogger.logError(EarningStatsAdapter.class.getName(), e);
        }
    }

    @Override
    public int getItemCount() {
        return orders.size();
    }

    protected class OrderHolder extends RecyclerView.ViewHolder {
        CustomFontTextView number;
        CustomFontTextView time;
        CustomFontTextView total;
        CustomFontTextView profit;

        public OrderHolder(View view) {
            super(view);
            // Each view is looked up once per holder, so a bind only sets text.
            number = (CustomFontTextView) view.findViewById(R.id.tvOrderNumber);
            time = (CustomFontTextView) view.findViewById(R.id.tvOrderTime);
            total = (CustomFontTextView) view.findViewById(R.id.tvOrderTotal);
            profit = (CustomFontTextView) view.findViewById(R.id.tvOrderProfit);
        }
    }
}
