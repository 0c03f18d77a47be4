/*
 * Holds one wallet ledger entry bound from JSON and lets it be passed as a Parcel. status and
 * direction are kept as the raw int codes listed on the class, so callers compare against those
 * numbers themselves. amount is a double and comes with separate credit and debit currency
 * strings.
 */
package com.veldedor.models.datamodels;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * A wallet ledger entry. Status: 1 added by admin, 2 by card, 3 by referral, 4 order charged,
 * 5 order refund, 6 order profit, 7 order cancellation charge, 8 wallet request charge.
 * Direction: 1 credit, 2 debit.
 */
public class WalletHistory implements Parcelable {

    private String id;
    @SerializedName("created_at")
    private String createdAt;
    private int status;
    private int direction;
    private double amount;
    @SerializedName("credit_currency")
    private String creditCurrency;
    @SerializedName("debit_currency")
    private String debitCurrency;

    public WalletHistory() {
    }

    /**
     * Reads two strings, two ints, a double and two strings, the exact order writeToParcel uses;
     * createdAt stays a string and is not parsed here.
     */
    protected WalletHistory(Parcel in) {
        id = in.readString();
        createdAt = in.readString();
        status = in.readInt();
        direction = in.readInt();
        amount = in.readDouble();
        creditCurrency = in.readString();
        debitCurrency = in.readString();
    }

    public static final Creator<WalletHistory> CREATOR = new Creator<WalletHistory>() {
        @Override
        public WalletHistory createFromParcel(Parcel in) {
            return new WalletHistory(in);
        }

        @Override
        public WalletHistory[] newArray(int size) {
            return new WalletHistory[size];
        }
    };

    public String getId() {
        return id;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public int getStatus() {
        return status;
    }

    public int getDirection() {
        return direction;
    }

    public double getAmount() {
        return amount;
    }

    public String getCreditCurrency() {
        return creditCurrency;
    }

    public String getDebitCurrency() {
        return debitCurrency;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(createdAt);
        dest.writeInt(status);
        dest.writeInt(direction);
        dest.writeDouble(amount);
        dest.writeString(creditCurrency);
        dest.writeString(debitCurrency);
    }
}
