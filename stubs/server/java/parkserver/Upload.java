/*
 * Stand-in for the file upload service POST http://property-service.example/qn/upload
 * (multipart: repeated "files" parts, optional "filePath" folder) and for the image host
 * http://img.community.example/<path> that serves the stored files back by their relative path.
 */
package parkserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class Upload {

    private final Store store;

    public Upload(Store store) {
        this.store = store;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /** Stores the "files" parts and answers {"code":1,"data":[{"file":"<relative path>"},..]}. */
    public String receive(String contentType, byte[] body) {
        String boundary = null;
        for (String piece : (contentType == null ? "" : contentType).split(";")) {
            piece = piece.trim();
            if (piece.startsWith("boundary=")) boundary = piece.substring(9).replace("\"", "");
        }
        if (boundary == null) return Api.fail("请使用multipart/form-data上传");
        String folder = "files";
        List<String> names = new ArrayList<>();
        List<byte[]> contents = new ArrayList<>();
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            int headerStart = start + delimiter.length;
            if (headerStart + 2 > body.length || (body[headerStart] == '-' && body[headerStart + 1] == '-')) break;
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headerStart);
            int next = indexOf(body, ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1), headerEnd);
            if (headerEnd < 0 || next < 0) break;
            String headers = new String(body, headerStart, headerEnd - headerStart, StandardCharsets.UTF_8);
            byte[] content = new byte[next - headerEnd - 4];
            System.arraycopy(body, headerEnd + 4, content, 0, content.length);
            String name = attribute(headers, "name");
            String filename = attribute(headers, "filename");
            if ("filePath".equals(name)) {
                String wanted = new String(content, StandardCharsets.UTF_8).replaceAll("[^A-Za-z0-9_-]", "");
                if (!wanted.isEmpty()) folder = wanted;
            } else if ("files".equals(name)) {
                names.add(filename == null ? "" : filename);
                contents.add(content);
            }
            start = next + 2;
        }
        if (contents.isEmpty()) return Api.fail("没有收到上传的文件");
        JsonArray data = new JsonArray();
        synchronized (store) {
            for (int k = 0; k < contents.size(); k++) {
                String filename = names.get(k);
                String ext = filename.lastIndexOf('.') >= 0
                        ? filename.substring(filename.lastIndexOf('.')).replaceAll("[^A-Za-z0-9.]", "") : "";
                String path = folder + "/" + Store.day() + "/" + store.nextId() + ext;
                store.files.put(path, contents.get(k));
                JsonObject file = new JsonObject();
                file.addProperty("file", path);
                data.add(file);
            }
        }
        return Api.ok("上传成功", data);
    }

    /** The stored bytes of a relative path, or null. */
    public byte[] file(String path) {
        synchronized (store) {
            return store.files.get(path);
        }
    }

    static String contentType(String path) {
        String type = URLConnection.guessContentTypeFromName(path);
        return type == null ? "application/octet-stream" : type;
    }

    private static String attribute(String headers, String key) {
        for (String line : headers.split("\r\n")) {
            if (!line.toLowerCase().startsWith("content-disposition:")) continue;
            for (String piece : line.split(";")) {
                piece = piece.trim();
                if (piece.startsWith(key + "=")) return piece.substring(key.length() + 1).replace("\"", "");
            }
        }
        return null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        if (from < 0) return -1;
        outer:
        for (int k = from; k <= data.length - pattern.length; k++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[k + j] != pattern[j]) continue outer;
            }
            return k;
        }
        return -1;
    }
}
