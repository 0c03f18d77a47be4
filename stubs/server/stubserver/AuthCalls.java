package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Map;
import java.util.Random;
import java.util.UUID;

import static stubserver.StubServer.text;

/**
 * Part of the stand-in backend (see StubServer).
 * Sign-in and registration: login, register, forgotPassword, the countries and their cities, the
 * referral check and the verification codes.
 */
final class AuthCalls {

    private static final Random RANDOM = new Random();

    private AuthCalls() {
    }

    static void register(StubServer server) {
        server.register("login", AuthCalls::login);
        server.register("register", AuthCalls::registerProvider);
        server.register("forgotPassword", AuthCalls::forgotPassword);
        server.register("getCountries", (s, request) -> {
            JsonObject reply = new JsonObject();
            reply.add("country_codes", s.list("countries"));
            return StubServer.ok(reply);
        });
        server.register("getCities", (s, request) -> {
            JsonArray cities = new JsonArray();
            for (JsonElement city : s.list("cities")) {
                if (text(city.getAsJsonObject(), "country_id").equals(text(request, "country_id"))) {
                    cities.add(city);
                }
            }
            JsonObject reply = new JsonObject();
            reply.add("cities", cities);
            return StubServer.ok(reply);
        });
        server.register("getCheckReferral", (s, request) -> {
            JsonObject referrer = s.find("providers", "referral_code", text(request, "referral_code"));
            return referrer != null && text(referrer, "country_id").equals(text(request, "country_id"))
                    ? StubServer.ok(message("Referral code applied"))
                    : StubServer.fail(404, "This referral code is not valid in your country");
        });
        server.register("getOtpVerify", AuthCalls::sendCodes);
    }

    /** A known email gets a new password, sent to it: the mail is kept in "mails". */
    private static JsonObject forgotPassword(StubServer s, JsonObject request) {
        JsonObject provider = s.find("providers", "email", text(request, "email").trim());
        if (provider == null) {
            return StubServer.fail(404, "No account has this email");
        }
        String password = String.valueOf(100000 + RANDOM.nextInt(900000));
        provider.addProperty("password", password);
        JsonObject mail = new JsonObject();
        mail.addProperty("to", text(provider, "email"));
        mail.addProperty("text", "Your new password: " + password);
        s.list("mails").add(mail);
        return StubServer.ok(message("We sent a new password to your email"));
    }

    /**
     * By social id, or by email or phone with the password.
     */
    private static JsonObject login(StubServer s, JsonObject request) {
        JsonObject provider;
        if (!text(request, "social_id").isEmpty()) {
            provider = s.find("providers", "social_id", text(request, "social_id"));
        } else {
            String login = text(request, "email").trim();
            provider = s.find("providers", "email", login);
            if (provider == null) {
                provider = s.find("providers", "phone", login);
            }
            String password = text(request, "password");
            if (provider != null && (password.isEmpty() || !password.equals(text(provider, "password")))) {
                provider = null;
            }
        }
        return provider == null ? StubServer.fail(403, "Wrong email, phone or password") : signedIn(s, provider, "Welcome back");
    }

    /**
     * Stores a new provider with the fields and photo sent; the referral code sent is the
     * referrer's, and the provider gets a code of its own.
     */
    private static JsonObject registerProvider(StubServer s, JsonObject request) {
        String email = text(request, "email").trim();
        String phone = text(request, "phone").trim();
        if ((!email.isEmpty() && s.find("providers", "email", email) != null) || s.find("providers", "phone", phone) != null) {
            return StubServer.fail(409, "This email or phone is already registered");
        }
        JsonObject provider = new JsonParser().parse("{image_url:'',is_approved:false,is_online:false,"
                + "is_active_for_job:false,is_document_uploaded:false,rating:0,vehicle_ids:[]}").getAsJsonObject();
        for (Map.Entry<String, JsonElement> field : request.entrySet()) {
            provider.add(field.getKey(), field.getValue());
        }
        String id = s.newId();
        provider.addProperty("id", id);
        provider.addProperty("email", email);
        provider.addProperty("phone", phone);
        provider.addProperty("referred_by", text(request, "referral_code"));
        provider.addProperty("referral_code", "REF" + id);
        s.list("providers").add(provider);
        return signedIn(s, provider, "Your account is registered");
    }

    /**
     * A new token, and the provider (without its password) with its country's phone lengths.
     */
    private static JsonObject signedIn(StubServer s, JsonObject provider, String message) {
        provider.addProperty("server_token", UUID.randomUUID().toString());
        JsonObject reply = message(message);
        JsonObject shown = provider.deepCopy();
        shown.remove("password");
        reply.add("provider", shown);
        reply.add("server_token", provider.get("server_token"));
        JsonObject country = s.find("countries", "id", text(provider, "country_id"));
        if (country != null) {
            reply.add("minimum_phone_number_length", country.get("phone_min_length"));
            reply.add("maximum_phone_number_length", country.get("phone_max_length"));
        }
        return StubServer.ok(reply);
    }

    /**
     * New codes for the email and the phone asked for; they are kept in "otps" as sent.
     */
    private static JsonObject sendCodes(StubServer s, JsonObject request) {
        JsonObject codes = new JsonObject();
        if (request.has("email")) {
            codes.addProperty("email_otp", String.format("%06d", RANDOM.nextInt(1000000)));
        }
        if (request.has("phone")) {
            codes.addProperty("sms_otp", String.format("%06d", RANDOM.nextInt(1000000)));
        }
        JsonObject sent = request.deepCopy();
        for (Map.Entry<String, JsonElement> code : codes.entrySet()) {
            sent.add(code.getKey(), code.getValue());
        }
        s.list("otps").add(sent);
        return StubServer.ok(codes);
    }

    private static JsonObject message(String text) {
        JsonObject reply = new JsonObject();
        reply.addProperty("message", text);
        return reply;
    }
}
