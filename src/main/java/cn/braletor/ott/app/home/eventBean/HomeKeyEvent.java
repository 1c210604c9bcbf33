/*
 * Stateless marker event with no fields, so only its type carries meaning.
 */
package cn.braletor.ott.app.home.eventBean;

/**
 * 用于监听系统home Key的事件
 */
public class HomeKeyEvent {

    public HomeKeyEvent() {
    }
}
