/*
 * Each loadRecord call sets refreshTrigger, and switchMap swaps in a fresh getRecord request for
 * BaseApplication.userId as read at that moment, dropping the previous request's source. The map
 * step stores the answer in the shared static before recordState emits, so an observer of
 * recordState can read BaseApplication.newRecordBean when it receives the state. LiveData runs
 * these transformations only while recordState has an active observer.
 */
package cn.braletor.ott.app.home.viewmodel;

import android.arch.core.util.Function;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Transformations;
import android.arch.lifecycle.ViewModel;

import cn.braletor.ott.eventBean.RecordBean;
import cn.braletor.ott.lib.base.BaseApplication;
import cn.braletor.ott.lib.repository.DataRepository;
import cn.braletor.ott.lib.repository.ResponseEntity;

/**
 * Loads the user's latest play record into BaseApplication.newRecordBean (null when there is
 * none), then emits a RecordState carrying the refresh flag of the call.
 */
public class RecordViewModel extends ViewModel {

    private final MutableLiveData<Boolean> refreshTrigger = new MutableLiveData<>();
    private final LiveData<RecordState> recordState;

    public RecordViewModel() {
        // The flag passed to loadRecord is captured as refresh, so each emitted state carries the
        // flag of the call that started its request.
        recordState = Transformations.switchMap(refreshTrigger, new Function<Boolean, LiveData<RecordState>>() {
            @Override
            public LiveData<RecordState> apply(final Boolean refresh) {
                return Transformations.map(DataRepository.getInstance().getRecord(BaseApplication.userId),
                        new Function<ResponseEntity<RecordBean>, RecordState>() {
                            @Override
                            public RecordState apply(ResponseEntity<RecordBean> response) {
                                // This side effect runs before the state is emitted, and it
                                // overwrites any earlier record even when getData is null.
                                BaseApplication.newRecordBean = response.getData();
                                RecordState state = new RecordState();
                                state.refresh = refresh;
                                return state;
                            }
                        });
            }
        });
    }

    public LiveData<RecordState> getRecordState() {
        return recordState;
    }

    public void loadRecord(boolean refresh) {
        // setValue must run on the main thread; each call starts one new request through the
        // switchMap above.
        refreshTrigger.setValue(refresh);
    }

    /**
     * refresh is true when the UI should re-render the record.
     */
    public static class RecordState {
        public boolean refresh;
    }
}
