/*
 * Plain public-field holder for a plugin's name, version number, download URL, ids and update
 * text.
 */
package cn.braletor.ott.app.home.plugin;

public class UpdateInfo {

	public String pluginname;

	public int pluginverno;

	public String downloadUrl;

	public String fid;

    /**
     * 更新描述
     */
    public String intro;
    
	public String packageName;

}
