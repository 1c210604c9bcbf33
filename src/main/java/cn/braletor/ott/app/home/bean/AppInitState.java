/*
 * Carries two public flags: whether initialisation finished, and whether it succeeded.
 */
package cn.braletor.ott.app.home.bean;

public class AppInitState {
    /**
     * 是否完成了初始化
     */
    public boolean finishInit;
    /**
     * 初始化是否成功
     */
    public boolean initResult;
}
