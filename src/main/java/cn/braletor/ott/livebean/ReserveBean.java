package cn.braletor.ott.livebean;

/**
 * One reserved program of the current user: program id and name, start time (epoch ms) and the
 * action that opens it.
 */
public class ReserveBean {

    private String programId;
    private String programName;
    private long startTime;
    private String action;

    public String getProgramId() {
        return programId;
    }

    public void setProgramId(String programId) {
        this.programId = programId;
    }

    public String getProgramName() {
        return programName;
    }

    public void setProgramName(String programName) {
        this.programName = programName;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }
}
