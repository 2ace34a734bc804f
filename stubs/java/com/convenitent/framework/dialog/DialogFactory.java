/* Small working replacement of the com.convenitent.framework library: dialogs of a fragment. */
package com.convenitent.framework.dialog;

import android.app.ProgressDialog;
import android.support.v4.app.Fragment;

/** Progress and confirm dialogs shown on behalf of one fragment (SupportFragment.mDialogFactory). */
public class DialogFactory {
    private final Fragment mFragment;
    private ProgressDialog mProgressDialog;

    public DialogFactory(Fragment fragment) {
        mFragment = fragment;
    }

    public void showProgressDialog(String message, boolean cancelable) {
        dissProgressDialog();
        if (mFragment.getActivity() != null) {
            mProgressDialog = ProgressDialog.show(mFragment.getActivity(), null, message, true, cancelable);
        }
    }

    /** No-op when nothing is showing; once the fragment has left its activity the dialog is dropped. */
    public void dissProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing() && mFragment.getActivity() != null) {
            mProgressDialog.dismiss();
        }
        mProgressDialog = null;
    }

    public void showConfirmDialog(String title, String message, boolean cancelable, ConfirmDialogFragment.ConfirmDialogListener listener) {
        ConfirmDialogFragment.newInstance(title, message, cancelable, listener)
                .show(mFragment.getChildFragmentManager(), "confirm_dialog");
    }
}
