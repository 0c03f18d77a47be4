package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import static stubserver.StubServer.ok;
import static stubserver.StubServer.text;
import static stubserver.StubServer.tokenRefused;

/**
 * Part of the stand-in backend (see StubServer).
 * The order history: the provider's delivered orders ("delivery_status" 25) as "orders" holds
 * them, from the day start_date to the day end_date ("yyyy-MM-dd", both included; "" leaves that
 * end open), each counted on the day of its "date" (ISO, UTC).
 */
final class HistoryCalls {

    private HistoryCalls() {
    }

    static void register(StubServer server) {
        server.register("getOrdersHistory", (s, request) -> {
            JsonObject provider = s.provider(request, "provider_id");
            if (provider == null) {
                return tokenRefused();
            }
            String start = text(request, "start_date");
            String end = text(request, "end_date");
            JsonArray orders = new JsonArray();
            for (JsonElement element : s.list("orders")) {
                JsonObject order = element.getAsJsonObject();
                String day = text(order, "date").length() < 10 ? "" : text(order, "date").substring(0, 10);
                if (text(order, "provider_id").equals(text(provider, "id")) && order.get("delivery_status").getAsInt() == 25
                        && (start.isEmpty() || day.compareTo(start) >= 0) && (end.isEmpty() || day.compareTo(end) <= 0)) {
                    orders.add(order);
                }
            }
            JsonObject reply = new JsonObject();
            reply.add("orders", orders);
            return ok(reply);
        });
    }
}
