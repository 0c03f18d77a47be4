package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.Locale;

/**
 * Part of the stand-in backend (see StubServer).
 * The earnings calls, computed from the provider's "orders" of the asked days. An order counts on
 * the day of its "date" (ISO, UTC): when it was completed, rejected or cancelled. Its
 * "delivery_status" is 9 while not answered, 11 to 25 once accepted, 25 when completed, 101 when
 * rejected and 103 when cancelled. Money comes from the completed orders: "total" (what the
 * customer paid), "service_price" and "service_tax_price" (the delivery and its tax),
 * "provider_profit", "cash_payment" (paid in cash to the provider, who settles the difference
 * with the profit through the wallet) and "total_time" (minutes of the job). This server keeps no
 * record of online time.
 */
final class EarningCalls {

    private static final String[] COUNTS = {"not_answered", "accepted", "completed", "rejected", "cancelled"};

    private EarningCalls() {
    }

    static void register(StubServer server) {
        server.register("getDailyEarning", (s, request) -> earnings(s, request, false));
        server.register("getWeeklyEarning", (s, request) -> earnings(s, request, true));
    }

    /**
     * One day (start_date), or a week from start_date to end_date with a value and a date for each
     * of its seven days.
     */
    private static JsonObject earnings(StubServer server, JsonObject request, boolean weekly) {
        JsonObject provider = server.provider(request, "provider_id");
        if (provider == null) {
            return StubServer.tokenRefused();
        }
        LocalDate start = LocalDate.parse(StubServer.text(request, "start_date"));
        LocalDate end = weekly ? LocalDate.parse(StubServer.text(request, "end_date")) : start;
        JsonObject totals = new JsonObject();
        JsonArray orderList = new JsonArray();
        double[] days = new double[7];
        int[] counts = new int[COUNTS.length];
        int orders = 0;
        double jobTime = 0;
        for (JsonElement element : server.list("orders")) {
            JsonObject order = element.getAsJsonObject();
            String date = StubServer.text(order, "date");
            if (!StubServer.text(order, "provider_id").equals(StubServer.text(provider, "id")) || date.length() < 10) {
                continue;
            }
            LocalDate day = LocalDate.parse(date.substring(0, 10));
            if (day.isBefore(start) || day.isAfter(end)) {
                continue;
            }
            orders++;
            int status = order.get("delivery_status").getAsInt();
            counts[0] += status == 9 ? 1 : 0;
            counts[1] += status >= 11 && status <= 25 ? 1 : 0;
            counts[3] += status == 101 ? 1 : 0;
            counts[4] += status == 103 ? 1 : 0;
            if (status != 25) {
                continue;
            }
            counts[2]++;
            double total = number(order, "total");
            double delivery = number(order, "service_price") + number(order, "service_tax_price");
            double profit = number(order, "provider_profit");
            double cash = number(order, "cash_payment");
            add(totals, "total", total);
            add(totals, "total_paid_order_amount", total);
            add(totals, "total_service_price", number(order, "service_price"));
            add(totals, "total_tax_price", number(order, "service_tax_price"));
            add(totals, "total_delivery_price", delivery);
            add(totals, "price", delivery);
            add(totals, "total_admin_profit", delivery - profit);
            add(totals, "total_provider_profit", profit);
            add(totals, "total_earning", profit);
            add(totals, "total_cash_payment", cash);
            add(totals, "total_cash_on_hand", cash);
            add(totals, profit >= cash ? "total_added_in_wallet" : "total_deduct_from_wallet", Math.abs(profit - cash));
            add(totals, "total_paid_in_wallet", profit - cash);
            add(totals, "total_paid", profit);
            jobTime += number(order, "total_time");
            long index = ChronoUnit.DAYS.between(start, day);
            if (index < 7) {
                days[(int) index] += profit;
            }
            JsonObject row = new JsonObject();
            row.addProperty("order_number", StubServer.text(order, "order_number"));
            row.addProperty("date", date);
            row.addProperty("total", total);
            row.addProperty("provider_profit", profit);
            orderList.add(row);
        }
        if (orders == 0) {
            return StubServer.fail(404, "No orders on these dates");
        }
        JsonObject statistics = new JsonObject();
        statistics.addProperty("total_orders", orders);
        statistics.addProperty("total_job_time", jobTime);
        for (int i = 0; i < COUNTS.length; i++) {
            statistics.addProperty(COUNTS[i] + "_orders", counts[i]);
            statistics.addProperty(COUNTS[i] + "_ratio", counts[i] * 100.0 / orders);
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("currency", StubServer.text(provider, "wallet_currency_code"));
        reply.add("order_total", totals);
        if (weekly) {
            JsonObject summary = new JsonObject();
            summary.addProperty("order_total", number(totals, "total"));
            summary.addProperty("price", number(totals, "price"));
            JsonObject earnings = new JsonObject();
            JsonObject dates = new JsonObject();
            for (int i = 0; i < 7; i++) {
                earnings.addProperty("day" + (i + 1), String.format(Locale.US, "%.2f", days[i]));
                dates.addProperty("day" + (i + 1), start.plusDays(i) + "T12:00:00.000Z");
            }
            reply.add("summary", summary);
            reply.add("week_statistics", statistics);
            reply.add("week_earnings", earnings);
            reply.add("week_dates", dates);
        } else {
            reply.add("day_statistics", statistics);
            reply.add("order_list", orderList);
        }
        return StubServer.ok(reply);
    }

    private static double number(JsonObject object, String field) {
        return object.has(field) ? object.get(field).getAsDouble() : 0;
    }

    private static void add(JsonObject totals, String field, double value) {
        totals.addProperty(field, number(totals, field) + value);
    }
}
