/* Small working replacement of the com.convenitent.framework library: confirm dialog. */
package com.convenitent.framework.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

/**
 * Title, message and the buttons 确定 (BUTTON_POSITIVE) and 取消 (BUTTON_NEGATIVE); both buttons
 * call the listener with the AlertDialog.
 */
public class ConfirmDialogFragment extends DialogFragment {

    /** Called for both buttons; which is DialogInterface.BUTTON_POSITIVE for 确定. */
    public interface ConfirmDialogListener extends DialogInterface.OnClickListener {
    }

    private ConfirmDialogListener mListener;

    static ConfirmDialogFragment newInstance(String title, String message, boolean cancelable, ConfirmDialogListener listener) {
        ConfirmDialogFragment fragment = new ConfirmDialogFragment();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("message", message);
        fragment.setArguments(args);
        fragment.setCancelable(cancelable);
        fragment.mListener = listener;
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setTitle(getArguments().getString("title"))
                .setMessage(getArguments().getString("message"))
                .setPositiveButton("确定", mListener)
                .setNegativeButton("取消", mListener)
                .create();
    }
}
