package cn.braletor.ott.jni;

/**
 * Answer of a request made through {@link JNIRequest}: the body on HTTP 2xx, a message otherwise.
 * Called on a worker thread.
 */
public interface HttpResponseListener {

    void onSuccess(String result);

    void onError(String error);

    /**
     * A listener that ignores the answer (fire-and-forget requests).
     */
    class EmptyResponseListener implements HttpResponseListener {

        public EmptyResponseListener() {
        }

        @Override
        public void onSuccess(String result) {
        }

        @Override
        public void onError(String error) {
        }
    }
}
