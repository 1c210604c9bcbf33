package cn.braletor.ott.livebean;

/**
 * The user logged in or out.
 */
public class UserStateEvent {
}
