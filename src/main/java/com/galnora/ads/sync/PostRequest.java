/*
 * Sends one body as an HTTP POST and returns the whole reply. The constructor only stores the
 * target and the body; execute opens the connection, writes, reads to the end and then
 * disconnects.
 */
package com.galnora.ads.sync;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * One HTTP POST of a protobuf body; execute returns the response body. A reply other than 2xx
 * throws IOException from getInputStream.
 */
public class PostRequest {
    private String url;
    private byte[] body;

    /**
     * The context is accepted but not kept.
     */
    public PostRequest(Context context, String url, byte[] body) {
        this.url = url;
        this.body = body;
    }

    public byte[] execute() throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-protobuf");
            // The body is written and its stream closed before the response is requested.
            OutputStream out = conn.getOutputStream();
            out.write(body);
            out.close();

            InputStream in = conn.getInputStream();
            ByteArrayOutputStream result = new ByteArrayOutputStream();
            // Copies 4 KB at a time until read returns -1, so the entire reply is held in memory.
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                result.write(buffer, 0, n);
            }
            in.close();
            return result.toByteArray();
        } finally {
            conn.disconnect();
        }
    }
}
