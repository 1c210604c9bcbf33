package cn.braletor.ott.lib.download;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import cn.braletor.ott.lib.ThreadExecutor;
import cn.braletor.ott.lib.utils.Lg;

/**
 * Downloads one URL into a file on a worker thread. The bytes go to "&lt;savePath&gt;.tmp" first and
 * are renamed to the save path when complete, so the save path never holds half a file.
 */
public class Downloader {
    private static final String TAG = "Downloader";
    private static final int BUFFER = 16 * 1024;
    /** Least interval between two progress reports, ms. */
    private static final long PROGRESS_INTERVAL = 300;

    private final boolean overwrite;
    private final String url;
    private final String fid;
    private final String savePath;
    private final DownloadCallback callback;

    /**
     * @param overwrite replace a file already at {@code savePath} (when false such a file counts
     *                  as done)
     * @param fid       the file's id (its expected MD5), for the logs; callers check it
     */
    public Downloader(boolean overwrite, String url, String fid, String savePath, DownloadCallback callback) {
        this.overwrite = overwrite;
        this.url = url;
        this.fid = fid;
        this.savePath = savePath;
        this.callback = callback;
    }

    /**
     * Starts the download in the background and returns at once.
     */
    public void start() {
        ThreadExecutor.getInstance().excute(new Runnable() {
            @Override
            public void run() {
                download();
            }
        });
    }

    private void download() {
        File target = new File(savePath);
        if (target.exists() && !overwrite) {
            callback.onSuccess();
            return;
        }
        File tmp = new File(savePath + ".tmp");
        HttpURLConnection connection = null;
        boolean done = false;
        try {
            File parent = target.getParentFile();
            if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
                throw new java.io.IOException("cannot create " + parent);
            }
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            int code = connection.getResponseCode();
            if (code / 100 != 2) {
                Lg.e(TAG, "download " + fid + " from " + url + " answered " + code);
                callback.onFailed("HTTP " + code, code);
                return;
            }
            long total = connection.getContentLengthLong();
            long received = 0;
            long lastReport = 0;
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(tmp)) {
                byte[] buffer = new byte[BUFFER];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    received += n;
                    long now = System.currentTimeMillis();
                    if (now - lastReport >= PROGRESS_INTERVAL) {
                        lastReport = now;
                        callback.onProgress(received, total);
                    }
                }
            }
            if (total >= 0 && received != total) {
                throw new java.io.IOException("incomplete: " + received + " of " + total + " bytes");
            }
            callback.onProgress(received, total);
            if ((target.exists() && !target.delete()) || !tmp.renameTo(target)) {
                throw new java.io.IOException("cannot move the file to " + savePath);
            }
            Lg.d(TAG, "downloaded " + fid + " (" + received + " bytes) to " + savePath);
            done = true;
        } catch (Exception e) {
            Lg.e(TAG, "download " + fid + " from " + url + " failed : " + e);
            tmp.delete();
            callback.onFailed(e.toString(), -1);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        if (done) {
            callback.onSuccess();
        }
    }
}
