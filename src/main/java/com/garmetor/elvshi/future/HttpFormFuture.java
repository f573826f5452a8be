package com.garmetor.elvshi.future;

import android.content.Context;

import com.android.agnetty.core.AgnettyException;
import com.android.agnetty.core.AgnettyFuture;
import com.android.agnetty.core.AgnettyFutureListener;
import com.android.agnetty.future.http.HttpFuture;
import com.android.agnetty.future.upload.form.FormUploadFile;
import com.garmetor.elvshi.config.ApiConfig;
import com.garmetor.elvshi.pojo.http.AppRequest;
import com.garmetor.elvshi.pojo.http.AppResponse;
import com.garmetor.elvshi.util.DateParser;
import com.garmetor.elvshi.util.FileUtil;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Posts an AppRequest to the firm's API: a multipart/form-data POST of its params and files to
 * ApiConfig.BASE_URL + its path, in the background. onStart comes first; onComplete gets the
 * reply as an AppResponse (getAttach()), whose Results holds the JSON text of the reply's Results
 * when that is an array or object. A network or HTTP failure gives onException with an
 * AgnettyException, an unreadable reply the parse exception.
 */
public class HttpFormFuture extends AgnettyFuture {

    private AppRequest mRequest;
    private FormUploadFile[] mUploadFiles;

    protected HttpFormFuture(Context context) {
        super(context);
    }

    @Override
    protected void onExecute() {
        commitStart(null);
        runInBackground(() -> {
            try {
                commitComplete(post());
            } catch (Exception e) {
                commitException(null, e);
            }
        });
    }

    private AppResponse post() throws AgnettyException {
        String path = mRequest.getUrlPath();
        while (path.startsWith("/")) {
            path = path.substring(1);
        }
        FormUploadFile[] files = mUploadFiles != null ? mUploadFiles : mRequest.getFiles();
        String boundary = "----AgnettyForm" + System.currentTimeMillis();
        byte[] body;
        try {
            body = formBody(boundary, mRequest.getParam(), files);
        } catch (IOException e) {
            throw new AgnettyException("cannot read upload file: " + e.getMessage(), e);
        }

        HttpURLConnection connection = HttpFuture.open(ApiConfig.BASE_URL + path);
        try {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            connection.setFixedLengthStreamingMode(body.length);
            OutputStream out = connection.getOutputStream();
            out.write(body);
            out.close();
        } catch (IOException e) {
            connection.disconnect();
            throw new AgnettyException("network error: " + e.getMessage(), e);
        }
        byte[] reply;
        try {
            reply = HttpFuture.readBody(connection);
        } finally {
            connection.disconnect();
        }
        return parse(new String(reply, StandardCharsets.UTF_8));
    }

    private static byte[] formBody(String boundary, Map<String, String> params, FormUploadFile[] files)
            throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                write(out, "--" + boundary + "\r\n"
                        + "Content-Disposition: form-data; name=\"" + entry.getKey() + "\"\r\n\r\n"
                        + entry.getValue() + "\r\n");
            }
        }
        if (files != null) {
            for (FormUploadFile file : files) {
                write(out, "--" + boundary + "\r\n"
                        + "Content-Disposition: form-data; name=\"" + file.getField() + "\"; filename=\""
                        + file.getFileName() + "\"\r\n"
                        + "Content-Type: application/octet-stream\r\n\r\n");
                try (InputStream in = new FileInputStream(file.getFilePath())) {
                    FileUtil.copy(in, out);
                }
                write(out, "\r\n");
            }
        }
        write(out, "--" + boundary + "--\r\n");
        return out.toByteArray();
    }

    private static void write(ByteArrayOutputStream out, String text) {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        out.write(bytes, 0, bytes.length);
    }

    private static AppResponse parse(String json) {
        JsonObject object = JsonParser.parseString(json).getAsJsonObject();
        AppResponse response = new AppResponse();
        response.Status = object.has("Status") ? object.get("Status").getAsInt() : 0;
        response.Message = DateParser.jsonText(object.get("Message"));
        response.Results = DateParser.jsonText(object.get("Results"));
        return response;
    }

    public static class Builder {
        private final HttpFormFuture mFuture;

        public Builder(Context context) {
            mFuture = new HttpFormFuture(context);
        }

        public Builder setData(AppRequest request) {
            mFuture.mRequest = request;
            return this;
        }

        public Builder setUploadFiles(FormUploadFile[] files) {
            mFuture.mUploadFiles = files;
            return this;
        }

        public Builder setListener(AgnettyFutureListener listener) {
            mFuture.setListener(listener);
            return this;
        }

        public HttpFormFuture execute() {
            mFuture.execute();
            return mFuture;
        }
    }
}
