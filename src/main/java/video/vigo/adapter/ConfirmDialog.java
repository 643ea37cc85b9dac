/*
 * Builds and shows an AlertDialog whose buttons report back through ButtonCallback, each call
 * carrying a caller-chosen tag. The constructor casts the one context to both Activity and
 * ButtonCallback, so the context passed in must be an Activity that implements the interface, or
 * the cast throws ClassCastException. A button is added only when its label is non-empty. When one
 * is clicked, the callback runs first and the dialog is dismissed after it.
 */
package video.vigo.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;

public class ConfirmDialog {
    Activity activity;
    ButtonCallback callback;
    Context context;

    android.support.v7.app.AlertDialog dialog = null;

    /**
     * Precondition: the context must be an Activity that implements ButtonCallback.
     */
    public ConfirmDialog(Context context) {
        this.context = context;
        this.activity = (Activity) context;
        this.callback = (ButtonCallback) context;
    }


    /**
     * Passes an empty neutral label, so this form never shows a neutral button.
     */
    public void showDialog(String title, String body, String buttonOk, String buttonCancel, final int tag, boolean isCancelAble) {
        showDialog(title, body, buttonOk, buttonCancel, "", tag, isCancelAble);
    }

    /**
     * The tag lets one callback tell several dialogs apart. isCancelAble decides whether back or
     * an outside touch may close the dialog without any callback.
     */
    public void showDialog(String title, String body, String buttonOk, String buttonCancel, String buttonNeutral, final int tag, boolean isCancelAble) {
        final android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(activity);

        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }

        if (!TextUtils.isEmpty(body)) {
            builder.setMessage(body);
        }

        if (!TextUtils.isEmpty(buttonOk)) {
            builder.setPositiveButton(buttonOk, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // The callback runs before dismiss, so the dialog is still open while the
                    // callback is handled.
                    callback.onPositiveClick(tag);
                    ConfirmDialog.this.dialog.dismiss();
                }
            });
        }

        if (!TextUtils.isEmpty(buttonNeutral)) {
            builder.setNeutralButton(buttonNeutral, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    callback.onNeutralClick(tag);
                    ConfirmDialog.this.dialog.dismiss();
                }
            });
        }

        if (!TextUtils.isEmpty(buttonCancel)) {
            builder.setNegativeButton(buttonCancel, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    callback.onNegativeClick(tag);
                    ConfirmDialog.this.dialog.dismiss();
                }
            });
        }

        builder.setCancelable(isCancelAble);
        // The field holds the one dialog that is shown, so the click handlers act on this
        // instance.
        dialog = builder.create();
        dialog.show();
        // getButton can only return the button after show() has built the dialog's views, so this
        // step must stay after show. When there is no cancel label, the negative slot is set to
        // GONE.
        if (TextUtils.isEmpty(buttonCancel)) {
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setVisibility(View.GONE);
        }

    }

    /**
     * Each method receives the tag that was given to showDialog.
     */
    public interface ButtonCallback {
        void onPositiveClick(int tag);

        void onNegativeClick(int tag);

        void onNeutralClick(int tag);
    }
}
