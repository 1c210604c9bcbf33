/*
 * Carries one boolean flag, fixed at construction and read back through isDismiss.
 */
package cn.braletor.ott.app.home.eventBean;

public class ExitDialogDismissEvent {

    private boolean dismiss;
    public ExitDialogDismissEvent(boolean dismiss) {
        this.dismiss = dismiss;
    }

    public boolean isDismiss() {
        return dismiss;
    }
}
