/*
 * Reply carrying wallet history entries under the key wallet_history; the initializer leaves an
 * empty list, not null, when the key is absent.
 */
package com.veldedor.models.responsemodels;

import com.google.gson.annotations.SerializedName;
import com.veldedor.models.datamodels.WalletHistory;

import java.util.ArrayList;
import java.util.List;

public class WalletHistoryResponse extends ApiResponse {

    @SerializedName("wallet_history")
    private List<WalletHistory> walletHistory = new ArrayList<>();

    public List<WalletHistory> getWalletHistory() {
        return walletHistory;
    }
}
