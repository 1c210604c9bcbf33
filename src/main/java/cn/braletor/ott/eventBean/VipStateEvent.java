package cn.braletor.ott.eventBean;

/**
 * The answer of a VIP check: whether the current user is a VIP.
 */
public class VipStateEvent {

    private boolean vip;

    public VipStateEvent(boolean vip) {
        this.vip = vip;
    }

    public boolean isVip() {
        return vip;
    }
}
