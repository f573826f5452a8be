package com.android.agnetty.future.http;

import android.content.Context;

import com.android.agnetty.core.AgnettyException;
import com.android.agnetty.core.AgnettyFuture;
import com.android.agnetty.core.AgnettyFutureListener;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * An HTTP GET in the background; the attach of onComplete is the body as byte[]. A failed
 * connection or an HTTP error status gives onException with an AgnettyException.
 */
public class HttpFuture extends AgnettyFuture {

    static final int CONNECT_TIMEOUT = 15000;
    static final int READ_TIMEOUT = 30000;

    private String mUrl;

    protected HttpFuture(Context context) {
        super(context);
    }

    @Override
    protected void onExecute() {
        commitStart(null);
        runInBackground(() -> {
            try {
                HttpURLConnection connection = open(mUrl);
                try {
                    commitComplete(readBody(connection));
                } finally {
                    connection.disconnect();
                }
            } catch (AgnettyException e) {
                commitException(null, e);
            }
        });
    }

    /**
     * Opens a connection with the library's timeouts.
     */
    public static HttpURLConnection open(String url) throws AgnettyException {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(CONNECT_TIMEOUT);
            connection.setReadTimeout(READ_TIMEOUT);
            return connection;
        } catch (IOException e) {
            throw new AgnettyException("cannot open " + url, e);
        }
    }

    /**
     * Reads the whole body of a 2xx answer.
     */
    public static byte[] readBody(HttpURLConnection connection) throws AgnettyException {
        try {
            int code = connection.getResponseCode();
            if (code < 200 || code >= 300) {
                throw new AgnettyException("HTTP " + code + " " + connection.getURL());
            }
            InputStream in = connection.getInputStream();
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
                return out.toByteArray();
            } finally {
                in.close();
            }
        } catch (IOException e) {
            throw new AgnettyException("network error: " + e.getMessage(), e);
        }
    }

    public static class Builder {
        private final HttpFuture mFuture;

        public Builder(Context context) {
            mFuture = new HttpFuture(context);
        }

        public Builder setUrl(String url) {
            mFuture.mUrl = url;
            return this;
        }

        public Builder setListener(AgnettyFutureListener listener) {
            mFuture.setListener(listener);
            return this;
        }

        public HttpFuture create() {
            return mFuture;
        }

        public HttpFuture execute() {
            mFuture.execute();
            return mFuture;
        }
    }
}
