/*
 * Keeps at most one progress dialog at a time in a static field. Showing a new one first dismisses
 * the old one. A message update reaches only a dialog that is still showing. Dismissing clears the
 * field, so later updates and dismisses do nothing until the next show.
 */
package com.ls.realtimetranslation.widgets;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * The one progress dialog shown while a request runs.
 */
public class DialogMaker {
    private static ProgressDialog progressDialog;

    public static ProgressDialog showProgressDialog(Context context, String message, boolean cancelable) {
        // Dismissing first makes a second show replace the earlier dialog instead of stacking a
        // new one over it.
        dismissProgressDialog();
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(message);
        progressDialog.setCancelable(cancelable);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
        return progressDialog;
    }

    public static void updateLoadingMessage(String message) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.setMessage(message);
        }
    }

    public static void dismissProgressDialog() {
        if (progressDialog == null) {
            return;
        }
        try {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (IllegalArgumentException e) {
            // its window is already gone with its activity
        }
        // The field is cleared even when dismiss threw, so it never keeps a dialog whose activity
        // is gone.
        progressDialog = null;
    }
}
