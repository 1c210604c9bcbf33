package cn.braletor.ott.eventBean;

/**
 * The user's message flags changed: the unread count should be refreshed.
 */
public class UtermMessageFlagEvent {
}
