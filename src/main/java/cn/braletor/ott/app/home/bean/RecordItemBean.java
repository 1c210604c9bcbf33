/*
 * Holds one record entry with ids, names, an action string, an integer duration and an all flag,
 * filled through either of two constructors.
 */
package cn.braletor.ott.app.home.bean;

public class RecordItemBean {

	private String vid;
	private String vName;
	private String epgId;
	private int duration;

	private String sName;
	private String action;

	private boolean isAll;
	
	
	/**
	 * The parameter order puts sName before epgId, unlike the field order, so arguments must
	 * follow this sequence.
	 */
	public RecordItemBean(String vid, String vName, String sName, String epgId,int duration,String action) {
		this.vid = vid;
		this.vName = vName;
		this.epgId = epgId;
		this.duration = duration;
		this.sName = sName;
		this.action = action;
	}

	/**
	 * This form sets only the name, epg id, duration and flag; vid, sName and action stay null.
	 */
	public RecordItemBean(String vName, String epgId,int duration,boolean isAll) {
		this.vName = vName;
		this.epgId = epgId;
		this.duration = duration;
		this.isAll = isAll;
	}

	public String getVid() {
		return vid;
	}

	public void setVid(String vid) {
		this.vid = vid;
	}

	public String getvName() {
		return vName;
	}

	public void setvName(String vName) {
		this.vName = vName;
	}

	public String getEpgId() {
		return epgId;
	}

	public void setEpgId(String epgId) {
		this.epgId = epgId;
	}

	public int getDuration() {
		return duration;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	/**
	 * Returns false for objects built by the six-argument constructor, which never sets the flag.
	 */
	public boolean isAll() {
		return isAll;
	}

	public void setAll(boolean isAll) {
		this.isAll = isAll;
	}

	public String getsName() {
		return sName;
	}

	public void setsName(String sName) {
		this.sName = sName;
	}

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}
	
	
}
