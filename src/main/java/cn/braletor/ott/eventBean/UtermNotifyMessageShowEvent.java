/*
 * Carries one UtermMessageEntity, set at construction and never replaced, to whatever handles the
 * request to show a push message.
 */
package cn.braletor.ott.eventBean;

import cn.braletor.ott.bean.UtermMessageEntity;

/**
 * A push message is to be shown.
 */
public class UtermNotifyMessageShowEvent {

    private UtermMessageEntity messageEntity;

    public UtermNotifyMessageShowEvent(UtermMessageEntity messageEntity) {
        this.messageEntity = messageEntity;
    }

    public UtermMessageEntity getMessageEntity() {
        return messageEntity;
    }
}
