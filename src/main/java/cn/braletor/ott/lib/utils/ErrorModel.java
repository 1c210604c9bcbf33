package cn.braletor.ott.lib.utils;

/**
 * Why a request failed: errorCode says what went wrong (0 = no answer from the server, 1 = the
 * answer could not be used), handleCode says which request it was.
 */
public class ErrorModel {
    public int errorCode;
    public int handleCode;

    public ErrorModel() {
    }

    public ErrorModel(int errorCode, int handleCode) {
        this.errorCode = errorCode;
        this.handleCode = handleCode;
    }
}
