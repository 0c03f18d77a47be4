/*
 * Shows one week of earnings. On start, it gets the default range from DateHelper and calls
 * loadWeeklyEarning, which posts the range with the session token and provider id. A successful
 * response refills three shared lists through helper.fillEarningsReport. It then rebuilds the
 * order list and analytic grid adapters, sets the totals, and passes weekDayItems to the bar
 * chart. weekDayItems is the only link between the chart and the data: bar i, its axis label and a
 * tap on it all read element i. Tapping the date text opens a week picker limited to three years.
 * Tapping a bar sends that day to the EarningFragment on page 0.
 */
package com.veldedor.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.veldedor.adapter.AnalyticAdapter;
import com.veldedor.adapter.EarningAdapter;
import com.veldedor.adapter.WeekDateAdapter;
import com.veldedor.component.CustomFontTextView;
import com.veldedor.component.CustomFontTextViewTitle;
import com.veldedor.listener.OnItemClickListener;
import com.veldedor.listener.RecyclerItemClickListener;
import com.veldedor.models.datamodels.EarningItem;
import com.veldedor.models.datamodels.EarningData;
import com.veldedor.models.responsemodels.DailyEarningResponse;
import com.veldedor.parser.ApiClient;
import com.veldedor.parser.ApiInterface;
import com.veldedor.utils.AppLogger;
import com.veldedor.utils.DateHelper;
import com.veldedor.utils.DialogUtils;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.grosmiths.provider.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Weekly earnings tab. It fetches a date range, fills the order list, the analytic grid and a bar
 * chart, and a tap on a bar opens that day on the first pager tab.
 */
public class WeeklyEarningFragment extends BaseEarningFragment {
    private CustomFontTextView dateText;
    private CustomFontTextViewTitle orderTotal;
    private RecyclerView rcvOrderList;
    private RecyclerView rcvAnalytics;
    /**
     * Order rows grouped for EarningAdapter. They are cleared and refilled on each successful load
     * and are read by the adapter that setupOrderList creates.
     */
    private ArrayList<ArrayList<EarningData>> earningItems;
    /**
     * Cells for the two-column analytic grid. They are refilled on the same schedule as
     * earningItems.
     */
    private ArrayList<EarningItem> analyticItems;
    /**
     * Created in onActivityCreated. It supplies the default range and the week lists for each year
     * in the picker.
     */
    private DateHelper dateHelper;
    private CustomFontTextViewTitle priceText;
    private BarChart barChart;
    /**
     * One entry per day of the range, in bar order. Typed as Object but read back as EarningItem
     * by the chart code.
     */
    private List<Object> weekDayItems;
    private CustomFontTextViewTitle ordersTitle;
    /**
     * dataLayout and emptyLayout are always toggled in opposite directions, so exactly one of them
     * shows after a response.
     */
    private LinearLayout dataLayout;
    private LinearLayout emptyLayout;
    private CustomFontTextViewTitle dayEarningText;


    /**
     * load the earning details of the selected date range
     */
    private void loadWeeklyEarning(Date start, Date end) {
        // The range is shown with shortDateFormat but sent with dateFormat. The two formats are
        // separate, so changing one does not change the other.
        String startDate = activity.helper.shortDateFormat.format(start);
        String endDate = activity.helper.shortDateFormat.format(end);
        // The label reads start, " - ", end, both in shortDateFormat.
        dateText.setText(startDate + " - " + endDate);
        // The progress dialog is shown before the request and hidden first thing in both
        // onResponse and onFailure.
        DialogUtils.showProgressDialog(activity, false);
        JSONObject object = new JSONObject();
        try {
            object.put("server_token", activity.preferenceHelper.getSessionToken());
            object.put("provider_id", activity.preferenceHelper.getProviderId());
            // The server gets both ends of the range as dateFormat strings.
            object.put("start_date", activity.helper.dateFormat.format(start));
            object.put("end_date", activity.helper.dateFormat.format(end));
        } catch (JSONException e) {
            // A JSONException is only logged, and the request is still sent with whatever fields
            // were put.
            AppLogger.logError(WeeklyEarningFragment.class.getName(), e);
        }
        // Retrofit delivers these callbacks on the Android main thread, so they update views
        // directly.
        ApiClient.getRetrofit().create(ApiInterface.class).getWeeklyEarning(ApiClient.jsonObjectToBody(object)).enqueue(new Callback<DailyEarningResponse>() {
            @Override
            public void onResponse(Call<DailyEarningResponse> call, Response<DailyEarningResponse> response) {
                DialogUtils.hideProgressDialog();
                // If checkResponse fails, this returns with the progress dialog already hidden and
                // the screen left as it was.
                if (!activity.helper.checkResponse(response)) return;
                AppLogger.log("WEEK_RESPONSE", ApiClient.toJson(response.body()));
                if (response.body().isSuccess()) {
                    // All three lists are cleared before fillEarningsReport, so a new range replaces
                    // the previous week instead of adding to it.
                    earningItems.clear();
                    analyticItems.clear();
                    weekDayItems.clear();
                    // Every element put into weekDayItems must be an EarningItem. setChartData,
                    // DayAxisFormatter and the chart tap listener all cast to it.
                    activity.helper.fillEarningsReport(response, earningItems, analyticItems, weekDayItems, true);
                    setupOrderList();
                    setupAnalyticList();
                    // The server's prefix is joined to the formatted amount with no space between
                    // them.
                    orderTotal.setText(response.body().getPrefix() + activity.helper.amountFormat.format(response.body().getSummary().getOrderTotal()));
                    // The price total is shown without the prefix.
                    priceText.setText(activity.helper.amountFormat.format(response.body().getSummary().getPrice()));
                    dataLayout.setVisibility(View.VISIBLE);
                    emptyLayout.setVisibility(View.GONE);
                    setChartData(weekDayItems);
                } else {
                    // On an unsuccessful response the data is hidden, but the three lists keep the
                    // previous week until the next success clears them.
                    DialogUtils.showMessage(response.body().getMessage(), activity);
                    dataLayout.setVisibility(View.GONE);
                    emptyLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(Call<DailyEarningResponse> call, Throwable t) {
                DialogUtils.hideProgressDialog();
                AppLogger.logError(WeeklyEarningFragment.class.getName(), t);
                // A network failure only shows a toast. Both layouts and the chart stay as they
                // were.
                DialogUtils.showNetworkErrorToast(activity);
            }
        });

    }

    /**
     * Labels each bar's value with the same amountFormat used for the totals above the chart.
     */
    public class ValueAmountFormatter implements IValueFormatter {
        @Override
        public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
            // Chart values arrive as floats, so the format gets a float, not the original string
            // amount.
            return activity.helper.amountFormat.format(value);

        }
    }

    private void setChartData(List<Object> dayItems) {
        // Builds one BarEntry per day. For example, amounts "120", "-15" and "0" give bars at x 0,
        // 1 and 2 and set hasNegative.
        ArrayList<BarEntry> values = new ArrayList<>();
        boolean hasNegative = false;
        for (int i = 0; i < dayItems.size(); i++) {
            EarningItem earningItem = (EarningItem) dayItems.get(i);
            // A null amount throws NullPointerException and non-numeric text throws
            // NumberFormatException. Neither is caught, so the chart update stops.
            float val = Float.parseFloat(earningItem.getAmount());
            // Once a negative value is found, later values skip the comparison.
            if (!hasNegative && val < 0) {
                hasNegative = true;
            }
            // A bar's x is its list index, so bar i maps to weekDayItems.get(i) in the axis
            // formatter and the tap listener.
            values.add(new BarEntry(i, val));
        }
        // The axis setup depends only on whether the loop above met any amount below zero.
        configureAxes(hasNegative);
        BarDataSet dataSet;
        // Once the chart holds a data set, it is reused with the new values. Only the first load
        // builds a BarDataSet and BarData with the value formatter.
        if (barChart.getData() != null &&
                barChart.getData().getDataSetCount() > 0) {
            dataSet = (BarDataSet) barChart.getData().getDataSetByIndex(0);
            // setValues replaces the old entries. notifyDataChanged recomputes BarData's minimum
            // and maximum, and notifyDataSetChanged then updates the chart's own bounds. Without
            // these calls the axes keep the old week's range.
            dataSet.setValues(values);
            barChart.getData().notifyDataChanged();
            barChart.notifyDataSetChanged();
        } else {
            dataSet = new BarDataSet(values, "");
            // The formatter, icons and colour are set only when the data set is created. A reused
            // data set keeps them.
            dataSet.setValueFormatter(new ValueAmountFormatter());
            dataSet.setDrawIcons(false);
            dataSet.setColor(ContextCompat.getColor(activity, R.color.color_app_chart_bar));
            ArrayList<IBarDataSet> dataSets = new ArrayList<>();
            dataSets.add(dataSet);
            BarData data = new BarData(dataSets);
            data.setValueTextSize(10f);
            // Each bar takes 0.9 of the one-unit spacing between x values, which leaves a small
            // gap between neighbouring bars.
            data.setBarWidth(0.90f);
            barChart.setData(data);
        }
        barChart.invalidate();
        // The bars animate upward over 2000 ms on every load, including reloads from the picker.
        barChart.animateY(2000);
    }


    private void configureAxes(boolean hasNegative) {
        // With negatives, resetAxisMinimum lets the chart take the minimum from the data. It also
        // clears a 0 pinned by an earlier all-positive week. Without negatives, the minimum is
        // pinned at 0 so bars start from the baseline.
        if (hasNegative) {
            barChart.getAxisRight().resetAxisMinimum();
            barChart.getAxisLeft().resetAxisMinimum();
        } else {
            barChart.getAxisRight().setAxisMinimum(0f);
            barChart.getAxisLeft().setAxisMinimum(0f);
        }
    }

    /**
     * Turns an x value on the axis into the date label of the bar at that index.
     */
    private class DayAxisFormatter implements IAxisValueFormatter {
        private com.github.mikephil.charting.charts.BarLineChartBase<?> chart;

        public DayAxisFormatter(com.github.mikephil.charting.charts.BarLineChartBase<?> chart) {
            this.chart = chart;
        }

        @Override
        public String getFormattedValue(float value, AxisBase axis) {
            // Logs every x value the axis asks to label.
            AppLogger.log("VALUE", "" + value);
            EarningItem item;
            // A value that rounds past the last index takes the label of the last bar. Values that
            // round to a valid index use their own entry.
            if (Math.round(value) > weekDayItems.size() - 1) {
                // past the last entry, fall back to the last one
                int diff = Math.round(value) - (weekDayItems.size() - 1);
                // For example, with 7 days and value 8.2: round gives 8, diff is 8 - 6 = 2, and
                // the index is 8 - 2 = 6, the last day.
                item = (EarningItem) weekDayItems.get(Math.round(value) - diff);

            } else item = (EarningItem) weekDayItems.get(Math.round(value));
            return formatDayLabel(item.getDate());

        }

    }


    /**
     * show the dialog to pick a week of the current or the previous years
     */
    private void showWeekPicker() {
        // calender moves with the year arrows, while maxCalender stays at the current moment as
        // the bound for both arrows.
        final ArrayList weeks = new ArrayList<>();
        // Both calendars start at the current moment. Only calender changes afterwards.
        final Calendar calender = Calendar.getInstance();
        final Calendar maxCalender = Calendar.getInstance();
        // The picker opens on the weeks of the current year.
        weeks.addAll(dateHelper.getWeeks(calender.get(Calendar.YEAR)));
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_calender_weekly);
        RecyclerView rcvCalender = dialog.findViewById(R.id.rcvCalender);
        rcvCalender.setLayoutManager(new LinearLayoutManager(activity));
        // The arrow handlers refill this same weeks list object that the adapter holds, then call
        // clearSelection.
        final WeekDateAdapter adapter = new WeekDateAdapter(activity, weeks);
        rcvCalender.setAdapter(adapter);
        rcvCalender.addOnItemTouchListener(new RecyclerItemClickListener(activity, rcvCalender, new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // A tap only marks the week as selected. Loading waits for the confirm button.
                adapter.selectPosition(position);
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        }));
        final CustomFontTextView tvYear = dialog.findViewById(R.id.tvYear);
        tvYear.setText(String.valueOf(calender.get(Calendar.YEAR)));
        dialog.findViewById(R.id.ivMax).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In the current year Y, year + 1 is Y + 1, which is above the bound, so the
                // forward arrow does nothing there.
                int year = calender.get(Calendar.YEAR) + 1;
                // Forward navigation stops at the current year, so later years are never offered.
                if (year <= maxCalender.get(Calendar.YEAR)) {
                    calender.set(Calendar.YEAR, year);
                    tvYear.setText(String.valueOf(calender.get(Calendar.YEAR)));
                    weeks.clear();
                    weeks.addAll(dateHelper.getWeeks(year));
                    adapter.clearSelection();
                }
            }
        });
        dialog.findViewById(R.id.ivMin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For example, starting at Y, the first tap goes to Y - 1 and the second to Y - 2.
                // A third would try Y - 3, which fails the check.
                int year = calender.get(Calendar.YEAR) - 1;
                // For current year Y the lowest year reachable is Y - 2, so the picker spans three
                // years.
                if (year > (maxCalender.get(Calendar.YEAR) - 3)) {
                    calender.set(Calendar.YEAR, year);
                    tvYear.setText(String.valueOf(calender.get(Calendar.YEAR)));
                    weeks.clear();
                    weeks.addAll(dateHelper.getWeeks(year));
                    adapter.clearSelection();
                }
            }
        });

        dialog.findViewById(R.id.btnDialogAlertRight).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a selected week, confirm only shows an alert and the dialog stays open.
                if (adapter.getSelectedWeek() != null) {
                    // Index 0 is taken as the start of the week and index 1 as the end.
                    ArrayList<Date> range = adapter.getSelectedWeek().getDates();
                    loadWeeklyEarning(range.get(0), range.get(1));
                    // The dialog is dismissed after the request is started, and the progress
                    // dialog from loadWeeklyEarning then shows.
                    dialog.dismiss();
                } else
                    DialogUtils.showMessage(activity.getResources().getString(R.string.msg_plz_select_date), activity);

            }
        });

        dialog.findViewById(R.id.btnDialogAlertLeft).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        // The dialog is not cancelable, so it closes only through its two buttons.
        dialog.setCancelable(false);
        dialog.show();

    }

    /**
     * setup bar chart
     *
     */
    private void setupChart() {
        // Zooming, scaling and double-tap zoom are turned off, so a tap on a bar selects it and
        // does not change the view.
        barChart.setDrawBarShadow(false);
        barChart.setDrawValueAboveBar(true);
        barChart.getDescription().setEnabled(false);
        // Value labels are drawn as long as fewer than 60 bars are visible.
        barChart.setMaxVisibleValueCount(60);
        barChart.setPinchZoom(false);
        barChart.setDrawGridBackground(false);
        barChart.setDoubleTapToZoomEnabled(false);
        barChart.setScaleEnabled(false);
        barChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onNothingSelected() {

            }

            @Override
            public void onValueSelected(Entry e, Highlight h) {
                // Bars were created with x equal to their index, so the rounded value indexes
                // weekDayItems.
                EarningItem earningItem = (EarningItem) weekDayItems.get(Math.round(e.getX()));
                // Passes the day's ISO date string, which selectDate parses.
                selectDate(earningItem.getDate());
            }
        });
        com.github.mikephil.charting.components.XAxis xAxis = barChart.getXAxis();
        xAxis.setPosition(com.github.mikephil.charting.components.XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        // A granularity of 1 keeps labels on whole x values, one per bar. DayAxisFormatter turns
        // each into a day label.
        xAxis.setGranularity(1f);
        xAxis.setLabelCount(7);
        // Labels are made by DayAxisFormatter, which reads weekDayItems when the chart draws.
        xAxis.setValueFormatter(new DayAxisFormatter(barChart));
        com.github.mikephil.charting.components.YAxis axisLeft = barChart.getAxisLeft();
        // force is false, so 8 is only a target and the axis may choose fewer labels to keep round
        // steps.
        axisLeft.setLabelCount(8, false);
        axisLeft.setDrawGridLines(false);
        axisLeft.setPosition(com.github.mikephil.charting.components.YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        // Keeps 15 percent of space above the tallest bar so its value label, drawn above the bar,
        // fits.
        axisLeft.setSpaceTop(15f);
        com.github.mikephil.charting.components.YAxis rightAxis = barChart.getAxisRight();
        rightAxis.setEnabled(false);
        rightAxis.setDrawGridLines(false);
        rightAxis.setLabelCount(8, false);
        rightAxis.setSpaceTop(15f);
        com.github.mikephil.charting.components.Legend legend = barChart.getLegend();
        legend.setEnabled(false);
        legend.setVerticalAlignment(com.github.mikephil.charting.components.Legend.LegendVerticalAlignment.BOTTOM);
        legend.setHorizontalAlignment(com.github.mikephil.charting.components.Legend.LegendHorizontalAlignment.LEFT);
        legend.setOrientation(com.github.mikephil.charting.components.Legend.LegendOrientation.HORIZONTAL);
        legend.setDrawInside(false);
        legend.setForm(com.github.mikephil.charting.components.Legend.LegendForm.SQUARE);
        legend.setFormSize(9f);
        legend.setTextSize(11f);
        legend.setXEntrySpace(4f);
    }

    /**
     * setup order daily earning list
     */
    private void setupOrderList() {
        rcvOrderList.setLayoutManager(new LinearLayoutManager(activity));
        // A new EarningAdapter over the same earningItems list is set on every successful load.
        rcvOrderList.setAdapter(new EarningAdapter(earningItems));
        // Turns off nested scrolling so this list does not scroll by itself inside its scrolling
        // parent.
        rcvOrderList.setNestedScrollingEnabled(false);
    }

    /**
     * select the date received from the chart and display
     * the daily earning of that day at the 1st tab
     */
    private void selectDate(String date) {
        // Page 0 of the pager must be an EarningFragment, or this cast throws ClassCastException.
        EarningFragment fragment = (EarningFragment) activity.pagerAdapter.getItem(0);
        try {
            // Bar dates come as ISO strings and are parsed with the same isoDateFormat that
            // formatDayLabel uses.
            Date mDate = activity.helper.isoDateFormat.parse(date);
            // The check below compares dateFormat strings as text. That matches the order of days
            // only if dateFormat puts year, then month, then day at fixed width.
            Date today = new Date();
            // Days up to and including today switch tabs. Taps on later days do nothing.
            if (activity.helper.dateFormat.format(mDate).compareTo(activity.helper.dateFormat.format(today)) <= 0) {
                // The day is loaded on the first tab before the page switch, so the tab opens with
                // the request already running.
                fragment.loadDailyEarning(activity.helper.dateFormat.format(mDate));
                // For example, dayFormat giving "5" becomes DialogUtils.formatDay(5), then a
                // space, then the monthYearFormat text.
                String formatDate = activity.helper.dayFormat.format(mDate);
                // The dayFormat output must be numeric for Integer.valueOf. A
                // NumberFormatException is not caught here, since only ParseException is.
                formatDate = DialogUtils.formatDay(Integer.valueOf(formatDate)) + " " + activity.helper.monthYearFormat.format(mDate);
                fragment.dateView.setText(formatDate);
                // The pager changes page only after the first tab's data and date label are set.
                activity.viewPager.setCurrentItem(0);
            }
        } catch (ParseException e) {
            AppLogger.logError(WeeklyEarningFragment.class.getName(), e);
        }
    }

    /**
     * convert the date from source format to destination format
     */
    private String formatDayLabel(String strDate) {
        // Locale.US keeps the month abbreviation the same whatever the device locale. The leading
        // space is part of the label. On a parse failure the label is the empty string.
        SimpleDateFormat toDate = new SimpleDateFormat(" d MMM", Locale.US);
        String day = "";
        try {
            // For example, an ISO date on the third of March gives " 3 Mar".
            day = toDate.format((activity.helper.isoDateFormat).parse(strDate));
        } catch (ParseException e) {
            AppLogger.logError(WeeklyEarningFragment.class.getSimpleName(), e);
        }
        return day;
    }

    /**
     * setup analytic list
     */
    private void setupAnalyticList() {
        // The analytic cells are laid out in a vertical grid of two columns.
        rcvAnalytics.setLayoutManager(new GridLayoutManager(activity, 2, GridLayoutManager.VERTICAL, false));
        rcvAnalytics.setAdapter(new AnalyticAdapter(analyticItems));
        rcvAnalytics.setNestedScrollingEnabled(false);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_earning, container, false);
        dateText = view.findViewById(R.id.tvOrderDate);
        orderTotal = view.findViewById(R.id.tvOrderTotal);
        priceText = view.findViewById(R.id.tvPrice);
        rcvOrderList = view.findViewById(R.id.rcvOrderEarning);
        rcvAnalytics = view.findViewById(R.id.rcvProviderAnalytic);
        ordersTitle = view.findViewById(R.id.tvOrdersTitle);
        // The payment block of the shared fragment_earning layout is hidden in this weekly view.
        view.findViewById(R.id.llOrderPayment).setVisibility(View.GONE);
        dataLayout = view.findViewById(R.id.llData);
        emptyLayout = view.findViewById(R.id.ivEmpty);
        barChart = view.findViewById(R.id.barChart);
        dayEarningText = view.findViewById(R.id.tvDayEarning);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        barChart.setVisibility(View.VISIBLE);
        dayEarningText.setVisibility(View.VISIBLE);
        dateHelper = new DateHelper();
        ordersTitle.setText(activity.getResources().getString(R.string.text_daily_earning));
        ordersTitle.setVisibility(View.GONE);
        dayEarningText.setVisibility(View.GONE);
        // The lists are created before setupChart and loadWeeklyEarning, because the axis
        // formatter, the tap listener and the callback all read them.
        earningItems = new ArrayList<>();
        analyticItems = new ArrayList<>();
        weekDayItems = new ArrayList<>();
        // The divider is added once here, not in setupAnalyticList, which runs on every load and
        // would stack the decorations.
        rcvAnalytics.addItemDecoration(new DividerItemDecoration(activity, DividerItemDecoration.HORIZONTAL));
        // Taps on the date text go to onClick below, which opens the week picker.
        dateText.setOnClickListener(this);
        // This is only a placeholder, since loadWeeklyEarning below overwrites it at once with the
        // range.
        dateText.setText(activity.helper.dateFormat.format(new Date()));
        // The chart is set up before the first load so its formatter and tap listener are in place
        // when setChartData runs.
        setupChart();
        // Like the picker's range, index 0 is the start date and index 1 is the end date.
        ArrayList<Date> weekRange = dateHelper.getDefaultRange();
        // The first load runs as soon as the activity is created, so the screen fills without any
        // user action.
        loadWeeklyEarning(weekRange.get(0), weekRange.get(1));
    }

    @Override
    public void onClick(View v) {
        // Only the date text opens the picker. Other views that use this listener do nothing here.
        if (v.getId() == R.id.tvOrderDate) {
            showWeekPicker();
        }
    }

}
