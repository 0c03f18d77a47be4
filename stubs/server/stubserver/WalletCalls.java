/*
 * Registers the wallet handlers, which filter the server's shared lists by provider_id through own
 * and ownItem and answer through ok, fail or tokenRefused. A withdrawal request starts at
 * wallet_status 1 and can be cancelled only from 1 or 2. Before accepting an amount,
 * createWithdrawalRequest adds wallet_history entries with direction 1, subtracts all others, then
 * subtracts requests at status 1 or 2: history of +100 and -30 with a pending 20 leaves 50.
 * cardCharging is a static flag shared by every server in the JVM and starts false, so
 * addWalletAmount answers 402 until setCardCharging(true) is called. Selecting a card or bank
 * account clears the flag on the provider's others, and deleting the selected account passes the
 * selection to the first one left.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.ok;
import static stubserver.StubServer.text;
import static stubserver.StubServer.tokenRefused;

/**
 * Part of the stand-in backend (see StubServer).
 * The wallet calls: history, withdrawal requests, bank accounts, payment cards, the payment
 * gateway and wallet top-ups, from the lists "wallet_history", "wallet_requests",
 * "bank_accounts", "cards" and "payment_gateways". Charging a card is billing, so a top-up is
 * refused unless a test has called {@link #setCardCharging(boolean)}.
 */
public final class WalletCalls {

    private static boolean cardCharging;

    private static final DateTimeFormatter ISO = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(ZoneOffset.UTC);

    private WalletCalls() {
    }

    public static void setCardCharging(boolean charging) {
        cardCharging = charging;
    }

    static void register(StubServer server) {
        server.register("getWalletHistory", (s, request) -> {
            JsonObject provider = s.provider(request, "id");
            return provider == null ? tokenRefused() : reply("wallet_history", own(s, "wallet_history", provider));
        });
        server.register("getWalletTransaction", (s, request) -> {
            JsonObject provider = s.provider(request, "id");
            return provider == null ? tokenRefused() : reply("data", own(s, "wallet_requests", provider));
        });
        server.register("cancelWithdrawalRequest", (s, request) -> {
            String status = text(request, "wallet_status");
            JsonObject withdrawal = s.find("wallet_requests", "id", text(request, "id"));
            if (withdrawal == null || !"5".equals(status)) {
                return fail(404, "No such withdrawal request to cancel");
            }
            int current = withdrawal.get("wallet_status").getAsInt();
            if (current != 1 && current != 2) {
                return fail(409, "This withdrawal request can no longer be cancelled");
            }
            withdrawal.addProperty("wallet_status", 5);
            return ok(message("Withdrawal request cancelled"));
        });
        server.register("createWithdrawalRequest", WalletCalls::createWithdrawalRequest);
        server.register("getBankDetail", (s, request) -> bankAccounts(s, request, null));
        server.register("selectBankDetail", (s, request) -> bankAccounts(s, request, "select"));
        server.register("deleteBankDetail", (s, request) -> bankAccounts(s, request, "delete"));
        server.register("getAllCreditCards", (s, request) -> {
            JsonObject provider = s.provider(request, "user_id");
            return provider == null ? tokenRefused() : reply("cards", own(s, "cards", provider));
        });
        server.register("getAddCreditCard", (s, request) -> {
            JsonObject provider = s.provider(request, "user_id");
            if (provider == null) {
                return tokenRefused();
            }
            if (text(request, "payment_token").isEmpty() || s.find("payment_gateways", "id", text(request, "payment_id")) == null) {
                return fail(400, "The card could not be saved");
            }
            JsonObject card = new JsonObject();
            card.addProperty("id", s.newId());
            card.addProperty("provider_id", text(provider, "id"));
            for (String key : new String[]{"last_four", "card_type", "payment_token", "payment_id"}) {
                card.addProperty(key, text(request, key));
            }
            card.addProperty("is_default", own(s, "cards", provider).size() == 0);
            s.list("cards").add(card);
            return reply("card", card);
        });
        server.register("selectCreditCard", (s, request) -> {
            JsonObject provider = s.provider(request, "user_id");
            if (provider == null) {
                return tokenRefused();
            }
            JsonObject card = ownItem(s, "cards", provider, text(request, "card_id"));
            if (card == null) {
                return fail(404, "No such card");
            }
            for (JsonElement each : own(s, "cards", provider)) {
                each.getAsJsonObject().addProperty("is_default", each == card);
            }
            return reply("card", card);
        });
        server.register("deleteCreditCard", (s, request) -> {
            JsonObject provider = s.provider(request, "user_id");
            if (provider == null) {
                return tokenRefused();
            }
            JsonObject card = ownItem(s, "cards", provider, text(request, "card_id"));
            if (card == null) {
                return fail(404, "No such card");
            }
            s.list("cards").remove(card);
            return ok(message("Card deleted"));
        });
        server.register("getPaymentGateway", (s, request) -> {
            JsonObject provider = s.provider(request, "provider_id");
            if (provider == null) {
                return tokenRefused();
            }
            JsonArray gateways = s.list("payment_gateways");
            return gateways.size() == 0 ? fail(404, "No payment gateway") : reply("payment_gateway", gateways.get(0));
        });
        server.register("addWalletAmount", WalletCalls::addWalletAmount);
    }

    private static JsonObject createWithdrawalRequest(StubServer s, JsonObject request) {
        JsonObject provider = s.provider(request, "provider_id");
        if (provider == null) {
            return tokenRefused();
        }
        double amount = Double.parseDouble(text(request, "requested_amount"));
        if (ownItem(s, "bank_accounts", provider, text(request, "bank_account_id")) == null || amount <= 0) {
            return fail(400, "Choose a bank account and an amount");
        }
        // What the wallet holds, less the requests not yet paid out.
        double balance = 0;
        for (JsonElement each : own(s, "wallet_history", provider)) {
            JsonObject entry = each.getAsJsonObject();
            balance += (entry.get("direction").getAsInt() == 1 ? 1 : -1) * entry.get("amount").getAsDouble();
        }
        for (JsonElement each : own(s, "wallet_requests", provider)) {
            JsonObject entry = each.getAsJsonObject();
            int status = entry.get("wallet_status").getAsInt();
            balance -= status == 1 || status == 2 ? entry.get("requested_amount").getAsDouble() : 0;
        }
        if (amount > balance) {
            return fail(402, "The wallet holds less than " + amount);
        }
        JsonObject withdrawal = new JsonObject();
        String id = s.newId();
        withdrawal.addProperty("id", id);
        withdrawal.addProperty("unique_id", "W" + id);
        withdrawal.addProperty("provider_id", text(provider, "id"));
        withdrawal.addProperty("created_at", ISO.format(Instant.now()));
        withdrawal.addProperty("wallet_status", 1);
        withdrawal.addProperty("requested_amount", amount);
        withdrawal.addProperty("approved_amount", 0);
        withdrawal.addProperty("currency", text(provider, "wallet_currency_code"));
        withdrawal.addProperty("is_cash_payment", false);
        withdrawal.addProperty("bank_account_id", text(request, "bank_account_id"));
        s.list("wallet_requests").add(withdrawal);
        return ok(message("Withdrawal request sent"));
    }

    private static JsonObject addWalletAmount(StubServer s, JsonObject request) {
        JsonObject provider = s.provider(request, "provider_id");
        if (provider == null) {
            return tokenRefused();
        }
        double amount = Double.parseDouble(text(request, "amount"));
        if (ownItem(s, "cards", provider, text(request, "card_id")) == null
                || s.find("payment_gateways", "id", text(request, "payment_id")) == null || amount <= 0) {
            return fail(400, "Choose a card and an amount");
        }
        if (!cardCharging) {
            return fail(402, "The card was not charged");
        }
        JsonObject entry = new JsonObject();
        entry.addProperty("id", s.newId());
        entry.addProperty("provider_id", text(provider, "id"));
        entry.addProperty("created_at", ISO.format(Instant.now()));
        entry.addProperty("status", 2);
        entry.addProperty("direction", 1);
        entry.addProperty("amount", amount);
        entry.addProperty("credit_currency", text(provider, "wallet_currency_code"));
        s.list("wallet_history").add(entry);
        return ok(message("Added to your wallet"));
    }

    /** The provider's bank accounts, after selecting or deleting the one the request names. */
    private static JsonObject bankAccounts(StubServer s, JsonObject request, String action) {
        JsonObject provider = s.provider(request, "provider_id");
        if (provider == null) {
            return tokenRefused();
        }
        if (action != null) {
            JsonObject account = ownItem(s, "bank_accounts", provider, text(request, "bank_account_id"));
            if (account == null) {
                return fail(404, "No such bank account");
            }
            if (action.equals("delete")) {
                s.list("bank_accounts").remove(account);
                JsonArray rest = own(s, "bank_accounts", provider);
                // The selected account goes on to the first one left.
                account = account.get("is_selected").getAsBoolean() && rest.size() > 0 ? rest.get(0).getAsJsonObject() : null;
            }
            if (account != null) {
                for (JsonElement each : own(s, "bank_accounts", provider)) {
                    each.getAsJsonObject().addProperty("is_selected", each == account);
                }
            }
        }
        return reply("bank_accounts", own(s, "bank_accounts", provider));
    }

    /** The entries of a list that belong to the provider. */
    private static JsonArray own(StubServer s, String listName, JsonObject provider) {
        JsonArray items = new JsonArray();
        for (JsonElement each : s.list(listName)) {
            if (text(each.getAsJsonObject(), "provider_id").equals(text(provider, "id"))) {
                items.add(each);
            }
        }
        return items;
    }

    private static JsonObject ownItem(StubServer s, String listName, JsonObject provider, String id) {
        for (JsonElement each : own(s, listName, provider)) {
            if (text(each.getAsJsonObject(), "id").equals(id)) {
                return each.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject reply(String key, JsonElement value) {
        JsonObject fields = new JsonObject();
        fields.add(key, value);
        return ok(fields);
    }

    private static JsonObject message(String text) {
        JsonObject fields = new JsonObject();
        fields.addProperty("message", text);
        return fields;
    }
}
