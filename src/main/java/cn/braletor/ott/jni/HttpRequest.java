/*
 * Runs a request by name: it finds the public JNIRequest method whose name, argument count and
 * argument types fit, and invokes it by reflection on one daemon worker thread, so dispatches
 * start in the order they were submitted. If no method fits or the call throws, the failure is
 * logged. It is also passed to onError of the last argument when that argument is one of the two
 * listener types; otherwise it is only logged. The HTTP work runs on OkHttp or Downloader threads,
 * so this thread is held mainly while a method builds its request.
 */
package cn.braletor.ott.jni;

import java.lang.reflect.Method;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import cn.braletor.ott.lib.utils.Lg;

/**
 * Runs a named request of {@link JNIRequest} asynchronously: {@code excute("getHomeNavContent", epgUrl,
 * epgId, navId, 1800, listener)} calls {@code JNIRequest.getHomeNavContent(..)} with those arguments
 * on a worker thread. The last argument, when present, is the listener.
 */
public class HttpRequest {
    private static final String TAG = "HttpRequest";
    /**
     * Created eagerly as a private singleton, so every caller shares the one executor below.
     */
    private static final HttpRequest instance = new HttpRequest();

    /**
     * A single thread means each lookup and invoke finishes before the next one starts. Daemon
     * threads do not keep the process alive at exit.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "HttpRequest");
            t.setDaemon(true);
            return t;
        }
    });

    private HttpRequest() {
    }

    public static HttpRequest getInstance() {
        return instance;
    }

    public void excute(final String name, Object... args) {
        // A null varargs array, as from excute(name, (Object[]) null), counts as zero arguments,
        // so only a no-argument method can match.
        final Object[] params = args == null ? new Object[0] : args;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // The method is looked up again on every call; nothing is cached.
                Method method = find(name, params);
                if (method == null) {
                    Lg.e(TAG, "no request named " + name + " taking " + params.length + " arguments");
                    error(params, "unknown request " + name);
                    return;
                }
                try {
                    Lg.d(TAG, "call JNIRequest method " + name);
                    // Arguments are passed as they are, so an Integer fills an int parameter by
                    // unboxing.
                    method.invoke(JNIRequest.getInstance(), params);
                } catch (Exception e) {
                    // An InvocationTargetException carries the method's own exception as its
                    // cause. Access or argument errors have no cause, so the exception itself is
                    // reported.
                    Throwable cause = e.getCause() != null ? e.getCause() : e;
                    Lg.e(TAG, "request " + name + " failed : " + cause);
                    error(params, cause.toString());
                }
            }
        });
    }

    private static Method find(String name, Object[] params) {
        for (Method m : JNIRequest.class.getMethods()) {
            // A method is a candidate only when both its name and its parameter count match
            // exactly. Overloads with the same count are then checked type by type.
            if (!m.getName().equals(name) || m.getParameterTypes().length != params.length) {
                continue;
            }
            Class<?>[] types = m.getParameterTypes();
            boolean fits = true;
            for (int i = 0; i < types.length && fits; i++) {
                fits = fits(types[i], params[i]);
            }
            if (fits) {
                // The first fitting method wins. When two overloads both fit, which one that is
                // depends on the unspecified order of getMethods.
                return m;
            }
        }
        return null;
    }

    private static boolean fits(Class<?> type, Object value) {
        if (value == null) {
            // A null argument fits any reference parameter but no primitive one.
            return !type.isPrimitive();
        }
        if (type == int.class) {
            // Example: a literal 1800 is autoboxed to an Integer and fits an int parameter, but a
            // Long 1800L does not.
            return value instanceof Integer;
        }
        // Among primitive parameters, only int can be matched.
        return !type.isPrimitive() && type.isInstance(value);
    }

    private static void error(Object[] params, String message) {
        // The listener, when present, is taken to be the final argument. With no arguments, or
        // with a last argument of another type, no one is told about the error.
        Object last = params.length > 0 ? params[params.length - 1] : null;
        if (last instanceof HttpResponseListener) {
            ((HttpResponseListener) last).onError(message);
        } else if (last instanceof SimpleHttpResponseListener) {
            ((SimpleHttpResponseListener<?>) last).onError(message);
        }
    }
}
