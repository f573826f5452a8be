package com.android.agnetty.future.download;

import android.content.Context;

import com.android.agnetty.core.AgnettyException;
import com.android.agnetty.core.AgnettyFuture;
import com.android.agnetty.core.AgnettyFutureListener;
import com.android.agnetty.core.event.ExceptionEvent;
import com.android.agnetty.core.event.MessageEvent;
import com.android.agnetty.future.http.HttpFuture;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.concurrent.ExecutorService;

/**
 * Downloads a URL to a file in the background, reporting through its DownloadHandler (by default
 * DownloadDefaultHandler): onStart, onProgress in percent, onComplete; a failure deletes the
 * partial file and gives onException with an AgnettyException.
 */
public class DownloadFuture extends AgnettyFuture {

    /**
     * Downloads run on their own worker, one after another, so that a long download holds back no
     * API request on the shared one.
     */
    private static final ExecutorService EXECUTOR = newSerialExecutor("agnetty-download");

    private String mUrl;
    private String mPath;
    private final DownloadHandler mHandler;

    protected DownloadFuture(Context context) {
        super(context);
        mHandler = new DownloadDefaultHandler(context);
    }

    @Override
    protected void onExecute() {
        runInBackground(EXECUTOR, () -> {
            try {
                download();
            } catch (AgnettyException e) {
                new File(mPath).delete();
                mHandler.onException(new ExceptionEvent(this, e));
            } finally {
                mHandler.onDispose();
            }
        });
    }

    private void download() throws AgnettyException {
        mHandler.onHandle(new MessageEvent(this, 1, null));
        HttpURLConnection connection = HttpFuture.open(mUrl);
        try {
            int code = connection.getResponseCode();
            if (code < 200 || code >= 300) {
                throw new AgnettyException("HTTP " + code + " " + mUrl);
            }
            long total = connection.getContentLength();
            File file = new File(mPath);
            if (file.getParentFile() != null) {
                file.getParentFile().mkdirs();
            }
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buffer = new byte[8192];
                long done = 0;
                int percent = -1;
                int n;
                while ((n = in.read(buffer)) != -1) {
                    if (isCancelled()) {
                        throw new AgnettyException("download cancelled");
                    }
                    out.write(buffer, 0, n);
                    done += n;
                    int now = total > 0 ? (int) (done * 100 / total) : 0;
                    if (now != percent) {
                        percent = now;
                        mHandler.onHandle(new MessageEvent(this, 2, percent));
                    }
                }
            } finally {
                out.close();
                in.close();
            }
        } catch (IOException e) {
            throw new AgnettyException("download failed: " + e.getMessage(), e);
        } finally {
            connection.disconnect();
        }
        mHandler.onHandle(new MessageEvent(this, 3, null));
    }

    public static class Builder {
        private final DownloadFuture mFuture;

        public Builder(Context context) {
            mFuture = new DownloadFuture(context);
        }

        public Builder setUrl(String url) {
            mFuture.mUrl = url;
            return this;
        }

        /**
         * Only mode 0 exists, a fresh download of the whole file; every mode downloads so.
         */
        public Builder setDownloadMode(int mode) {
            return this;
        }

        /**
         * The file the download is written to; its folder is created.
         */
        public Builder setPath(String path) {
            mFuture.mPath = path;
            return this;
        }

        public Builder setListener(AgnettyFutureListener listener) {
            mFuture.setListener(listener);
            return this;
        }

        public DownloadFuture create() {
            return mFuture;
        }

        public DownloadFuture execute() {
            mFuture.execute();
            return mFuture;
        }
    }
}
