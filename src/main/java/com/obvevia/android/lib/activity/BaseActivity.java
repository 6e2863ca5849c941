/*
 * Keeps the application, cast to RBBaseApplication in onCreate, and one dialog slot that the
 * progress, yes/no and item-list dialogs all share. Each show path first dismisses whatever the
 * slot holds and then stores the new dialog, so at most one dialog from these methods is on screen
 * at a time. dismissDialog empties the slot even when the dialog is already hidden.
 */
package com.obvevia.android.lib.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;

import com.obvevia.android.lib.R;
import com.obvevia.android.lib.application.RBBaseApplication;

/**
 * Base of the library's screens: it holds the application and shows one dialog at a time.
 */
public class BaseActivity extends Activity {

    /**
     * Set in onCreate, so subclasses can use it only after super.onCreate has run.
     */
    protected RBBaseApplication app;
    /**
     * The single dialog this activity tracks, or null when none is held.
     */
    private Dialog dialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Throws ClassCastException unless the application class extends RBBaseApplication.
        app = (RBBaseApplication) getApplication();
    }

    /**
     * Shows a progress dialog; cancelling it cancels the task.
     */
    public void showProgressDialog(String title, int messageId, final AsyncTask task, boolean cancelable) {
        dismissDialog();
        // Shows an indeterminate spinner, with the text taken from the messageId string resource;
        // cancelling the dialog calls cancel(true) on the task, which may interrupt its running
        // thread.
        dialog = ProgressDialog.show(this, title, getString(messageId), true, cancelable, new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface d) {
                task.cancel(true);
            }
        });
    }

    public void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // Reset even when the dialog was no longer showing, so the next show starts from an empty
        // slot.
        dialog = null;
    }

    /**
     * A dialog with Yes and No buttons, and a Cancel button when a third listener is given.
     */
    public void showDialog(String title, String message, DialogInterface.OnClickListener yesListener,
                           DialogInterface.OnClickListener noListener, DialogInterface.OnClickListener thirdListener) {
        // Not cancelable, so Back or a tap outside does not close it; only a button does.
        AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle(title).setMessage(message).setCancelable(false)
                .setPositiveButton(R.string.yes, yesListener).setNegativeButton(R.string.no, noListener);
        if (thirdListener != null) {
            builder.setNeutralButton(android.R.string.cancel, thirdListener);
        }
        show(builder);
    }

    public void showDialogWithItems(String title, String[] items, DialogInterface.OnClickListener listener) {
        show(new AlertDialog.Builder(this).setTitle(title).setItems(items, listener));
    }

    /**
     * Both AlertDialog paths come here: the old dialog is dismissed before builder.show() creates
     * and displays the new one.
     */
    private void show(AlertDialog.Builder builder) {
        dismissDialog();
        dialog = builder.show();
    }
}
