/*
 * Stand-in for Kalle's JsonBody (com.yanzhenjie.kalle, not served here): a JSON request body.
 */
package com.yanzhenjie.kalle;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.BufferedSink;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * Encodes the JSON as UTF-8 once, so contentLength equals the bytes written.
 */
public class JsonBody extends RequestBody {

    private final byte[] content;

    public JsonBody(String json) {
        content = json.getBytes(StandardCharsets.UTF_8);
    }

    @Override
    public MediaType contentType() {
        return MediaType.parse("application/json; charset=utf-8");
    }

    @Override
    public long contentLength() {
        return content.length;
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        sink.write(content);
    }
}
