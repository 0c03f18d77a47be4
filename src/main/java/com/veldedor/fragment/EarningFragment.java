/*
 * Shows the provider's earnings for one day, starting with today and changed through a date
 * picker. onActivityCreated sets the stored date to today, creates the three lists behind the day,
 * stats and orders views, and loads today's report. loadDailyEarning posts the session token,
 * provider id and chosen date. On success it clears the lists, has the host's helper refill them
 * from the response, rebuilds all three adapters and fills the totals; otherwise it shows the
 * server message with the empty layout. Picking a date updates the stored date and the label, then
 * reloads. The chart and day-earning title stay hidden here.
 */
package com.veldedor.fragment;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.LinearLayout;

import com.veldedor.adapter.AnalyticAdapter;
import com.veldedor.adapter.EarningAdapter;
import com.veldedor.adapter.EarningStatsAdapter;
import com.veldedor.component.CustomFontTextView;
import com.veldedor.component.CustomFontTextViewTitle;
import com.veldedor.models.datamodels.EarningData;
import com.veldedor.models.datamodels.EarningItem;
import com.veldedor.models.responsemodels.DailyEarningResponse;
import com.veldedor.parser.ApiClient;
import com.veldedor.parser.ApiInterface;
import com.veldedor.utils.AppLogger;
import com.veldedor.utils.DialogUtils;
import com.github.mikephil.charting.charts.BarChart;
import com.grosmiths.provider.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The activity field inherited from BaseEarningFragment supplies preferences, date and amount
 * formats, and the response helper.
 */
public class EarningFragment extends BaseEarningFragment {

    private RecyclerView ordersRecycler;
    private RecyclerView analyticsRecycler;
    private LinearLayout dataLayout;
    private RecyclerView dayRecycler;
    private LinearLayout emptyLayout;
    private Calendar calendar;
    /**
     * The date last picked, or today. showDatePicker opens on it, and month is zero-based as
     * Calendar.MONTH gives it, which is also what DatePickerDialog expects.
     */
    private int dayOfMonth;
    private int month;
    private int year;
    private DatePickerDialog.OnDateSetListener dateListener;
    public CustomFontTextView dateView;
    private CustomFontTextViewTitle totalView;
    private CustomFontTextViewTitle priceView;

    private ArrayList<EarningItem> statItems;
    private ArrayList<ArrayList<EarningData>> dayGroups;
    private BarChart chart;
    /**
     * These three lists are created once in onActivityCreated and refilled in place on each
     * successful load.
     */
    private List<Object> listItems;
    private CustomFontTextViewTitle dayEarningView;

    private void setupOrdersList() {
        ordersRecycler.setLayoutManager(new LinearLayoutManager(activity));
        // Every successful load makes a new adapter over the same listItems list.
        ordersRecycler.setAdapter(new EarningStatsAdapter(activity, listItems));
        // Turns off the list's own nested scrolling so it moves with its scrolling parent.
        ordersRecycler.setNestedScrollingEnabled(false);
    }

    private void showDatePicker() {
        DatePickerDialog datePickerDialog = new DatePickerDialog(activity, dateListener, year, month, dayOfMonth);
        datePickerDialog.setTitle(getResources().getString(R.string.text_select_from_date));
        // The picker's maximum is the current time, so future days cannot be chosen.
        datePickerDialog.getDatePicker().setMaxDate(Calendar.getInstance().getTimeInMillis());
        datePickerDialog.show();
    }


    private void setupDayList() {

        dayRecycler.setLayoutManager(new LinearLayoutManager(activity));
        dayRecycler.setAdapter(new EarningAdapter(dayGroups));
        dayRecycler.setNestedScrollingEnabled(false);

    }

    private void setupStatsGrid() {
        // A vertical grid with two columns.
        analyticsRecycler.setLayoutManager(new GridLayoutManager(activity, 2, GridLayoutManager.VERTICAL, false));
        analyticsRecycler.setAdapter(new AnalyticAdapter(statItems));
        analyticsRecycler.setNestedScrollingEnabled(false);

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_earning, container, false);
        dateView = (CustomFontTextView) view.findViewById(R.id.tvOrderDate);
        totalView = (CustomFontTextViewTitle) view.findViewById(R.id.tvOrderTotal);
        priceView = (CustomFontTextViewTitle) view.findViewById(R.id.tvPrice);
        dayRecycler = (RecyclerView) view.findViewById(R.id.rcvOrderEarning);
        analyticsRecycler = (RecyclerView) view.findViewById(R.id.rcvProviderAnalytic);
        ordersRecycler = (RecyclerView) view.findViewById(R.id.rcvOrders);
        dataLayout = (LinearLayout) view.findViewById(R.id.llData);
        emptyLayout = (LinearLayout) view.findViewById(R.id.ivEmpty);
        chart = (BarChart) view.findViewById(R.id.barChart);
        dayEarningView = (CustomFontTextViewTitle) view.findViewById(R.id.tvDayEarning);

        return view;
    }


    /**
     * startDate is sent exactly as given, in helper.dateFormat.
     */
    public void loadDailyEarning( String startDate) {

        // The dialog is hidden in both the response and failure callbacks.
        DialogUtils.showProgressDialog(activity, false);
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("server_token", activity.preferenceHelper.getSessionToken());
            jsonObject.put("provider_id", activity.preferenceHelper.getProviderId());
            jsonObject.put("start_date", startDate);


        } catch (JSONException e) {
            AppLogger.logError(EarningFragment.class.getName(), e);
        }

        Call<DailyEarningResponse> call = ApiClient.getRetrofit().create(ApiInterface.class).getDailyEarning(ApiClient.jsonObjectToBody(jsonObject));
        call.enqueue(new Callback<DailyEarningResponse>() {
            @Override
            public void onResponse(Call<DailyEarningResponse> call, Response<DailyEarningResponse> response) {
                DialogUtils.hideProgressDialog();
                // When checkResponse returns false, the callback stops here with the dialog
                // already hidden and the views unchanged.
                if (!activity.helper.checkResponse(response)) return;
                if (response.body().isSuccess()) {
                    AppLogger.log("DAY_RESPONSE", ApiClient.toJson(response.body()));
                    // All three lists are cleared first so the helper's fill does not append to
                    // the previous day's data.
                    dayGroups.clear();
                    statItems.clear();
                    listItems.clear();
                    activity.helper.fillEarningsReport(response, dayGroups, statItems, listItems,false);

                    setupDayList();
                    setupStatsGrid();
                    setupOrdersList();
                    // The total is prefixed with the currency and no space, so if the currency is
                    // "$" and amountFormat gives "12.50", the view shows "$12.50". The price line
                    // shows only the formatted number.
                    totalView.setText(response.body().getCurrency() + activity.helper.amountFormat.format(response.body().getOrderTotal().getTotal()));

                    priceView.setText(activity.helper.amountFormat.format(response.body().getOrderTotal().getPrice()));
                    dataLayout.setVisibility(View.VISIBLE);
                    emptyLayout.setVisibility(View.GONE);

                } else {
                    // A body reporting no success shows its message and swaps the data layout for
                    // the empty layout.
                    DialogUtils.showMessage(response.body().getMessage(), activity);
                    dataLayout.setVisibility(View.GONE);
                    emptyLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(Call<DailyEarningResponse> call, Throwable t) {
                DialogUtils.hideProgressDialog();
                DialogUtils.showNetworkErrorToast(activity);
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        chart.setVisibility(View.GONE);
        dayEarningView.setVisibility(View.GONE);
        // Today's date seeds the fields the picker opens on.
        calendar = Calendar.getInstance();
        dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
        month = calendar.get(Calendar.MONTH);
        year = calendar.get(Calendar.YEAR);
        dayGroups = new ArrayList<>();
        statItems = new ArrayList<>();
        listItems = new ArrayList<>();
        // Dividers are added once here, not in the setup methods that run on every load, so they
        // do not stack up.
        ordersRecycler.addItemDecoration(new DividerItemDecoration(activity, LinearLayoutManager.VERTICAL));
        analyticsRecycler.addItemDecoration(new DividerItemDecoration(activity, GridLayoutManager.HORIZONTAL));

        // The first load uses today's date in helper.dateFormat.
        loadDailyEarning(activity.helper.dateFormat.format(new Date()));

        // The label is the day number passed through formatDay, a space, then month and year.
        // dayFormat's text is parsed back to an int for that call.
        dateView.setText(DialogUtils.formatDay(Integer.valueOf(activity.helper.dayFormat.format(new Date())))
                + " " + activity.helper.monthYearFormat.format(new Date()));

        dateView.setOnClickListener(this);

        dateListener = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {

                // clear resets every field, including the time, so the picked date is formatted at
                // midnight.
                calendar.clear();
                calendar.set(year, monthOfYear, dayOfMonth);
                // The fields open the next picker on this date.
                EarningFragment.this.year = year;
                month = monthOfYear;
                EarningFragment.this.dayOfMonth = dayOfMonth;
                dateView.setText(DialogUtils.formatDay(dayOfMonth)+" "+
                        activity.helper.monthYearFormat.format(new Date(calendar.getTimeInMillis())));
                    // Reloads for the picked day, in the same date format as the first load.
                    loadDailyEarning(activity.helper.dateFormat.format(calendar.getTime()));

            }
        };

    }



    @Override
    public void onClick(View v) {
        // In this class only the date label registers this listener, and a tap on it opens the
        // picker.
        switch (v.getId()) {
            case R.id.tvOrderDate:
                showDatePicker();
                break;
        }
    }

}
