package com.veldedor.parser;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.veldedor.utils.AppLogger;
import com.google.gson.Gson;
import com.grosmiths.provider.R;

import java.io.File;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class ApiClient {

    private static Retrofit retrofit = null;
    private static Gson gson;
    private static MediaType textMediaType = MediaType.parse("text/plain");
    private static MediaType imageMediaType = MediaType.parse("image/*");

    /**
     * retrofit object
     */
    public static Retrofit getRetrofit() {
        // Built only on the first call and reused afterwards, so the client settings and base URL
        // take effect once per process.
        if (retrofit == null) {
            OkHttpClient client = new OkHttpClient().newBuilder()
                    .connectTimeout(30L, TimeUnit.SECONDS)
                    .readTimeout(20L, TimeUnit.SECONDS)
                    .writeTimeout(20L, TimeUnit.SECONDS).build();

            retrofit = new Retrofit.Builder()

                    .client(client)
                    // Answers are handled on the main thread, as Retrofit does on a device.
                    .callbackExecutor(new Executor() {
                        @Override
                        public void execute(Runnable command) {
                            new Handler(Looper.getMainLooper()).post(command);
                        }
                    })
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create())
                    .baseUrl(System.getProperty("veldedor.baseUrl", "https://admin.store.example/"))
                    .build();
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
            RequestBody fileBody = RequestBody.create(imageMediaType, file);
            // The part's file name is always the app name string resource, never the file's own
            // name.
            return MultipartBody.Part.createFormData(fieldName, context.getResources().getString(R.string.app_name), fileBody);
        } catch (NullPointerException e) {
            AppLogger.logError("ApiClient", e);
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
        return RequestBody.create(textMediaType, str);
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
        return RequestBody.create(textMediaType, gson.toJson(object));
    }

    /**
     * convert string to body
     *
     * @param object body
     * @return body
     */
    public static RequestBody toTextBody(Object object) {
        // A null object becomes the literal text "null".
        return RequestBody.create(textMediaType, String.valueOf(object));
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
            return new JSONObject(String.valueOf(gson.toJsonTree(object).getAsJsonObject()));
        } catch (JSONException e) {
            AppLogger.logError("ApiClient", e);
            return null;
        }
    }

}
