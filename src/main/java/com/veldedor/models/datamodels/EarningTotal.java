/*
 * Holds one set of earning totals read from JSON. Each double field is bound to a snake_case key
 * through its @SerializedName, and each getter returns its value unchanged. There are no setters
 * or constructor arguments, so every value stays at 0.0 unless something such as Gson sets the
 * fields reflectively. A key missing from the reply therefore reads as zero instead of failing.
 */
package com.veldedor.models.datamodels;

import com.google.gson.annotations.SerializedName;

public class EarningTotal {

    @SerializedName("total_service_price")
    private double totalServicePrice;
    @SerializedName("total_tax_price")
    private double totalTaxPrice;
    @SerializedName("total_delivery_price")
    private double totalDeliveryPrice;
    @SerializedName("total_admin_profit")
    private double totalAdminProfit;
    @SerializedName("total_provider_profit")
    private double totalProviderProfit;
    @SerializedName("total_paid_order_amount")
    private double totalPaidOrderAmount;
    @SerializedName("total_cash_payment")
    private double totalCashPayment;
    @SerializedName("total_cash_on_hand")
    private double totalCashOnHand;
    @SerializedName("total_deduct_from_wallet")
    private double totalDeductFromWallet;
    @SerializedName("total_added_in_wallet")
    private double totalAddedInWallet;
    @SerializedName("total_earning")
    private double totalEarning;
    @SerializedName("total_paid_in_wallet")
    private double totalPaidInWallet;
    @SerializedName("total_paid")
    private double totalPaid;
    private double total;
    private double price;

    public double getTotalServicePrice() {
        return totalServicePrice;
    }

    public double getTotalTaxPrice() {
        return totalTaxPrice;
    }

    public double getTotalDeliveryPrice() {
        return totalDeliveryPrice;
    }

    public double getTotalAdminProfit() {
        return totalAdminProfit;
    }

    public double getTotalProviderProfit() {
        return totalProviderProfit;
    }

    public double getTotalPaidOrderAmount() {
        return totalPaidOrderAmount;
    }

    public double getTotalCashPayment() {
        return totalCashPayment;
    }

    public double getTotalCashOnHand() {
        return totalCashOnHand;
    }

    public double getTotalDeductFromWallet() {
        return totalDeductFromWallet;
    }

    public double getTotalAddedInWallet() {
        return totalAddedInWallet;
    }

    public double getTotalEarning() {
        return totalEarning;
    }

    public double getTotalPaidInWallet() {
        return totalPaidInWallet;
    }

    public double getTotalPaid() {
        return totalPaid;
    }

    public double getTotal() {
        return total;
    }

    public double getPrice() {
        return price;
    }
}
