package cn.braletor.ott.jni;

/**
 * Listener of a request whose JSON answer is parsed into {@code T}. {@code T} is read from the
 * anonymous subclass's generic superclass; {@code onSuccess} gets the parsed object (null when the
 * body could not be parsed). Called on a worker thread.
 */
public abstract class SimpleHttpResponseListener<T> {

    public SimpleHttpResponseListener() {
    }

    public abstract void onSuccess(Object parsed);

    public abstract void onError(String error);

    public void onResult(T result) {
    }

    public void deliverResult(T result) {
    }
}
