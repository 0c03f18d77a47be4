/*
 * Registers the vehicle and document handlers on the server. Each handler reads and changes the
 * server's shared "vehicles" and "document_types" lists and answers through ok, fail or
 * tokenRefused. A vehicle's uploads sit in its "documents" object, which uploads creates on first
 * use. Both getAllDocument and uploadDocument recount the mandatory types of the requested type
 * that still lack an image_url, and use that count to set is_document_uploaded. getAllDocument
 * copies the vehicle's own provider_id into the request before the provider lookup, so that lookup
 * runs for the vehicle's owner.
 */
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
 * A provider's vehicles and their documents. A vehicle's documents are the "document_types" of the
 * requested type (each in the app's document_details shape; is_show_option marks a mandatory one)
 * with what was uploaded for it, kept in the vehicle's "documents" object by document id.
 */
final class VehicleCalls {

    private static final String[] FIELDS = {"vehicle_name", "vehicle_model", "vehicle_plate_no", "vehicle_color", "vehicle_year"};

    private VehicleCalls() {
    }

    static void register(StubServer server) {
        server.register("getVehicleList", (s, request) -> {
            if (s.provider(request, "provider_id") == null) {
                return tokenRefused();
            }
            JsonArray vehicles = new JsonArray();
            for (JsonElement vehicle : s.list("vehicles")) {
                if (text(vehicle.getAsJsonObject(), "provider_id").equals(text(request, "provider_id"))) {
                    vehicles.add(vehicle);
                }
            }
            JsonObject reply = new JsonObject();
            reply.add("vehicles", vehicles);
            return ok(reply);
        });
        server.register("addVehicle", (s, request) -> {
            JsonObject provider = s.provider(request, "provider_id");
            if (provider == null) {
                return tokenRefused();
            }
            JsonObject vehicle = new JsonObject();
            vehicle.addProperty("id", s.newId());
            vehicle.addProperty("provider_id", text(provider, "id"));
            vehicle.addProperty("is_approved", false);
            vehicle.add("images", new JsonArray());
            s.list("vehicles").add(vehicle);
            if (provider.has("vehicle_ids")) {
                provider.getAsJsonArray("vehicle_ids").add(vehicle.get("id"));
            }
            return saved(vehicle, request);
        });
        server.register("updateVehicle", (s, request) -> {
            if (s.provider(request, "provider_id") == null) {
                return tokenRefused();
            }
            JsonObject vehicle = s.find("vehicles", "id", text(request, "id"));
            if (vehicle == null || !text(vehicle, "provider_id").equals(text(request, "provider_id"))) {
                return fail(404, "Unknown vehicle");
            }
            return saved(vehicle, request);
        });
        server.register("getAllDocument", (s, request) -> {
            JsonObject vehicle = s.find("vehicles", "id", text(request, "id"));
            if (vehicle == null) {
                return fail(404, "Unknown vehicle");
            }
            request.add("provider_id", vehicle.get("provider_id"));
            if (s.provider(request, "provider_id") == null) {
                return tokenRefused();
            }
            JsonArray documents = new JsonArray();
            for (JsonElement type : types(s, request)) {
                String id = text(type.getAsJsonObject(), "id");
                JsonObject document = uploads(vehicle).has(id) ? uploads(vehicle).getAsJsonObject(id).deepCopy() : new JsonObject();
                document.addProperty("document_id", id);
                document.add("document_details", type);
                documents.add(document);
            }
            JsonObject reply = new JsonObject();
            reply.add("documents", documents);
            reply.addProperty("is_document_uploaded", missing(s, request, vehicle) == 0);
            return ok(reply);
        });
        server.register("uploadDocument", (s, request) -> {
            JsonObject vehicle = s.find("vehicles", "id", text(request, "id"));
            String id = text(request, "document_id");
            if (vehicle == null || !text(vehicle, "provider_id").equals(text(request, "user_type_id"))
                    || s.find("document_types", "id", id) == null) {
                return fail(404, "Unknown vehicle or document");
            }
            if (!uploads(vehicle).has(id)) {
                uploads(vehicle).add(id, new JsonObject());
            }
            JsonObject document = uploads(vehicle).getAsJsonObject(id);
            for (String field : new String[]{"image_url", "unique_code", "expired_date"}) {
                if (request.has(field)) {
                    document.add(field, request.get(field));
                }
            }
            int missing = missing(s, request, vehicle);
            JsonObject reply = document.deepCopy();
            reply.addProperty("is_document_uploaded", missing == 0);
            reply.addProperty("message", missing + " mandatory document(s) still to upload");
            return ok(reply);
        });
    }

    /** Stores the vehicle fields the app sent and answers with the vehicle. */
    private static JsonObject saved(JsonObject vehicle, JsonObject request) {
        for (String field : FIELDS) {
            vehicle.addProperty(field, text(request, field));
        }
        JsonObject reply = new JsonObject();
        reply.add("vehicle", vehicle);
        return ok(reply);
    }

    private static JsonArray types(StubServer s, JsonObject request) {
        JsonArray types = new JsonArray();
        for (JsonElement type : s.list("document_types")) {
            if (text(type.getAsJsonObject(), "type").equals(text(request, "type"))) {
                types.add(type);
            }
        }
        return types;
    }

    private static JsonObject uploads(JsonObject vehicle) {
        if (!vehicle.has("documents")) {
            vehicle.add("documents", new JsonObject());
        }
        return vehicle.getAsJsonObject("documents");
    }

    /** How many mandatory documents of the request's type have no image for this vehicle. */
    private static int missing(StubServer s, JsonObject request, JsonObject vehicle) {
        int missing = 0;
        for (JsonElement type : types(s, request)) {
            JsonObject upload = uploads(vehicle).getAsJsonObject(text(type.getAsJsonObject(), "id"));
            if (text(type.getAsJsonObject(), "is_show_option").equals("true") && (upload == null || text(upload, "image_url").isEmpty())) {
                missing++;
            }
        }
        return missing;
    }
}
