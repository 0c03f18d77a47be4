/*
 * Reply model for an earnings report, read by Gson from snake_case keys into a currency, totals, a
 * nested summary, day and week statistics, week data and a raw order list. None of the object
 * fields has an initializer, so each is null when its key is absent from the reply.
 */
package com.veldedor.models.responsemodels;

import com.google.gson.annotations.SerializedName;
import com.veldedor.models.datamodels.EarningTotal;
import com.veldedor.models.datamodels.ProviderStatistics;
import com.veldedor.models.datamodels.WeekData;

import java.util.List;

public class DailyEarningResponse extends ApiResponse {

    private String currency;
    @SerializedName("order_total")
    private EarningTotal orderTotal;
    private Summary summary;
    @SerializedName("week_statistics")
    private ProviderStatistics weekStatistics;
    @SerializedName("day_statistics")
    private ProviderStatistics dayStatistics;
    @SerializedName("week_earnings")
    private WeekData weekEarnings;
    @SerializedName("week_dates")
    private WeekData weekDates;
    /**
     * Typed as Object, so Gson fills it with its generic forms: maps for JSON objects, lists for
     * arrays, Double for numbers and String for text.
     */
    @SerializedName("order_list")
    private List<Object> orderList;

    public String getCurrency() {
        return currency;
    }

    public String getPrefix() {
        return currency;
    }

    public EarningTotal getOrderTotal() {
        return orderTotal;
    }

    public Summary getSummary() {
        return summary;
    }

    public ProviderStatistics getWeekStatistics() {
        return weekStatistics;
    }

    public ProviderStatistics getDayStatistics() {
        return dayStatistics;
    }

    public WeekData getWeekEarnings() {
        return weekEarnings;
    }

    public WeekData getWeekDates() {
        return weekDates;
    }

    public List<Object> getOrderList() {
        return orderList;
    }

    /**
     * Static so Gson can build it without an enclosing instance; its two doubles read 0.0 when
     * their keys are missing.
     */
    public static class Summary {

        @SerializedName("order_total")
        private double orderTotal;
        private double price;

        public double getOrderTotal() {
            return orderTotal;
        }

        public double getPrice() {
            return price;
        }
    }
}
