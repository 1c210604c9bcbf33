/*
 * Wraps one boolean fixed at construction; with no setter it cannot change.
 */
package cn.braletor.ott.app.home.holder;

public class FlagHolder {

    private boolean enabled;

    public FlagHolder(boolean enabled){
        this.enabled = enabled;
    }

    public boolean getEnabled(){
        return enabled;
    }
}
