package cn.braletor.ott.lib.base;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.ViewModel;

import cn.braletor.ott.lib.repository.ResponseEntity;
import cn.braletor.ott.lib.utils.ErrorModel;

/**
 * View model over one DataRepository request; subclasses assign responseEntityLiveData.
 */
public class BaseViewModel<T> extends ViewModel {

    protected LiveData<ResponseEntity<T>> responseEntityLiveData;

    /**
     * Error of the last answer; an ErrorModel with zero codes when there is none.
     */
    public ErrorModel getErrorModel() {
        ResponseEntity<T> entity = responseEntityLiveData == null ? null : responseEntityLiveData.getValue();
        if (entity == null || entity.getErrorModel() == null) {
            return new ErrorModel();
        }
        return entity.getErrorModel();
    }
}
