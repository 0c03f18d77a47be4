package com.veldedor.parser;

import android.content.Context;

import b.a.a.a_2;
import b.a.b.c;
import b.m;

import com.veldedor.utils.AppLogger;
import com.google.gson.Gson;
import com.grosmiths.provider.R;

import java.io.File;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiClient {

    private static m retrofit = null;
    private static Gson gson;
    private static MediaType textMediaType = MediaType.a("text/plain");
    private static MediaType imageMediaType = MediaType.a("image/*");

    /**
     * retrofit object
     */
    public static m getRetrofit() {
        // Built only on the first call and reused afterwards, so the client settings and base URL
        // take effect once per process.
        if (retrofit == null) {
            OkHttpClient client = new OkHttpClient().z()
                    .a(30L, TimeUnit.SECONDS)
                    .b(20L, TimeUnit.SECONDS)
                    .c(20L, TimeUnit.SECONDS).a();

            retrofit = new m.a_2()

                    .a(client)
                    .a(c.a())
                    .a(a_2.a())
                    .a("https://admin.store.example/")
                    .a();
        }
        return retrofit;
    }

    /**
     * create image part from path
     *
     * @param imagePath file path
     * @param fieldName field name
     * @return media type image multipart
     */
    public static MultipartBody.Part createImagePart(Context context, String imagePath, String fieldName) {
        try {
            File file = new File(imagePath);
            RequestBody fileBody = RequestBody.a(imageMediaType, file);
            // The part's file name is always the app name string resource, never the file's own
            // name.
            return MultipartBody.Part.a(fieldName, context.getResources().getString(R.string.app_name), fileBody);
        } catch (NullPointerException e) {
            AppLogger.log("ApiClient", e);
            return null;
        }
    }

    /**
     * json object to body
     *
     * @param jsonObject json object
     * @return return request type of json object
     */
    public static RequestBody jsonObjectToBody(JSONObject jsonObject) {
        String str = jsonObject.toString();
        // JSON text is sent with the text/plain media type, not application/json.
        return RequestBody.a(textMediaType, str);
    }

    /**
     * convert object to body
     *
     * @param object object
     * @return body
     */
    public static RequestBody toJsonBody(Object object) {
        // One Gson instance is shared with toJson and toJsonObject and is created by whichever
        // runs first.
        if (gson == null) {
            gson = new Gson();
        }
        return RequestBody.a(textMediaType, gson.toJson(object));
    }

    /**
     * convert string to body
     *
     * @param object body
     * @return body
     */
    public static RequestBody toTextBody(Object object) {
        // A null object becomes the literal text "null".
        return RequestBody.a(textMediaType, String.valueOf(object));
    }

    /**
     * convert object to json string
     *
     * @param object object
     * @return return json string
     */
    public static String toJson(Object object) {
        if (gson == null) {
            gson = new Gson();
        }
        return gson.toJson(object);
    }

    /**
     * convert object ot json object to make request
     *
     * @param object object
     * @return Jsonobject
     */
    public static JSONObject toJsonObject(Object object) {
        if (gson == null) {
            gson = new Gson();
        }
        try {
            // Returns null when the Gson output cannot be parsed by org.json.
            return new JSONObject(String.valueOf(gson.toJsonTree(object).k()));
        } catch (JSONException e) {
            AppLogger.log("ApiClient", e);
            return null;
        }
    }

}
