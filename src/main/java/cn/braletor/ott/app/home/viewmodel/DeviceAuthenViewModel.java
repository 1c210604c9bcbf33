/*
 * Sends a device authentication code and exposes the result bean. requestAuthen sets
 * authenCodeTrigger, which makes responseEntityLiveData call getAuthenResult with that code.
 * authenResult then maps each response entity to the bean it carries.
 */
package cn.braletor.ott.app.home.viewmodel;

import android.arch.core.util.Function;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Transformations;

import cn.braletor.ott.bean.DeviceAuthenResultBean;
import cn.braletor.ott.lib.base.BaseViewModel;
import cn.braletor.ott.lib.repository.DataRepository;
import cn.braletor.ott.lib.repository.ResponseEntity;

public class DeviceAuthenViewModel extends BaseViewModel<DeviceAuthenResultBean> {
    /**
     * Each value set here starts a new request, even when the code repeats.
     */
    private final MutableLiveData<String> authenCodeTrigger = new MutableLiveData<>();
    private final LiveData<DeviceAuthenResultBean> authenResult;

    public DeviceAuthenViewModel() {
        responseEntityLiveData = Transformations.switchMap(authenCodeTrigger,
                new Function<String, LiveData<ResponseEntity<DeviceAuthenResultBean>>>() {
                    @Override
                    public LiveData<ResponseEntity<DeviceAuthenResultBean>> apply(String input) {
                        return DataRepository.getInstance().getAuthenResult(input);
                    }
                });

        // Runs for each response while authenResult is observed; it only unwraps the entity.
        authenResult = Transformations.map(responseEntityLiveData,
                new Function<ResponseEntity<DeviceAuthenResultBean>, DeviceAuthenResultBean>() {
                    @Override
                    public DeviceAuthenResultBean apply(ResponseEntity<DeviceAuthenResultBean> input) {
                        return toAuthenResult(input);
                    }
                });
    }

    public LiveData<DeviceAuthenResultBean> getAuthenResult() {
        return authenResult;
    }

    /**
     * Must be called on the main thread, since it uses setValue. The result only arrives while
     * getAuthenResult() is observed.
     */
    public void requestAuthen(String authenCode) {
        authenCodeTrigger.setValue(authenCode);
    }

    private DeviceAuthenResultBean toAuthenResult(ResponseEntity<DeviceAuthenResultBean> responseEntity) {
        // Returns the entity's data unchanged, or null when the response carried none.
        return responseEntity.getData();
    }

}
