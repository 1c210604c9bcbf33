package cn.braletor.ott.lib.base;

import android.arch.lifecycle.LifecycleOwner;

/**
 * Base of the MVP page views: the owner the presenters observe their view models with.
 */
public interface LoadDataView {

    LifecycleOwner getLifecyleOwner();
}
