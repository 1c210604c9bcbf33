package cn.braletor.ott.lib.download;

/**
 * Outcome of a {@link Downloader}; called on the download's worker thread.
 */
public interface DownloadCallback {

    /**
     * Bytes received so far and the total length (-1 when the server does not say).
     */
    void onProgress(long downloaded, long total);

    /**
     * The whole file is at the save path.
     */
    void onSuccess();

    /**
     * The download failed; {@code errorCode} is the HTTP status, or -1 for other errors.
     */
    void onFailed(String errorMsg, int errorCode);
}
