/*
 * Turns Retrofit responses from the provider backend into app state and into rows for display.
 * Profile and settings responses are copied field by field into PreferenceHelper, and list
 * responses are returned as ArrayLists. Earnings and fare data become grouped label and amount
 * rows, and a vehicle map pin is loaded onto a map marker. Every parse method first passes through
 * checkResponse, which shows the HTTP error toast and hides the progress dialog when the call
 * failed. The single shared instance holds a Context and PreferenceHelper that only setContext
 * fills, so setContext must run before any method that reads resources, writes preferences or
 * shows toasts.
 */
package com.veldedor.parser;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.support.v7.content.res.AppCompatResources;
import android.text.TextUtils;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.veldedor.models.datamodels.Address;
import com.veldedor.models.datamodels.City;
import com.veldedor.models.datamodels.CountryCode;
import com.veldedor.models.datamodels.DeliveryOrder;
import com.veldedor.models.datamodels.EarningData;
import com.veldedor.models.datamodels.EarningItem;
import com.veldedor.models.datamodels.EarningTotal;
import com.veldedor.models.datamodels.FareDetail;
import com.veldedor.models.datamodels.FareItem;
import com.veldedor.models.datamodels.Provider;
import com.veldedor.models.datamodels.ProviderStatistics;
import com.veldedor.models.datamodels.WeekData;
import com.veldedor.models.responsemodels.ActiveOrdersResponse;
import com.veldedor.models.responsemodels.AddressListResponse;
import com.veldedor.models.responsemodels.CitiesResponse;
import com.veldedor.models.responsemodels.CountryCodeResponse;
import com.veldedor.models.responsemodels.DailyEarningResponse;
import com.veldedor.models.responsemodels.LoginResponse;
import com.veldedor.models.responsemodels.SettingsResponse;
import com.veldedor.models.singleton.CurrentSession;
import com.veldedor.utils.AppLogger;
import com.veldedor.utils.DialogUtils;
import com.veldedor.utils.ImageLoader;
import com.veldedor.utils.PreferenceHelper;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Marker;
import com.grosmiths.provider.R;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import retrofit2.Response;

/**
 * One eagerly built instance holds the date and amount formatters and the Context given by
 * setContext, and every parse and build method works through that shared state.
 */
public class ResponseParser {

    /**
     * Built when the class loads and reached through getInstance. The constructor is private, so
     * this class creates no other instance, and context and preferences stay null here until
     * setContext is called.
     */
    private static ResponseParser instance = new ResponseParser();
    /**
     * The pattern has a literal 'Z' rather than an offset field, so the zone comes only from the
     * UTC setting applied in the constructor.
     */
    public SimpleDateFormat isoDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
    public SimpleDateFormat dateFormat;
    public SimpleDateFormat timeFormat;
    public SimpleDateFormat dayFormat;
    public SimpleDateFormat monthYearFormat;
    public SimpleDateFormat amPmTimeFormat;
    public SimpleDateFormat dateTimeFormat;
    public SimpleDateFormat usDateFormat;
    public SimpleDateFormat shortDateFormat;
    public SimpleDateFormat weekdayDateFormat;
    public SimpleDateFormat dateTimeAmPmFormat;
    /**
     * Built with US symbols in the constructor, so amounts always use '.' as the decimal separator
     * and always show two decimals, whatever the device locale.
     */
    public DecimalFormat amountFormat;
    /**
     * Set by setContext and used for every resource string, toast and drawable lookup in the
     * methods below.
     */
    private Context context;
    /**
     * Backing store written by parseProviderDetail and parseSettings. It is also set only by
     * setContext.
     */
    private PreferenceHelper preferences;

    /**
     * Only isoDateFormat gets an explicit UTC zone. The other date formats keep the device's
     * default time zone.
     */
    private ResponseParser() {
        isoDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        timeFormat = new SimpleDateFormat("HH:mm:ss", Locale.US);
        dayFormat = new SimpleDateFormat("d", Locale.US);
        monthYearFormat = new SimpleDateFormat("MMM yyyy", Locale.US);
        amPmTimeFormat = new SimpleDateFormat("h:mm a", Locale.US);
        dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);
        usDateFormat = new SimpleDateFormat("MM-dd-yyyy", Locale.US);
        shortDateFormat = new SimpleDateFormat("dd MMM yy", Locale.US);
        weekdayDateFormat = new SimpleDateFormat("EEE, dd MMMM", Locale.US);
        dateTimeAmPmFormat = new SimpleDateFormat("yyyy-MM-dd h:mm a", Locale.US);

        DecimalFormatSymbols decimalFormatSymbols = new DecimalFormatSymbols(Locale.US);
        // The "0.00" pattern has no grouping separator, so for example 1234.5 prints as "1234.50"
        // and 7 prints as "7.00".
        amountFormat = new DecimalFormat("0.00", decimalFormatSymbols);
    }

    /**
     * Builds a title and value row for the statistics list and the weekly day list in
     * fillEarningsReport. Both strings are stored as given, with no formatting.
     */
    private EarningItem createLabelItem(String title, String value) {
        EarningItem earningItem = new EarningItem();
        earningItem.setTitle(title);
        earningItem.setValue(value);
        return earningItem;
    }

    /**
     * Builds one earnings row whose price is the textValue prefix followed by the two-decimal
     * amount. For example, a prefix of "+" and a value of 12.5 give "+12.50", and an empty prefix
     * and 0 give "0.00".
     */
    private EarningData createAmountItem(String title, String itemTitle, String textValue, double value) {
        EarningData earningItem = new EarningData();
        earningItem.setTitle(itemTitle);
        earningItem.setSectionTitle(title);
        earningItem.setPrice(textValue + instance.amountFormat.format(value));
        return earningItem;
    }

    /**
     * Builds one fare row. The main price is currency plus the two-decimal amount, the per-unit
     * text comes from formatPrice, and typeTitle becomes the section title that groups the row.
     */
    private FareItem createPriceItem(String title, double price, String currency, double perUnitPrice, String perUnitCurrency, double unit, String metrics, String typeTitle) {
        FareItem fareItem = new FareItem();
        // For example, a currency of "$" and a price of 12.5 give "$12.50".
        fareItem.setPrice(currency + amountFormat.format(price));
        // The per-unit text uses its own currency argument, so callers can place a percent or
        // multiplier label here instead of the money symbol.
        fareItem.setPricePerUnit(formatPrice(perUnitCurrency, perUnitPrice, unit, metrics));
        fareItem.setTitle(title);
        fareItem.setSectionTitle(typeTitle);
        return fareItem;
    }

    public static ResponseParser getInstance() {
        return instance;
    }

    /**
     * Builds the secondary price label from four parts, each added only when it applies. For
     * example, ("$", 2.5, 3.0, "km") gives "$2.50/3.00km", ("$", 2.5, 1.0, "km") gives "$2.50/km",
     * and ("x", 1.5, 0.0, "") gives "x1.50".
     */
    private String formatPrice(String currency, Double perUnitPrice, Double unit, String metrics) {
        StringBuilder perUnitBuilder = new StringBuilder();
        // The currency is always added, even when every other part is left out. A call with an
        // empty currency, a zero price and no metrics therefore returns an empty string.
        perUnitBuilder.append(currency);

        // A zero or negative per-unit price adds no number, leaving only the currency label, such
        // as "10%".
        if (perUnitPrice > 0) {
            perUnitBuilder.append(amountFormat.format(perUnitPrice));
        }
        // The slash and the unit appear only when a metric name is given. This is why the service,
        // tax, surge and item rows show no "/unit" suffix.
        if (!TextUtils.isEmpty(metrics)) {
            perUnitBuilder.append("/");
            // A unit count of 1 or less is left out, so "/km" stands for a single unit and
            // "/3.00km" for three.
            if (unit > 1) {
                perUnitBuilder.append(amountFormat.format(unit));
            }
            perUnitBuilder.append(metrics);
        }
        return perUnitBuilder.toString();
    }

    /**
     * Returns two groups of fare rows. The first lists only the charges greater than zero, in a
     * fixed order and with an empty section title. The second always holds three rows: cash, paid
     * order amount and profit. Zero values are still listed there, all under the other-earning
     * section title. The context must already be set.
     */
    public ArrayList<ArrayList<FareItem>> buildFareDetails(FareDetail fare) {
        String currency = CurrentSession.getInstance().getCurrency();
        String metrics;
        // Picks the distance label once, and both the base price row and the distance price row
        // reuse it.
        if (fare.isDistanceUnitMile()) {
            metrics = context.getResources().getString(R.string.unit_mile);
        } else {
            metrics = context.getResources().getString(R.string.unit_km);
        }
        ArrayList<ArrayList<FareItem>> fareListParentArray = new ArrayList<>();
        ArrayList<FareItem> fareList = new ArrayList<>();
        // The base row shows the per-unit price over the base distance. For example, a base price
        // of 5 over 2 km reads "$5.00/2.00km", and over 1 km it reads "$5.00/km".
        if (fare.getTotalBasePrice() > 0) {
            fareList.add(createPriceItem(context.getResources().getString(R.string.text_base_price), fare.getTotalBasePrice(), currency, fare.getBasePrice(), currency, fare.getBasePriceDistance(), metrics, ""));
        }
        if (fare.getDistancePrice() > 0) {
            // A unit count of 0 is passed, so the label shows no distance count, for example
            // "$1.20/km".
            fareList.add(createPriceItem(context.getResources().getString(R.string.text_distance_price), fare.getDistancePrice(), currency, fare.getPricePerUnitDistance(), currency, 0, metrics, ""));
        }
        if (fare.getTimePrice() > 0) {
            fareList.add(createPriceItem(context.getResources().getString(R.string.text_time_price), fare.getTimePrice(), currency, fare.getPricePerUnitTime(), currency, 0, context.getResources().getString(R.string.unit_mins), ""));
        }
        if (fare.getServicePrice() > 0) {
            // The per-unit currency, price and metric are all empty or zero, so this row's
            // per-unit text is an empty string.
            fareList.add(createPriceItem(context.getResources().getString(R.string.text_service_price), fare.getServicePrice(), currency, 0, "", 0, "", ""));
        }
        if (fare.getServiceTaxPrice() > 0) {
            // The service tax value followed by "%" takes the place of the currency. With a zero
            // per-unit price and no metric, the per-unit text is just that percentage.
            fareList.add(createPriceItem(context.getResources().getString(R.string.text_service_tax), fare.getServiceTaxPrice(), currency, 0, fare.getServiceTax() + "%", 0, "", ""));
        }
        if (fare.getSurgePrice() > 0) {
            // The per-unit text becomes "x" plus the surge multiplier in two decimals, for example
            // "x1.50".
            fareList.add(createPriceItem(context.getResources().getString(R.string.text_surge_price), fare.getSurgePrice(), currency, fare.getSurgeMultiplier(), "x", 0, "", ""));
        }
        if (fare.getTotalServiceCost() > 0) {
            fareList.add(createPriceItem(context.getResources().getString(R.string.text_total_service_cost), fare.getTotalServiceCost(), currency, 0, "", 0, "", ""));
        }
        if (fare.getTotalItemCost() > 0) {
            // The per-unit text is the item count, a space and the items label, with no number or
            // unit added after it.
            fareList.add(createPriceItem(context.getResources().getString(R.string.text_total_item_cost), fare.getTotalItemCost(), currency, 0, fare.getTotalItemCount() + " " + context.getResources().getString(R.string.text_items), 0, "", ""));
        }
        // The first group is added even when every charge is zero, so the result always holds
        // exactly two groups.
        fareListParentArray.add(fareList);

        // A new list is made rather than clearing the old one, because the first group is still
        // held inside fareListParentArray.
        fareList = new ArrayList<>();
        String typeEarning = context.getResources().getString(R.string.text_other_earning);
        fareList.add(createPriceItem(context.getResources().getString(R.string.text_cash_amount), fare.getCashPayment(), currency, 0, "", 0, "", typeEarning));
        fareList.add(createPriceItem(context.getResources().getString(R.string.text_paid_order_amount), fare.getPaidOrderPayment(), currency, 0, "", 0, "", typeEarning));
        fareList.add(createPriceItem(context.getResources().getString(R.string.text_profit), fare.getProviderProfit(), currency, 0, "", 0, "", typeEarning));

        fareListParentArray.add(fareList);
        return fareListParentArray;
    }

    /**
     * Must be called before any method that reads resources, writes preferences or shows toasts. A
     * later call replaces both the context and the preference helper.
     */
    public void setContext(Context context) {
        preferences = PreferenceHelper.getInstance(context);
        this.context = context;
    }

    /**
     * Three paths: with no pin path the bundled car drawable is sent; a bitmap already in the
     * session is sent at once; otherwise the pin is downloaded at the vehicle pin dimensions. The
     * marker may be null.
     */
    public void loadVehiclePin(final Context context, final Marker vehicleMarker) {

        // The session holds the relative pin path stored by parseProviderDetail, and the fixed
        // panel prefix is added only when downloading. The Context used here is the parameter, not
        // the field set by setContext.
        if (!TextUtils.isEmpty(CurrentSession.getInstance().getVehiclePinUrl())) {
            // A bitmap is kept in the session only after a download that had a marker to update,
            // so this branch takes effect only when an earlier download succeeded with a marker.
            if (CurrentSession.getInstance().getVehiclePinBitmap() == null) {
                // Requests a bitmap with full disk caching and the bundled car drawable as
                // placeholder. It is submitted at the vehicle pin width and height rather than
                // bound to a view, so the result arrives only through the listener below.
                ImageLoader.with(context).asBitmap().load("https://panel.example/" + CurrentSession.getInstance().getVehiclePinUrl())
                        .diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.driver_car)
                        .listener(new RequestListener<Bitmap>() {

                            @Override
                            public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                                // The bitmap is cached in the session only inside this null check.
                                // A call without a marker therefore leaves the cache empty, and
                                // the next call downloads again.
                                if (null != vehicleMarker) {
                                    vehicleMarker.setIcon(BitmapDescriptorFactory.fromBitmap(resource));
                                    CurrentSession.getInstance().setVehiclePinBitmap(resource);
                                }
                                AppLogger.log("VEHICLE_PIN", "Download Successfully");
                                // Returning true tells Glide the listener has handled the
                                // resource, so the target's own ready callback is not invoked.
                                return true;
                            }

                            @Override
                            public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                                AppLogger.logError(getClass().getSimpleName(), e);
                                AppLogger.log("VEHICLE_PIN", "Download failed");
                                // On download failure the marker gets the bundled car drawable,
                                // the same image used when no pin path exists.
                                if (null != vehicleMarker) {
                                    vehicleMarker.setIcon(BitmapDescriptorFactory.fromBitmap(DialogUtils.drawableToBitmap(AppCompatResources.getDrawable(context, R.drawable.driver_car))));
                                }
                                // Returning true marks the failure as handled, so Glide does not
                                // pass the error on to the target.
                                return true;

                            }
                        })
                        .dontAnimate().override(context.getResources().getDimensionPixelSize(R.dimen.vehicle_pin_width),
                        context.getResources().getDimensionPixelSize(R.dimen.vehicle_pin_height)).
                        submit(context.getResources().getDimensionPixelSize(R.dimen.vehicle_pin_width),
                                context.getResources().getDimensionPixelSize(R.dimen.vehicle_pin_height));

                // Logs the requested pin size as width*height from the same dimension resources
                // used for override and submit.
                AppLogger.log("VEHICLE_PIN_SIZE", context.getResources().getDimensionPixelSize(R.dimen.vehicle_pin_width) + "*" + context.getResources().getDimensionPixelSize(R.dimen.vehicle_pin_height));
                // Returns straight away. The marker's icon is set later by the download listener,
                // not by this method.
                return;
            } else {
                // A null marker with a cached bitmap does nothing. There is no marker to update
                // and no download is needed.
                if (vehicleMarker == null) return;
                vehicleMarker.setIcon(BitmapDescriptorFactory.fromBitmap(CurrentSession.getInstance().getVehiclePinBitmap()));
            }
        } else {
            // With no pin path, the bundled car drawable is converted to a bitmap on each call and
            // is not cached in the session.
            if (vehicleMarker == null) return;
            vehicleMarker.setIcon(BitmapDescriptorFactory.fromBitmap(DialogUtils.drawableToBitmap(AppCompatResources.getDrawable(context, R.drawable.driver_car))));
        }


    }

    /**
     * Fills three caller-owned lists from one earnings response. Three groups of totals are
     * appended to earnings, and twelve statistics rows are appended to stats, without clearing
     * either list first. weekly is cleared and then refilled with seven day rows in weekly mode or
     * the raw order list in daily mode, so its element type depends on isWeekly.
     */
    public void fillEarningsReport(Response<DailyEarningResponse> response, ArrayList<ArrayList<EarningData>> earnings,
                                   ArrayList<EarningItem> stats, List<Object> weekly, boolean isWeekly) {

        // A missing totals block is replaced by a fresh EarningTotal, so the three groups are
        // always built and every row reads from that default object.
        EarningTotal report = response.body().getOrderTotal();
        if (report == null) {
            report = new EarningTotal();
        }
        Resources resources = context.getResources();
        String titleEarning = resources.getString(R.string.text_service_earning);
        String titleTransactions = resources.getString(R.string.text_provider_transactions);
        String titlePayment = resources.getString(R.string.text_payment);

        // Group order is fixed: service earning, then provider transactions, then payment. Each
        // row carries its group title as the section title.
        ArrayList<EarningData> earningItems = new ArrayList<>();
        earningItems.add(createAmountItem(titleEarning, resources.getString(R.string.text_service_price), "", report.getTotalServicePrice()));
        // Only the tax row carries a "+" prefix, for example "+3.50". Every other amount has no
        // prefix.
        earningItems.add(createAmountItem(titleEarning, resources.getString(R.string.text_tax_price), "+", report.getTotalTaxPrice()));
        earningItems.add(createAmountItem(titleEarning, resources.getString(R.string.text_delivery_price), "", report.getTotalDeliveryPrice()));
        earningItems.add(createAmountItem(titleEarning, resources.getString(R.string.text_admin_profit), "", report.getTotalAdminProfit()));
        earningItems.add(createAmountItem(titleEarning, resources.getString(R.string.text_provider_profit), "", report.getTotalProviderProfit()));
        earnings.add(earningItems);

        ArrayList<EarningData> transactionItems = new ArrayList<>();
        transactionItems.add(createAmountItem(titleTransactions, resources.getString(R.string.text_paid_order_amount), "", report.getTotalPaidOrderAmount()));
        transactionItems.add(createAmountItem(titleTransactions, resources.getString(R.string.text_cash_amount), "", report.getTotalCashPayment()));
        transactionItems.add(createAmountItem(titleTransactions, resources.getString(R.string.text_cash_on_hand), "", report.getTotalCashOnHand()));
        transactionItems.add(createAmountItem(titleTransactions, resources.getString(R.string.text_deduct_from_wallet), "", report.getTotalDeductFromWallet()));
        transactionItems.add(createAmountItem(titleTransactions, resources.getString(R.string.text_added_in_wallet), "", report.getTotalAddedInWallet()));
        earnings.add(transactionItems);

        ArrayList<EarningData> paymentItems = new ArrayList<>();
        paymentItems.add(createAmountItem(titlePayment, resources.getString(R.string.text_total_earning), "", report.getTotalEarning()));
        paymentItems.add(createAmountItem(titlePayment, resources.getString(R.string.text_paid_in_wallet), "", report.getTotalPaidInWallet()));
        paymentItems.add(createAmountItem(titlePayment, resources.getString(R.string.text_total_paid), "", report.getTotalPaid()));
        earnings.add(paymentItems);

        // Weekly or daily statistics are chosen by the same flag that later decides what fills the
        // weekly list.
        ProviderStatistics performance;
        if (isWeekly) {
            performance = response.body().getWeekStatistics();
        } else {
            performance = response.body().getDayStatistics();
        }
        // Online and job times go through DialogUtils.formatTime, while order counts are shown as
        // plain integers.
        stats.add(createLabelItem(resources.getString(R.string.text_time_online), DialogUtils.formatTime(performance.getTotalOnlineTime())));
        stats.add(createLabelItem(resources.getString(R.string.text_job_time), DialogUtils.formatTime(performance.getTotalJobTime())));
        stats.add(createLabelItem(resources.getString(R.string.text_total_order), String.valueOf(performance.getTotalOrders())));
        stats.add(createLabelItem(resources.getString(R.string.text_not_answered), String.valueOf(performance.getNotAnsweredOrders())));
        stats.add(createLabelItem(resources.getString(R.string.text_accepted_order), String.valueOf(performance.getAcceptedOrders())));
        // Ratios use the two-decimal amount format with a "%" suffix, so a ratio of 66.666 shows
        // as "66.67%".
        stats.add(createLabelItem(resources.getString(R.string.text_accepted_ratio), instance.amountFormat.format(performance.getAcceptedRatio()) + "%"));
        stats.add(createLabelItem(resources.getString(R.string.text_completed_order), String.valueOf(performance.getCompletedOrders())));
        stats.add(createLabelItem(resources.getString(R.string.text_complete_ratio), instance.amountFormat.format(performance.getCompletedRatio()) + "%"));
        stats.add(createLabelItem(resources.getString(R.string.text_rejected_order), String.valueOf(performance.getRejectedOrders())));
        stats.add(createLabelItem(resources.getString(R.string.text_rejected_ratio), instance.amountFormat.format(performance.getRejectedRatio()) + "%"));
        stats.add(createLabelItem(resources.getString(R.string.text_canceled_order), String.valueOf(performance.getCancelledOrders())));
        stats.add(createLabelItem(resources.getString(R.string.text_canceled_ratio), instance.amountFormat.format(performance.getCancelledRatio()) + "%"));

        // Cleared in both modes so the previous mode's rows never mix with the new ones.
        weekly.clear();
        if (isWeekly) {
            // A missing earnings block falls back to a fresh WeekData, so each day row takes its
            // value from that default object.
            WeekData weekEarnings = response.body().getWeekEarnings();
            if (weekEarnings == null) {
                weekEarnings = new WeekData();
            }
            // The dates supply the row titles and the earnings supply the row values, matched day
            // by day from day1 to day7.
            WeekData weekDates = response.body().getWeekDates();

            weekly.add(createLabelItem(weekDates.getDay1(), weekEarnings.getDay1()));
            weekly.add(createLabelItem(weekDates.getDay2(), weekEarnings.getDay2()));
            weekly.add(createLabelItem(weekDates.getDay3(), weekEarnings.getDay3()));
            weekly.add(createLabelItem(weekDates.getDay4(), weekEarnings.getDay4()));
            weekly.add(createLabelItem(weekDates.getDay5(), weekEarnings.getDay5()));
            weekly.add(createLabelItem(weekDates.getDay6(), weekEarnings.getDay6()));
            weekly.add(createLabelItem(weekDates.getDay7(), weekEarnings.getDay7()));

        } else {
            // In daily mode the list receives the response's order objects directly. A null order
            // list leaves it empty.
            if (response.body().getOrderList() != null) {
                weekly.addAll(response.body().getOrderList());
            }
        }
    }

    /**
     * Stores the logged-in provider's profile, flags, token and vehicle selection in preferences.
     * Returns true only when both the HTTP call and the body succeed. When the body reports
     * failure, an error toast for its error code is shown and false is returned.
     */
    public boolean parseProviderDetail(Response<LoginResponse> response) {
        // The body is logged before the HTTP check, so failed responses are logged too.
        AppLogger.log("PROVIDER_DETAIL", ApiClient.toJson(response.body()));
        if (checkResponse(response)) {
            // The progress dialog is closed here on HTTP success. On HTTP failure checkResponse
            // closes it.
            DialogUtils.hideProgressDialog();
            if (response.body().isSuccess()) {
                Provider provider = response.body().getProvider();
                preferences.putProviderId(provider.getId());
                preferences.putFirstName(provider.getFirstName());
                preferences.putLastName(provider.getLastName());
                preferences.putEmail(provider.getEmail());
                preferences.putPhone(provider.getPhone());
                preferences.putCountryPhoneCode(provider.getCountryPhoneCode());
                preferences.putAddress(provider.getAddress());
                preferences.putCountryId(provider.getCountryId());
                preferences.putCityId(provider.getCityId());
                // The profile picture is stored as a full address with the panel prefix. The
                // vehicle pin path below is stored relative and prefixed later in loadVehiclePin.
                preferences.putProfilePicture("https://panel.example/" + provider.getImageUrl());
                preferences.putApproved(provider.isApproved());
                preferences.setOnline(provider.isOnline());
                preferences.setActiveForJob(provider.isActiveForJob());
                preferences.setEmailVerified(provider.isEmailVerified());
                preferences.setPhoneVerified(provider.isPhoneVerified());
                preferences.setDocumentsUploaded(provider.isDocumentUploaded());
                preferences.putReferralCode(provider.getReferralCode());
                preferences.putWalletCurrencyCode(provider.getWalletCurrencyCode());
                preferences.putRating((float) provider.getRating());
                preferences.putLoginBy(provider.getLoginBy());
                preferences.putSocialId(provider.getSocialId());
                preferences.putServerToken(response.body().getServerToken());
                preferences.putProviderType(provider.getProviderType());
                // Only the first vehicle id is kept as the selection. With no vehicle ids, the
                // selection is stored as an empty string.
                if (provider.getVehicleIds() != null && !provider.getVehicleIds().isEmpty()) {
                    preferences.putSelectedVehicleId(provider.getVehicleIds().get(0));
                } else {
                    preferences.putSelectedVehicleId("");
                }
                preferences.putMinimumPhoneNumberLength(response.body().getMinimumPhoneNumberLength());
                preferences.putMaximumPhoneNumberLength(response.body().getMaximumPhoneNumberLength());
                // When the vehicle detail or its pin path is missing, the session's pin path is
                // left as it was rather than cleared.
                if (response.body().getVehicleDetail() != null && !TextUtils.isEmpty(response.body().getVehicleDetail().getMapPinImageUrl())) {
                    CurrentSession.getInstance().setVehiclePinUrl(response.body().getVehicleDetail().getMapPinImageUrl());
                    AppLogger.log("VEHICLE_PIN_IMAGE_URL", "https://panel.example/" + response.body().getVehicleDetail().getMapPinImageUrl());
                } else {
                    AppLogger.log("VEHICLE_PIN", "is Empty");
                }

                return true;
            }
            // Reached only after HTTP success with a body that reports failure.
            DialogUtils.showErrorToast(response.body().getErrorCode(), context);
        }

        return false;
    }

    /**
     * Never returns null. HTTP failure, body failure and a missing list all give an empty list,
     * and unlike the other list parsers it shows no error toast for a body failure.
     */
    public ArrayList<DeliveryOrder> parseDeliveryOrders(Response<ActiveOrdersResponse> response) {
        ArrayList<DeliveryOrder> orders;
        if (checkResponse(response)) {
            DialogUtils.hideProgressDialog();
            if (response.body().isSuccess()) {
                // This is a cast, not a copy, so the caller receives the response's own list
                // object.
                orders = (ArrayList<DeliveryOrder>) response.body().getOrders();
                if (orders == null) orders = new ArrayList<>();
            } else {
                orders = new ArrayList<>();
            }
        } else {
            orders = new ArrayList<>();
        }
        return orders;
    }

    /**
     * Returns null after HTTP failure, when checkResponse has already shown the toast. It returns
     * an empty list when the body reports failure, with an error toast, or when the body has no
     * codes. Callers can tell the two cases apart by checking for null.
     */
    public ArrayList<CountryCode> parseCountryCodes(Response<CountryCodeResponse> response) {
        ArrayList<CountryCode> countryCodes;
        if (checkResponse(response)) {
            DialogUtils.hideProgressDialog();
            if (response.body().isSuccess()) {
                countryCodes = (ArrayList<CountryCode>) response.body().getCountryCodes();
                if (countryCodes == null) countryCodes = new ArrayList<>();
            } else {
                DialogUtils.showErrorToast(response.body().getErrorCode(), context);
                countryCodes = new ArrayList<>();
            }
        } else {
            countryCodes = null;
        }
        return countryCodes;
    }

    /**
     * Same contract as parseCountryCodes, for the cities of one country.
     */
    public ArrayList<City> parseCities(Response<CitiesResponse> response) {
        ArrayList<City> cities;
        if (checkResponse(response)) {
            DialogUtils.hideProgressDialog();
            if (response.body().isSuccess()) {
                // Unlike the other list parsers, this copies the cities into a new list instead of
                // casting the response's list.
                cities = new ArrayList<>(response.body().getCities());
            } else {
                DialogUtils.showErrorToast(response.body().getErrorCode(), context);
                cities = new ArrayList<>();
            }
        } else {
            cities = null;
        }
        return cities;
    }

    /**
     * Same contract as parseCountryCodes: null after a failed checkResponse, and an empty list when
     * the body reports failure or has no addresses.
     */
    public ArrayList<Address> parseAddressList(Response<AddressListResponse> response) {
        ArrayList<Address> addresses;
        if (checkResponse(response)) {
            DialogUtils.hideProgressDialog();
            if (response.body().isSuccess()) {
                addresses = (ArrayList<Address>) response.body().getAddresses();
                if (addresses == null) addresses = new ArrayList<>();
            } else {
                DialogUtils.showErrorToast(response.body().getErrorCode(), context);
                addresses = new ArrayList<>();
            }
        } else {
            addresses = null;
        }
        return addresses;
    }

    /**
     * Copies the server's feature flags, contact details, terms address and version data into
     * preferences. Returns true only when both the HTTP call and the body succeed.
     */
    public boolean parseSettings(Response<SettingsResponse> response) {
        AppLogger.log("SETTING_DETAIL", ApiClient.toJson(response.body()));
        // Unlike the other parsers, the success branch here does not close the progress dialog. It
        // is closed only on HTTP failure, by checkResponse.
        if (checkResponse(response)) {

            if (response.body().isSuccess()) {
                preferences.putAdminContactEmail(response.body().getAdminContactEmail());
                preferences.putAdminContactPhone(response.body().getAdminContactPhone());
                preferences.putReferralEnabled(response.body().isReferralEnabled());
                preferences.putSmsVerificationOn(response.body().isSmsVerification());
                preferences.putEmailVerificationOn(response.body().isEmailVerification());
                preferences.putProfilePictureRequired(response.body().isProfilePictureRequired());
                preferences.putLoginByEmail(response.body().isLoginByEmail());
                preferences.putLoginByPhone(response.body().isLoginByPhone());
                preferences.putTermsAndConditionUrl(response.body().getTermsAndConditionUrl());
                preferences.putUploadDocumentMandatory(response.body().isUploadDocumentMandatory());
                preferences.putForceUpdate(response.body().isForceUpdate());
                preferences.putLatestVersion(response.body().getLatestVersion());
                preferences.putCashPaymentEnabled(response.body().isCashPaymentEnabled());
                preferences.putWalletEnabled(response.body().isWalletEnabled());
                return true;
            }
            // When the body reports failure, an error toast for its error code is shown, and
            // nothing is written to preferences.
            DialogUtils.showErrorToast(response.body().getErrorCode(), context);
            return false;
        }
        return false;
    }

    /**
     * When response.isSuccessful() is false, this shows an HTTP error toast for response.code() and closes the
     * progress dialog itself. Callers therefore only handle the body after a true result.
     */
    public boolean checkResponse(Response<?> response) {
        // Retrofit counts only status codes from 200 to 299 as successful. Any other code takes
        // the toast branch, even when a body was returned.
        if (response.isSuccessful()) {
            return true;
        } else {
            DialogUtils.showHttpErrorToast(response.code(), context);
            DialogUtils.hideProgressDialog();
            return false;
        }
    }
}
