/*
 * Stateless marker event with no fields, so only its type carries meaning.
 */
package cn.braletor.ott.app.home.eventBean;

/**
 * splash界面显示完毕的事件
 */
public class SplashDismissEvent {

    public SplashDismissEvent() {
    }
}
