package com.veldedor;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.veldedor.parser.ApiClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {

    /** Sends a body to a separate stub server whose "echo" call answers with the fields it read. */
    private static JsonObject echo(RequestBody body) throws Exception {
        StubServer server = new StubServer(0, "{}");
        server.register("echo", (s, request) -> StubServer.ok(request));
        server.start();
        Request request = new Request.Builder().url("http://127.0.0.1:" + server.port() + "/echo").post(body).build();
        return new JsonParser().parse(new OkHttpClient().newCall(request).execute().body().string()).getAsJsonObject();
    }

    @Test
    public void multipartTextAndImageArrive() throws Exception {
        File image = File.createTempFile("photo", ".jpg");
        Files.write(image.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2});
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addPart(ApiClient.createImagePart(RuntimeEnvironment.getApplication(), image.getPath(), "image_url"))
                .addFormDataPart("is_email_verified", null, ApiClient.toTextBody(true))
                .addFormDataPart("referral_code", null, ApiClient.toTextBody(null))
                .build();
        JsonObject read = echo(body);
        assertEquals("true", read.get("is_email_verified").getAsString());
        assertEquals("null", read.get("referral_code").getAsString());
        assertTrue(read.get("image_url").getAsString().startsWith("uploads/"));
    }
}
