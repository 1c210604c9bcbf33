package cn.braletor.ott.lib.repository;

import cn.braletor.ott.lib.utils.ErrorModel;

/**
 * One answer of DataRepository: the parsed body, or null when the request failed, plus the error
 * codes of a failure.
 */
public class ResponseEntity<T> {
    private final T data;
    private final ErrorModel errorModel;

    public ResponseEntity(T data, ErrorModel errorModel) {
        this.data = data;
        this.errorModel = errorModel;
    }

    public T getData() {
        return data;
    }

    /**
     * Null when the request succeeded.
     */
    public ErrorModel getErrorModel() {
        return errorModel;
    }
}
