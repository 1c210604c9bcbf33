package cn.braletor.ott.app.home.plugin;

/**
 * 功能：插件参数 ，仅仅描述解析接口的字段名及其类型
 */
public class PluginInfo {

    public String url;
    public String packageName;  //插件包名
    public String pluginName;   //插件名
    public String intro;        //简介
    public int versionCode;     //版本号
    public String fid;          //插件文件的md5值

}
