/*
 * Keeps one id string in a MutableLiveData; getEpgId returns null until setEpgId, which must run
 * on the main thread, stores a value.
 */
package cn.braletor.ott.app.home.viewmodel;

import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;

public class EpgIdViewModel extends ViewModel {

    private MutableLiveData<String> epgId = new MutableLiveData<>();

    public void setEpgId(String id) {
        epgId.setValue(id);
    }

    public String getEpgId() {
        return epgId.getValue();
    }
}
