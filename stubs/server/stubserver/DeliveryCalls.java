package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.ok;
import static stubserver.StubServer.text;
import static stubserver.StubServer.tokenRefused;

/**
 * Part of the stand-in backend (see StubServer).
 * The delivery calls: online status, location, the new and active order lists, one order's
 * detail, its invoice and the provider's ratings, from the lists "providers" and "orders". An
 * order is one flat object: its "provider_id" ("" while nobody has taken it), "delivery_status"
 * (9 new, 11 to 21 under way, 25 delivered), the customer, store and addresses the lists show,
 * its product "categories" and, once delivered, its invoice fields. A delivered order stays
 * active until the provider has confirmed its invoice. Amounts are in the provider's currency.
 */
final class DeliveryCalls {

    private DeliveryCalls() {
    }

    static void register(StubServer server) {
        server.register("changeProviderOnlineStatus", (s, request) -> {
            JsonObject provider = s.provider(request, "provider_id");
            if (provider == null) {
                return tokenRefused();
            }
            if (!provider.get("is_approved").getAsBoolean()) {
                return fail(403, "Your account is not approved yet");
            }
            boolean online = request.get("is_online").getAsBoolean();
            provider.addProperty("is_online", online);
            provider.addProperty("is_active_for_job", online && request.get("is_active_for_job").getAsBoolean());
            JsonObject reply = new JsonObject();
            reply.add("is_online", provider.get("is_online"));
            reply.add("is_active_for_job", provider.get("is_active_for_job"));
            return ok(reply);
        });
        server.register("getRequestCount", (s, request) -> {
            JsonObject provider = s.provider(request, "provider_id");
            if (provider == null) {
                return tokenRefused();
            }
            JsonObject reply = new JsonObject();
            reply.addProperty("request_count", offered(s, provider).size());
            return ok(reply);
        });
        server.register("updateProviderLocation", (s, request) -> {
            JsonObject provider = s.provider(request, "provider_id");
            if (provider == null) {
                return tokenRefused();
            }
            for (String key : new String[]{"latitude", "longitude", "bearing"}) {
                provider.add(key, request.get(key));
            }
            return ok(null);
        });
        server.register("getNewOrder", (s, request) -> {
            JsonObject provider = s.provider(request, "provider_id");
            return provider == null ? tokenRefused() : ordersReply(offered(s, provider));
        });
        server.register("getActiveOrders", (s, request) -> {
            JsonObject provider = s.provider(request, "provider_id");
            return provider == null ? tokenRefused() : ordersReply(orders(s, text(provider, "id")));
        });
        server.register("getOrderDetail", (s, request) -> {
            JsonObject provider = s.provider(request, "provider_id");
            if (provider == null) {
                return tokenRefused();
            }
            String id = text(request, "order_id");
            JsonObject order = s.find("orders", "id", id);
            if (order == null) {
                order = s.find("orders", "request_id", id);
            }
            if (order == null || !(text(order, "provider_id").isEmpty() || text(order, "provider_id").equals(text(provider, "id")))) {
                return fail(404, "No such order");
            }
            JsonObject reply = new JsonObject();
            reply.add("order", deliveryOrder(order));
            reply.add("categories", order.has("categories") ? order.get("categories") : new JsonArray());
            reply.addProperty("currency", text(provider, "wallet_currency_code"));
            return ok(reply);
        });
        server.register("getInvoice", (s, request) -> {
            JsonObject provider = s.provider(request, "provider_id");
            if (provider == null) {
                return tokenRefused();
            }
            JsonObject order = ownOrder(s, request, provider);
            if (order == null || order.get("delivery_status").getAsInt() != 25) {
                return fail(404, "No invoice for this order yet");
            }
            JsonObject reply = new JsonObject();
            reply.addProperty("payment", order.get("is_payment_mode_cash").getAsBoolean() ? "Cash" : "Card");
            reply.add("order", order);
            reply.addProperty("currency", text(provider, "wallet_currency_code"));
            return ok(reply);
        });
        server.register("setShowInvoice", (s, request) -> store(s, request, "is_provider_show_invoice"));
        server.register("setFeedbackUser", (s, request) -> store(s, request, "provider_rating_to_user", "provider_review_to_user"));
        server.register("setFeedbackStore", (s, request) -> store(s, request, "provider_rating_to_store", "provider_review_to_store"));
    }

    /** The new orders nobody has taken, offered only to an approved provider who is online and accepting jobs. */
    private static JsonArray offered(StubServer s, JsonObject provider) {
        boolean dispatched = "true".equals(text(provider, "is_approved")) && "true".equals(text(provider, "is_online"))
                && "true".equals(text(provider, "is_active_for_job"));
        return dispatched ? orders(s, null) : new JsonArray();
    }

    /**
     * With no provider id, the new orders nobody has taken; otherwise that provider's orders with
     * a status from 11 to 25 whose invoice the provider has not confirmed.
     */
    private static JsonArray orders(StubServer s, String providerId) {
        JsonArray found = new JsonArray();
        for (JsonElement element : s.list("orders")) {
            JsonObject order = element.getAsJsonObject();
            int status = order.get("delivery_status").getAsInt();
            if (providerId == null ? status == 9 && text(order, "provider_id").isEmpty()
                    : providerId.equals(text(order, "provider_id")) && status >= 11 && status <= 25
                    && !"true".equals(text(order, "is_provider_show_invoice"))) {
                found.add(deliveryOrder(order));
            }
        }
        return found;
    }

    /**
     * The app reads an order as its ids and a list of delivery items; the order is its one item.
     */
    private static JsonObject deliveryOrder(JsonObject order) {
        JsonObject deliveryOrder = new JsonObject();
        deliveryOrder.add("id", order.get("id"));
        deliveryOrder.add("request_id", order.get("request_id"));
        JsonArray items = new JsonArray();
        items.add(order);
        deliveryOrder.add("delivery_items", items);
        return deliveryOrder;
    }

    private static JsonObject ordersReply(JsonArray orders) {
        JsonObject reply = new JsonObject();
        reply.add("orders", orders);
        return ok(reply);
    }

    private static JsonObject ownOrder(StubServer s, JsonObject request, JsonObject provider) {
        JsonObject order = s.find("orders", "request_id", text(request, "request_id"));
        return order != null && text(order, "provider_id").equals(text(provider, "id")) ? order : null;
    }

    /**
     * Stores the request's values of these keys on the provider's order it names.
     */
    private static JsonObject store(StubServer s, JsonObject request, String... keys) {
        JsonObject provider = s.provider(request, "provider_id");
        if (provider == null) {
            return tokenRefused();
        }
        JsonObject order = ownOrder(s, request, provider);
        if (order == null) {
            return fail(404, "No such order");
        }
        for (String key : keys) {
            order.add(key, request.get(key));
        }
        return ok(null);
    }
}
