/*
 * Sends one local file and two form fields, policy and signature, to the app server as a
 * multipart/form-data POST, and returns the stored path from the JSON answer. upload writes the
 * body by hand in a fixed order: writeField emits each text part, then come the file part's
 * header, the file bytes through copy and the closing boundary. The answer is read through read.
 * Every failure, whether a missing file, I/O, a non-200 status, bad JSON or a missing url,
 * surfaces as UpYunException.
 */
package com.lantaren.ximi.widget.api;

import com.lantaren.ximi.R;
import com.lantaren.ximi.base.MyApplication;
import com.lantaren.ximi.widget.api.utils.UpYunException;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 图片上传: multipart/form-data POST 到 server_url + "upload/" + bucket, 返回保存的路径(url)
 */
public class Uploader {
    /**
     * Used for both connecting and reading, so a stalled upload fails after 30 s at either stage.
     */
    private static final int TIMEOUT_MILLIS = 30000;

    public static String upload(String policy, String signature, String bucket, File file) throws UpYunException {
        if (file == null || !file.isFile()) {
            throw new UpYunException("file not found: " + file);
        }
        // The boundary must not occur inside any part; the millisecond suffix makes each upload's
        // boundary differ.
        String boundary = "----ximi" + System.currentTimeMillis();
        HttpURLConnection connection = null;
        try {
            // Joined with no separator, so server_url needs a trailing slash to give
            // .../upload/<bucket>.
            String url = MyApplication.getInstance().getString(R.string.server_url) + "upload/" + bucket;
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT_MILLIS);
            connection.setReadTimeout(TIMEOUT_MILLIS);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            OutputStream out = connection.getOutputStream();
            writeField(out, boundary, "policy", policy);
            writeField(out, boundary, "signature", signature);
            // File part header: the blank line ends the headers, and the raw bytes follow
            // directly.
            out.write(("--" + boundary + "\r\n"
                    + "Content-Disposition: form-data; name=\"file\"; filename=\"" + file.getName() + "\"\r\n"
                    + "Content-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
            InputStream in = new FileInputStream(file);
            try {
                copy(in, out);
            } finally {
                in.close();
            }
            // The leading CRLF ends the file content, and the -- after the boundary marks the last
            // part.
            out.write(("\r\n--" + boundary + "--\r\n").getBytes("UTF-8"));
            out.close();

            int code = connection.getResponseCode();
            // A non-200 answer is read from the error stream, which can be null, hence the
            // empty-text fallback.
            InputStream body = code == HttpURLConnection.HTTP_OK ? connection.getInputStream() : connection.getErrorStream();
            String text = body == null ? "" : read(body);
            if (code != HttpURLConnection.HTTP_OK) {
                throw new UpYunException("upload failed: HTTP " + code + " " + text);
            }
            // A missing url and an empty one both become "" here and are rejected the same way.
            String path = new JSONObject(text).optString("url", "");
            if (path.length() == 0) {
                throw new UpYunException("upload answer has no url: " + text);
            }
            return path;
        } catch (IOException e) {
            // Only I/O and JSON failures are wrapped; an UpYunException thrown inside the try is
            // not caught and passes through unchanged.
            throw new UpYunException("upload failed: " + e.getMessage(), e);
        } catch (JSONException e) {
            throw new UpYunException("upload answer is not JSON: " + e.getMessage(), e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static void writeField(OutputStream out, String boundary, String name, String value) throws IOException {
        out.write(("--" + boundary + "\r\n"
                + "Content-Disposition: form-data; name=\"" + name + "\"\r\n\r\n"
                + value + "\r\n").getBytes("UTF-8"));
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        try {
            copy(in, buffer);
        } finally {
            in.close();
        }
        return buffer.toString("UTF-8");
    }
}
