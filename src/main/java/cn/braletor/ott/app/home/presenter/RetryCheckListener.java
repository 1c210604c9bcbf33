/*
 * Retry action for a HomePresenter error dialog: reloads the entry URL, closes the dialog, and
 * refreshes the user profile. If upgradeChecked holds false, it reschedules handler message 103
 * for 5000 ms after dropping any pending copy.
 */
package cn.braletor.ott.app.home.presenter;

import cn.braletor.ott.lib.CommonErrorDialog;

class RetryCheckListener extends HomePresenter.ExitDialogListener {
    final HomePresenter presenter;

    RetryCheckListener(HomePresenter presenter) {
        presenter.super();
        this.presenter = presenter;
    }

    @Override
    public void onTry(CommonErrorDialog dialog) {
        presenter.loadEntryUrl();
        dialog.dismiss();
        presenter.refreshUserProfile();
        if (presenter.upgradeChecked.getValue() != null && !presenter.upgradeChecked.getValue()) {
            presenter.handler.removeMessages(103);
            presenter.handler.sendEmptyMessageDelayed(103, 5000);
        }

    }
}
