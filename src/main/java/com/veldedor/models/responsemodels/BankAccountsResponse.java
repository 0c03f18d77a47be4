/*
 * Reply body holding the bank account list under the key bank_accounts; the list stays empty, not
 * null, when the reply omits that key.
 */
package com.veldedor.models.responsemodels;

import com.google.gson.annotations.SerializedName;
import com.veldedor.models.datamodels.BankAccount;

import java.util.ArrayList;
import java.util.List;

public class BankAccountsResponse extends ApiResponse {

    @SerializedName("bank_accounts")
    private List<BankAccount> bankAccounts = new ArrayList<>();

    public List<BankAccount> getBankAccounts() {
        return bankAccounts;
    }
}
