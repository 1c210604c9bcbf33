package cn.braletor.ott.eventBean;

/**
 * Asks the home page to drop its cached page data.
 */
public class ClearHomeCacheEvent {
}
