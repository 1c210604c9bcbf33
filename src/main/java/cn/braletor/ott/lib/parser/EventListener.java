package cn.braletor.ott.lib.parser;

import android.widget.TextView;

/**
 * Receives what the views built by {@link AndroidLayoutGenerator} ask for: clicks name a method
 * of the listener and its String arguments; a countdown widget hands over its task.
 */
public interface EventListener {

    /**
     * Runs the listener's method {@code methodName} with {@code args} (sic: "excute").
     */
    void excute(String methodName, String... args);

    void addCountDownTask(CountDownTask task);

    /**
     * A countdown shown in {@link #timeText}: {@link #startTime} seconds, then the method
     * {@link #methodName} with {@link #params} (empty name: "exit").
     */
    class CountDownTask {
        public String methodName;
        public String[] params;
        public TextView timeText;
        public int startTime;
    }
}
