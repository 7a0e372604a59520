/*
 * Wraps a Dialog built from the dialog_privacy layout in a chained builder. build must come first,
 * because every setter and show work on the dialog it creates. The setters fill the title, message
 * and buttons found by id in that layout, and show displays the dialog.
 */
package util;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.ixleto.mirror.R;

/**
 * A dialog in the app's own layout: a title, a message and one or two buttons. A button closes the
 * dialog, then runs its listener.
 */
public class PrivacyDialogBuilder {
    private final Activity activity;
    private Dialog dialog;

    public PrivacyDialogBuilder(Activity activity) {
        this.activity = activity;
    }

    public PrivacyDialogBuilder build() {
        // Each call makes a new Dialog, so calling build again starts a fresh dialog and drops the
        // builder's reference to the earlier one.
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_privacy);
        return this;
    }

    public PrivacyDialogBuilder setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
        return this;
    }

    public PrivacyDialogBuilder setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    /** Only the positive button is shown. */
    public PrivacyDialogBuilder setSingleButton() {
        // GONE hides the negative button and also frees its space in the layout.
        dialog.findViewById(R.id.dialog_negative).setVisibility(View.GONE);
        return this;
    }

    public PrivacyDialogBuilder setTitle(String title) {
        ((TextView) dialog.findViewById(R.id.dialog_title)).setText(title);
        return this;
    }

    public PrivacyDialogBuilder setMessage(String message) {
        ((TextView) dialog.findViewById(R.id.dialog_message)).setText(message);
        return this;
    }

    public PrivacyDialogBuilder setPositiveButton(String text, View.OnClickListener listener) {
        return setButton(R.id.dialog_positive, text, listener);
    }

    public PrivacyDialogBuilder setNegativeButton(String text, View.OnClickListener listener) {
        return setButton(R.id.dialog_negative, text, listener);
    }

    /**
     * The listener must not be null, because the wrapper calls it on every click after dismissing
     * the dialog.
     */
    private PrivacyDialogBuilder setButton(int id, String text, final View.OnClickListener listener) {
        Button button = dialog.findViewById(id);
        button.setText(text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing first means this dialog is already closed when the listener runs, for
                // example when the listener shows another dialog.
                dialog.dismiss();
                listener.onClick(v);
            }
        });
        return this;
    }

    public void show() {
        dialog.show();
    }
}
