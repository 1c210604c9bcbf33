package cn.braletor.ott.eventBean;

/**
 * The user's latest play record changed.
 */
public class UpdateRecordEvent {

    private RecordBean recordBean;

    public UpdateRecordEvent(RecordBean recordBean) {
        this.recordBean = recordBean;
    }

    public RecordBean getRecordBean() {
        return recordBean;
    }
}
