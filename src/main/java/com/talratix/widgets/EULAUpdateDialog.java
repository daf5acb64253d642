/*
 * Dialog using the dialog_userprivate layout with two buttons. The ok button only closes it. The
 * look button closes it and then opens AboutUsActivity with a "title" extra naming the user
 * agreement and privacy policy page.
 */
package com.talratix.widgets;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.talratix.R;
import com.talratix.ui.user.activity.AboutUsActivity;

public class EULAUpdateDialog extends Dialog {

    public EULAUpdateDialog(Context context) {
        super(context, R.style.Dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.dialog_userprivate);

        findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EULAUpdateDialog.this.dismiss();
            }
        });

        findViewById(R.id.look).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EULAUpdateDialog.this.dismiss();
                Intent intent = new Intent(EULAUpdateDialog.this.getContext(), AboutUsActivity.class);
                // The heading text is passed under the key "title" for AboutUsActivity to read.
                intent.putExtra("title","用户协议与隐私政策");
                EULAUpdateDialog.this.getContext().startActivity(intent);
            }
        });

    }
}
