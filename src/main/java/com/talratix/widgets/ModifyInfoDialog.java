/*
 * Text-entry dialog with a title, one EditText and confirm and cancel buttons, built through the
 * nested Builder. The Builder's constructor creates the dialog and adds the inflated
 * dialog_modifyinfo layout at 280dp wide. The setters only store values, and create() wires the
 * buttons and copies the title, hint and text into the views. Both buttons pass the dialog and the
 * current edit text to their listener, and neither closes the dialog itself.
 */
package com.talratix.widgets;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.talratix.R;
import com.talratix.utils.DisplayUtil;

public class ModifyInfoDialog extends Dialog {

    public ModifyInfoDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder {
        private ModifyInfoDialog dialog;
        View layout;
        EditText editText;
        TextView titleView;
        String title, editHint, editContent;
        ModifyInfoDialogInterface positiveButtonClickListener, negativeButtonClickListener;

        public Builder(Context context) {
            // The dialog exists from construction on, so every create() on one Builder returns the
            // same instance.
            dialog = new ModifyInfoDialog(context, R.style.Dialog);
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            layout = inflater.inflate(R.layout.dialog_modifyinfo, null);
            dialog.addContentView(layout,
                    new ViewGroup.LayoutParams(DisplayUtil.dip2px(280.0F), ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        public Builder title(String title) {
            this.title = title;
            return this;
        }

        public Builder editHint(String editHint) {
            this.editHint = editHint;
            return this;
        }

        public Builder editContent(String editContent) {
            this.editContent = editContent;
            return this;
        }

        public Builder setPositiveButtonClickListener(ModifyInfoDialogInterface positiveButtonClickListener) {
            this.positiveButtonClickListener = positiveButtonClickListener;
            return this;
        }

        public Builder setNegativeButtonClickListener(ModifyInfoDialogInterface negativeButtonClickListener) {
            this.negativeButtonClickListener = negativeButtonClickListener;
            return this;
        }

        public ModifyInfoDialog create() {
            dialog.setCancelable(true);
            // The back key cancels the dialog, but a touch outside it does not.
            dialog.setCanceledOnTouchOutside(false);
            layout.findViewById(R.id.dialog_deal_yes).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // editText is assigned further down in this method, before any click can run.
                    // Both listeners must be set before the buttons are pressed, and each must
                    // dismiss the dialog if it should close.
                    positiveButtonClickListener.onClicked(dialog, editText.getText().toString());
                }
            });
            layout.findViewById(R.id.dialog_deal_no).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    negativeButtonClickListener.onClicked(dialog, editText.getText().toString());
                }
            });
            // Views are looked up only here, so values passed to the setters after create() never
            // reach the screen.
            editText = (EditText) layout.findViewById(R.id.dialog_deal_remarks);
            titleView = (TextView) layout.findViewById(R.id.dialog_deal_title);
            titleView.setText(title);
            editText.setHint(editHint);
            editText.setText(editContent);

            return dialog;
        }

    }

    public interface ModifyInfoDialogInterface {
        /**
         * Receives the dialog and the EditText content as it stands at the moment of the click.
         */
        void onClicked(ModifyInfoDialog dialog, String result);
    }
}
