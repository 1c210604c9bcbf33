/*
 * Holds the optional manifest and filtered plugin list handed to the upgrade thread.
 */
package cn.braletor.ott.app.home.plugin;

import java.util.List;

import org.json.JSONObject;

/**
 * 功能：插件升级信息
 */
public class UpgradeInfo {


    public JSONObject manifest;//描述manifest文件更新
    public List<PluginInfo> updates;//插件升级信息

}
