/*
 * Shows at most one loading dialog per activity, keyed by the activity's hash code, and closes it
 * on request, on cancel, or automatically after two minutes. Each show first dismisses that
 * activity's earlier dialog, then stores the new one in the static map and posts a delayed message
 * on closeHandler whose payload is the interned key. Dismissal removes both the map entry and the
 * pending message, so an old timeout cannot close a newer dialog for the same activity. The dialog
 * is built on the topmost parent activity, while the key still comes from the activity passed in.
 */
package com.sina.licaishi.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.sina.licaishi.R;
import com.sina.licaishi.ui.view.GiftView;

import java.util.HashMap;

public class ProgressDialogUtil {
    /**
     * The key is getUid of the owning activity, and entries leave only through dismiss or
     * dismissAll.
     */
    private static final HashMap<String, Dialog> map = new HashMap<String, Dialog>();
    /**
     * 1000 * 60 * 2 = 120000 ms, the delay before a dialog still open is dismissed automatically.
     */
    private static final int TIME_OUT = 1000 * 60 * 2;

    /**
     * Receives the timeout messages from startTimer, whose object holds the key of the dialog to
     * close. new Handler() binds to the Looper of the thread that first loads this class.
     */
    private static Handler closeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            String uid = (String) msg.obj;
            if (uid != null) {
                dismiss(uid);
            }
        }
    };

    /**
     * Shows the default loading layout, which must contain a GiftView with id gf_progressbar
     * because showWaiting casts that view.
     */
    public static synchronized void showLoading(Activity context) {
        showWaiting(context, R.layout.load_wait_dialog);
    }

    /**
     * The back key cannot close this dialog, so it closes only through dismiss, dismissAll or the
     * timeout.
     */
    public static synchronized void showWaiting(Activity context, int resid) {
        dismiss(context);
        Context ctx = getSafeContext(context);

        if (ctx != null) {
            Dialog progressDialog = new Dialog(ctx, R.style.dialog_style);
            progressDialog.setContentView(resid);
            progressDialog.setCancelable(false);
            progressDialog.show();
            GiftView giftView = (GiftView) progressDialog.findViewById(R.id.gf_progressbar);
            giftView.setMovieResource(R.drawable.gf_progress);
            map.put(getUid(context), progressDialog);
            startTimer(context);
        }
    }

    /**
     * Logs the activity, then shows a cancelable loading dialog that calls cancelListener when it
     * is cancelled.
     */
    public static synchronized void showLoading(Activity context,
                                                DialogInterface.OnCancelListener cancelListener) {
        Log.i("wait", "wait " + context.toString());
        showWaiting(context, R.layout.load_wait_dialog, cancelListener);
    }

    /**
     * Unlike the other showWaiting, this one sets up no GiftView and catches every exception, so a
     * failure before the dialog is stored leaves no map entry and no timer.
     */
    public static synchronized void showWaiting(final Activity context, int resid,
                                                final DialogInterface.OnCancelListener cancelListener) {
        try {
            dismiss(context);
            Context ctx = getSafeContext(context);
            Dialog progressDialog = new Dialog(ctx, R.style.dialog_style);
            DialogInterface.OnCancelListener cancel = new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(DialogInterface dialog) {
                    // The entry and its pending timeout are removed before the caller's listener
                    // runs, so the listener sees no dialog for this activity.
                    dismiss(context);
                    cancelListener.onCancel(dialog);
                }
            };

            progressDialog.setOnCancelListener(cancel);
            progressDialog.setContentView(resid);
            progressDialog.setCancelable(true);
            progressDialog.show();
            map.put(getUid(context), progressDialog);
            startTimer(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Exceptions, such as one from a null activity, are swallowed, so callers can dismiss without
     * checking.
     */
    public static synchronized void dismiss(Activity context) {
        try {
            dismiss(getUid(context));
            Log.i("wait", "dismis" + context.toString());
        } catch (Exception e) {
        }
    }

    private static synchronized void dismiss(String uid) {
        // removeMessages matches the object by identity, which is why both the timer payload and
        // this key are interned strings; without intern the pending timeout would not be found.
        closeHandler.removeMessages(0, uid.intern());
        Dialog progressDialog = map.remove(uid);
        if (progressDialog != null) {
            try {
                progressDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Dismisses every stored dialog, empties the map and clears all pending timeouts at once.
     */
    public static synchronized void dismissAll() {
        for (Dialog progressDialog : map.values()) {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        }
        map.clear();
        closeHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Two activities with the same hashCode share one key, and so one dialog slot.
     */
    private static String getUid(Activity context) {
        return "" + context.hashCode();
    }

    /**
     * Walks up getParent and returns the topmost activity, which for an activity with no parent is
     * the activity itself.
     */
    public static Context getSafeContext(Activity activity) {
        Activity ctx = activity;
        while (ctx.getParent() != null) {
            ctx = ctx.getParent();
        }
        return ctx;
    }

    // 超时后自动关闭对话框
    private static void startTimer(Activity activity) {
        Message msg = closeHandler.obtainMessage();
        msg.obj = getUid(activity).intern();
        closeHandler.sendMessageDelayed(msg, TIME_OUT);
    }
}
