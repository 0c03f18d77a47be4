/*
 * Shows the provider's past orders grouped under day headers, with an optional from/to date
 * filter. loadOrders posts the date range (empty strings mean unfiltered) with the provider id and
 * token. On a checked response it replaces the orders, then groupOrdersByDate sorts them and
 * flattens them into historyItems, with headerPositions marking the header indexes, and
 * refreshList builds or notifies the adapter. The date pickers store the chosen days in fromMillis
 * and toMillis. Apply needs both of them, while Reset clears them and reloads unfiltered. The
 * toolbar's right icon is installed in onResume, cleared in onPause, and toggles the filter panel
 * between the filter and cancel icons.
 */
package com.veldedor.fragment;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.content.res.AppCompatResources;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.LinearLayout;

import com.veldedor.HistoryDetailActivity;
import com.veldedor.adapter.OrderHistoryAdapter;
import com.veldedor.component.CustomFontTextView;
import com.veldedor.models.datamodels.Order;
import com.veldedor.models.responsemodels.OrdersHistoryResponse;
import com.veldedor.utils.AppLogger;
import com.veldedor.utils.DialogUtils;
import com.veldedor.utils.ScrollListener;
import com.veldedor.parser.ApiClient;
import com.veldedor.parser.ApiInterface;
import com.grosmiths.provider.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.TreeSet;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Uses the inherited activity field for resources, the helper's date formats, the preferences and
 * the toolbar.
 */
public class OrderHistoryFragment extends BaseHomeFragment
{

    /**
     * The date-filter panel. Every checked load response hides it again.
     */
    public LinearLayout filterLayout;
    private SwipeRefreshLayout refreshLayout;
    private CustomFontTextView tvApply, tvReset, tvFromDate, tvToDate;
    private RecyclerView rcvOrderHistory;
    private LinearLayout emptyView;

    /**
     * Swaps the empty view and the list by whether orders is empty. A failed-status response
     * leaves the previous orders in place, so the previous state is shown.
     */
    private void updateEmptyState()
    {
        if (orders.isEmpty())
        {
            emptyView.setVisibility(View.VISIBLE);
            rcvOrderHistory.setVisibility(View.GONE);
        }
        else
        {
            emptyView.setVisibility(View.GONE);
            rcvOrderHistory.setVisibility(View.VISIBLE);
        }
    }

    /**
     * On the first call after a view is created, this attaches a layout manager, an adapter over
     * headerPositions and historyItems, and a scroll listener. Later calls only reset the scroll
     * listener and notify the adapter, because the adapter holds the same list instances that
     * groupOrdersByDate refills.
     */
    private void refreshList()
    {

        groupOrdersByDate();

        if (adapter != null)
        {
            scrollListener.reset();
            adapter.notifyDataSetChanged();
        }
        else
        {
            rcvOrderHistory.setLayoutManager(new LinearLayoutManager(activity));
            adapter = new OrderHistoryAdapter(OrderHistoryFragment.this, headerPositions, historyItems);
            rcvOrderHistory.setAdapter(adapter);
            scrollListener = new ScrollListener();
            rcvOrderHistory.addOnScrollListener(scrollListener);
        }
    }

    /**
     * Public so the adapter, which receives this fragment, can open an order. The id travels under
     * the extra key "order_id".
     */
    public void openOrderDetail(String requestId)
    {

        Intent intent = new Intent(activity, HistoryDetailActivity.class);
        intent.putExtra("order_id", requestId);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_order_history, container, false);
        filterLayout = (LinearLayout) view.findViewById(R.id.llDateFilter);
        tvApply = (CustomFontTextView)view.findViewById(R.id.tvApply);
        tvReset = (CustomFontTextView)view.findViewById(R.id.tvReset);
        tvFromDate = (CustomFontTextView)view.findViewById(R.id.tvFromDate);
        tvToDate = (CustomFontTextView)view.findViewById(R.id.tvToDate);
        rcvOrderHistory = (RecyclerView) view.findViewById(R.id.rcvOrderHistory);
        emptyView = (LinearLayout) view.findViewById(R.id.ivEmpty);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.srlOrdersHistory);
        // Clearing these when a new view is inflated makes refreshList build a fresh adapter and
        // listener for the new RecyclerView instead of notifying ones tied to the old view.
        adapter = null;
        scrollListener = null;
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        activity.setToolbarTitle(activity.getResources().getString(R.string.text_history));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        tvToDate.setOnClickListener(this);
        tvFromDate.setOnClickListener(this);
        tvReset.setOnClickListener(this);
        tvApply.setOnClickListener(this);

        // The lists are created before the first load so the response callback and
        // groupOrdersByDate never see null collections.
        uniqueDates = new ArrayList<Date>();
        headerPositions = new TreeSet<Integer>();
        historyItems = new ArrayList<Order>();
        orders = new ArrayList<Order>();
        // The first load is unfiltered.
        loadOrders("","");
        calendar = Calendar.getInstance();
        // Today's day, month and year become the initial selection of both date pickers, and they
        // are not changed afterwards.
        dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
        month = calendar.get(Calendar.MONTH);
        year = calendar.get(Calendar.YEAR);

        fromDateListener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int selectedYear, int selectedMonth, int selectedDay) {
                // clear() removes the time of day, so fromMillis is the start of the chosen day in
                // the default time zone. The same calendar is shared with the to-date listener.
                calendar.clear();
                calendar.set(selectedYear, selectedMonth, selectedDay);
                fromMillis = calendar.getTimeInMillis();
                hasFromDate = true;
                tvFromDate.setText(activity.helper.shortDateFormat.format(calendar.getTime()));
            }
        };

        toDateListener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int selectedYear, int selectedMonth, int selectedDay) {
                calendar.clear();
                calendar.set(selectedYear, selectedMonth, selectedDay);
                // Stored the same way as the from date. A nonzero toMillis is what Apply checks
                // for.
                toMillis = calendar.getTimeInMillis();
                hasToDate = true;
                tvToDate.setText(activity.helper.shortDateFormat.format(calendar.getTime()));
            }
        };

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull-to-refresh always reloads unfiltered, whatever dates are set.
                loadOrders("","");
            }
        });

    }

    @Override
    public void onResume()
    {
        super.onResume();
        // This fragment is passed as the icon's click listener, and onClick toggles the filter for
        // ivToolbarRightIcon.
        activity.setToolbarRightIcon(R.drawable.ic_icon_filter,this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clears the icon so screens shown after this one do not keep the filter icon.
        activity.toolbarRightIcon.setImageDrawable(null);
    }

    //load list of order
    private void loadOrders(String fromDate,String toDate) {

        // The spinner stops when any answer or failure arrives.
        refreshLayout.setRefreshing(true);
        JSONObject object = new JSONObject();
        try {
            // Empty strings for both dates request the unfiltered history.
            object.put("start_date", fromDate);
            object.put("end_date", toDate);
            object.put("provider_id", activity.preferenceHelper.getProviderId());
            object.put("server_token", activity.preferenceHelper.getSessionToken());

        } catch (JSONException e) {
            // The request is still sent after a JSONException, with whichever fields were added
            // before it.
            AppLogger.logError(OrderHistoryFragment.class.getName(),e);
        }
        ApiInterface apiInterface = ApiClient.getRetrofit().create(ApiInterface.class);
        Call<OrdersHistoryResponse> call = apiInterface.getOrdersHistory(ApiClient.jsonObjectToBody(object));
        call.enqueue(new Callback<OrdersHistoryResponse>() {
            @Override
            public void onResponse(Call<OrdersHistoryResponse> call, final Response<OrdersHistoryResponse> response) {
                refreshLayout.setRefreshing(false);
                if (activity.helper.checkResponse(response)) {
                    if (response.body().isStatus()) {
                        orders.clear();
                        // The server list replaces the previous one entirely. Filtered and
                        // unfiltered loads share this one list.
                        orders.addAll(response.body().getOrders());

                    } else {
                        DialogUtils.showMessage(response.body().getErrorMessage(), activity);

                    }
                    updateEmptyState();
                    refreshList();
                    // After every checked response, including one from Apply, the filter panel
                    // closes and the icon returns to the filter icon.
                    filterLayout.setVisibility(View.GONE);
                    activity.toolbarRightIcon.setImageDrawable(AppCompatResources.getDrawable(activity,R.drawable.ic_icon_filter));
                }
            }

            @Override
            public void onFailure(Call<OrdersHistoryResponse> call, Throwable t) {
                // A failure only stops the spinner and shows a toast. The current list and filter
                // state are unchanged.
                AppLogger.logError(OrderHistoryFragment.class.getName(),t);
                refreshLayout.setRefreshing(false);
                DialogUtils.showNetworkErrorToast(activity);
            }
        });
    }

    /**
     * The raw orders from the last successful response, which the sort in groupOrdersByDate
     * reorders in place.
     */
    private ArrayList<Order> orders;
    private int dayOfMonth;
    private int month;
    private int year;
    private Calendar calendar;
    private DatePickerDialog.OnDateSetListener fromDateListener;
    private DatePickerDialog.OnDateSetListener toDateListener;
    /**
     * Zero means no date has been chosen. Apply requires both values above zero, and Reset sets
     * them back to zero.
     */
    private long fromMillis;
    private long toMillis;
    /**
     * These flags only set the bounds of the opposite picker.
     */
    private boolean hasFromDate,hasToDate;
    /**
     * The distinct days of the orders in first-seen order, rebuilt on each grouping.
     */
    private ArrayList<Date> uniqueDates;
    /**
     * Indexes within historyItems that hold header items. A TreeSet keeps them sorted and unique.
     */
    private TreeSet<Integer> headerPositions;
    /**
     * The flattened list the adapter shows, with header items and orders interleaved.
     */
    private ArrayList<Order> historyItems;
    private OrderHistoryAdapter adapter;
    private ScrollListener scrollListener;

    // Compares two order dates by day, later day first.
    private int compareDates(String firstDateStr, String secondDateStr){
        // Stays 0 when parsing fails, so an unparsable date compares equal to every other date.
        int compareDateByDate = 0;
        try {
            SimpleDateFormat isoFormat = activity.helper.isoDateFormat;
            SimpleDateFormat dayKeyFormat = activity.helper.dateFormat;
            firstDateStr = dayKeyFormat.format(isoFormat.parse(firstDateStr));
            secondDateStr = dayKeyFormat.format(isoFormat.parse(secondDateStr));
            // The formatted strings are compared in reverse order. This sorts by day only if
            // dateFormat's text sorts in date order.
            compareDateByDate = secondDateStr.compareTo(firstDateStr);

        }  catch (ParseException e) {
            AppLogger.logError(OrderHistoryFragment.class.getName(),e);
        }

        return compareDateByDate;
    }

    // Builds the list shown by the adapter: a date header item followed by that day's orders.
    private void groupOrdersByDate() {
        // All three collections are cleared so each load rebuilds the grouping from scratch.
        historyItems.clear();
        uniqueDates.clear();
        headerPositions.clear();
        try {
            SimpleDateFormat sdf = activity.helper.shortDateFormat;
            Calendar cal = Calendar.getInstance();
            // Collections.sort is stable, so orders from the same day keep the order the server
            // sent them in.
            Collections.sort(orders, new Comparator<Order>() {

                @Override
                public int compare(Order o1, Order o2) {

                    return compareDates(o1.getDate(), o2.getDate());
                }
            });
            // Days (ISO dates keyed by their shortDateFormat day) are deduplicated. uniqueDates keeps first-seen
            // order, which follows the sort, so headers run latest day first.
            HashSet<Date> seenDays = new HashSet<>();
            for (int i=0;i<orders.size();i++){
                AppLogger.log(OrderHistoryFragment.class.getName(),orders.get(i).getDate()+"");
                // Parsing the ISO string, formatting it with shortDateFormat and parsing it back
                // yields a Date holding only what shortDateFormat keeps. HashSet.add returns false
                // for a day already present, so two orders at different times on one day add that
                // day once.
                if(seenDays.add(sdf.parse(sdf.format(activity.helper.isoDateFormat.parse(orders.get(i).getDate()))))){
                    uniqueDates.add(sdf.parse(sdf.format(activity.helper.isoDateFormat.parse(orders.get(i).getDate()))));
                }
            }
            // For days A with orders a1 and a2 and day B with b1, this produces historyItems
            // [header A, a1, a2, header B, b1] and headerPositions {0, 3}.
            for (int i = 0; i < uniqueDates.size(); i++) {
                cal.setTime(uniqueDates.get(i));
                // A header is a plain Order whose only field set is the formatted day, which the
                // adapter can tell apart by its index in headerPositions.
                Order dateHeader = new Order();
                dateHeader.setDate(sdf.format(uniqueDates.get(i)));
                historyItems.add(dateHeader);
                headerPositions.add(historyItems.size() - 1);
                // Every order is scanned again for each day, so the cost grows as days times
                // orders.
                for (int j = 0; j < orders.size(); j++) {
                    Calendar orderDay = Calendar.getInstance();
                    orderDay.setTime(sdf.parse(sdf.format(activity.helper.isoDateFormat.parse(orders.get(j).getDate()))));
                    if (cal.getTime().compareTo(orderDay.getTime()) == 0) {
                        historyItems.add(orders.get(j));
                    }
                }
            }
        }catch (ParseException e){
            // A ParseException stops the grouping at that point, and historyItems keeps whatever
            // was added before it.
            AppLogger.logError(OrderHistoryFragment.class.getName(),e);
        }
    }

    private void showFromDatePicker() {
        // The dialog opens on today's date held in year, month and dayOfMonth.
        DatePickerDialog dialog = new DatePickerDialog(activity, fromDateListener, year, month, dayOfMonth);
        dialog.setTitle(getResources().getString(R.string.text_select_from_date));

        // With a to date set, the upper bound is that date. Otherwise it is now.
        if (hasToDate) {
            dialog.getDatePicker().setMaxDate(toMillis);
        }else {
            dialog.getDatePicker().setMaxDate(Calendar.getInstance().getTimeInMillis());
        }
        dialog.show();
    }

    private void showToDatePicker() {
        DatePickerDialog dialog = new DatePickerDialog(activity, toDateListener, year, month, dayOfMonth);
        dialog.setTitle(getResources().getString(R.string.text_select_to_date));
        // The to date can never be in the future, and once a from date is chosen it cannot be
        // earlier than that day.
        if (hasFromDate) {
            dialog.getDatePicker().setMaxDate(System.currentTimeMillis());
            dialog.getDatePicker().setMinDate(fromMillis);
        } else {
            dialog.getDatePicker().setMaxDate(System.currentTimeMillis());
        }
        dialog.show();
    }

    private void resetDateFilter(){
        // Resets the flags, labels and stored millis so the pickers lose their bounds and Apply
        // again requires two new dates. year, month and dayOfMonth are left as they were.
        hasFromDate = hasToDate = false;
        tvToDate.setText(getResources().getString(R.string.text_to));
        tvFromDate.setText(getResources().getString(R.string.text_from));
        toMillis = fromMillis = 0;
        calendar.setTimeInMillis(System.currentTimeMillis());
    }

    private void toggleFilter(){
        // A visible panel is hidden with the filter icon restored. A hidden panel is shown with
        // the cancel icon.
        if (filterLayout.getVisibility() == View.VISIBLE){
            filterLayout.setVisibility(View.GONE);
            activity.toolbarRightIcon.setImageDrawable(AppCompatResources.getDrawable(activity,R.drawable.ic_icon_filter));
        }else {
            filterLayout.setVisibility(View.VISIBLE);
            activity.toolbarRightIcon.setImageDrawable(AppCompatResources.getDrawable(activity,R.drawable.ic_cancel));
        }
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.tvToDate:
                showToDatePicker();
                break;
            case R.id.tvFromDate:
                showFromDatePicker();
                break;
            case R.id.tvApply:
                String fromDate,toDate;
                // Both dates must be chosen. They are formatted with dateFormat for the request,
                // and otherwise a message is shown and nothing loads.
                if (fromMillis > 0 && toMillis > 0){
                    fromDate = activity.helper.dateFormat.format(new Date(fromMillis));
                    toDate = activity.helper.dateFormat.format(new Date(toMillis));
                }else {
                    DialogUtils.showMessage(activity.getResources().getString(R.string.msg_plz_select_valid_date),activity);
                    return;
                }

                loadOrders(fromDate,toDate);
                break;
            case R.id.tvReset:
                // Reset clears the filter and immediately reloads the unfiltered history.
                resetDateFilter();
                loadOrders("","");
                break;
            case R.id.ivToolbarRightIcon:
                toggleFilter();
                break;
        }
    }

}
