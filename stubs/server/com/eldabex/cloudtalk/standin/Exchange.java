/*
 * Part of the stand-in server (see StandInServer): one request, read as the app sends it: query
 * parameters, a JSON body, a form, or multipart parts (text and files).
 */
package com.eldabex.cloudtalk.standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Exchange {

    /** A file part of a multipart request. */
    public static class Upload {
        public final String name;
        public final byte[] content;

        Upload(String name, byte[] content) {
            this.name = name;
            this.content = content;
        }
    }

    private final Map<String, List<String>> params = new LinkedHashMap<>();
    private final Map<String, List<Upload>> uploads = new LinkedHashMap<>();
    private final String body;

    Exchange(HttpExchange http) throws IOException {
        readPairs(http.getRequestURI().getRawQuery());
        byte[] raw = readAll(http.getRequestBody());
        String type = String.valueOf(http.getRequestHeaders().getFirst("Content-Type"));
        if (type.startsWith("multipart/")) {
            readMultipart(raw, type.substring(type.indexOf("boundary=") + 9));
            body = "";
        } else {
            body = new String(raw, StandardCharsets.UTF_8);
            if (type.startsWith("application/x-www-form-urlencoded")) {
                readPairs(body);
            }
        }
    }

    /** A query, form or multipart text parameter, or null. */
    public String param(String name) {
        List<String> values = params.get(name);
        return values == null || values.isEmpty() ? null : values.get(0);
    }

    /** Every value of a repeated parameter. */
    public List<String> params(String name) {
        return params.getOrDefault(name, new ArrayList<>());
    }

    /** The parameter as an int; refused when it is missing. */
    public int intParam(String name) {
        String value = param(name);
        if (value == null) {
            throw new StandInServer.Refused(400, "missing " + name);
        }
        return (int) Double.parseDouble(value);
    }

    /** The body as JSON. */
    public JsonElement json() {
        return JsonParser.parseString(body.isEmpty() ? "null" : body);
    }

    /**
     * The body, or the named multipart/form part, as a JSON object (Retrofit sends a String part
     * as a JSON string: it is unwrapped).
     */
    public JsonObject object(String part) {
        String text = param(part);
        JsonElement json = JsonParser.parseString(text != null ? text : body);
        return json.isJsonPrimitive() ? JsonParser.parseString(json.getAsString()).getAsJsonObject() : json.getAsJsonObject();
    }

    /** The files sent under a part name. */
    public List<Upload> files(String name) {
        return uploads.getOrDefault(name, new ArrayList<>());
    }

    /** The files of every file part. */
    public List<Upload> allFiles() {
        List<Upload> all = new ArrayList<>();
        uploads.values().forEach(all::addAll);
        return all;
    }

    private void readPairs(String text) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = decode(eq < 0 ? pair : pair.substring(0, eq));
            params.computeIfAbsent(key, k -> new ArrayList<>()).add(eq < 0 ? "" : decode(pair.substring(eq + 1)));
        }
    }

    private void readMultipart(byte[] raw, String boundary) {
        String text = new String(raw, StandardCharsets.ISO_8859_1);
        for (String part : text.split("--" + boundary.replace("\"", ""))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) {
                continue;
            }
            String headers = part.substring(0, split);
            String content = part.substring(split + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
            String name = headerValue(headers, "name");
            String fileName = headerValue(headers, "filename");
            byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
            if (fileName != null) {
                uploads.computeIfAbsent(name, k -> new ArrayList<>()).add(new Upload(fileName, bytes));
            } else if (name != null) {
                params.computeIfAbsent(name, k -> new ArrayList<>()).add(new String(bytes, StandardCharsets.UTF_8));
            }
        }
    }

    private static String headerValue(String headers, String key) {
        int at = headers.indexOf(" " + key + "=\"");
        if (at < 0) {
            at = headers.indexOf(";" + key + "=\"");
        }
        if (at < 0) {
            return null;
        }
        int start = at + key.length() + 3;
        return headers.substring(start, headers.indexOf('"', start));
    }

    private static String decode(String text) {
        return URLDecoder.decode(text, StandardCharsets.UTF_8);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }
}
