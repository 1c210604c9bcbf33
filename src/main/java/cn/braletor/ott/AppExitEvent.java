package cn.braletor.ott;

/**
 * Posted just before the app exits.
 */
public class AppExitEvent {
}
