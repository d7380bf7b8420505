/*
 * Stand-in for the Huawei HMS SDK's IOUtils (not served by any registry here): only copy(), which
 * the app calls, copying a stream into another.
 */
package com.huawei.hms.utils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class IOUtils {

    public static long copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        long total = 0;
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
            total += n;
        }
        return total;
    }
}
