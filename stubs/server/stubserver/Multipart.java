package stubserver;

import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * Part of the stand-in backend (see StubServer).
 * Reads a multipart/form-data body: text parts become fields; a file part is stored under the
 * upload folder and its field holds the stored file's path.
 */
final class Multipart {

    private Multipart() {
    }

    static JsonObject parse(byte[] body, String contentType, Path uploads) {
        String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + 9).replace("\"", "");
        // ISO-8859-1 keeps one char per byte, so file bytes survive the split.
        String text = new String(body, StandardCharsets.ISO_8859_1);
        JsonObject fields = new JsonObject();
        for (String part : text.split(boundary)) {
            int headerEnd = part.indexOf("\r\n\r\n");
            if (headerEnd < 0) {
                continue;
            }
            String headers = part.substring(0, headerEnd);
            String value = part.substring(headerEnd + 4, part.length() - 2);
            String name = attribute(headers, "name");
            if (attribute(headers, "filename") == null) {
                fields.addProperty(name, new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            } else {
                try {
                    Path file = Files.createTempFile(uploads, name, ".jpg");
                    Files.write(file, value.getBytes(StandardCharsets.ISO_8859_1));
                    fields.addProperty(name, "uploads/" + file.getFileName());
                } catch (IOException e) {
                    throw new IllegalStateException("upload not stored", e);
                }
            }
        }
        return fields;
    }

    private static String attribute(String headers, String key) {
        int start = headers.indexOf(" " + key + "=\"");
        if (start < 0) {
            return null;
        }
        start += key.length() + 3;
        return headers.substring(start, headers.indexOf('"', start));
    }
}
