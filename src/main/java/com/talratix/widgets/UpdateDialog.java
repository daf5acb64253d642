/*
 * Dialog that shows an UpdateEntity's description and offers three choices. Confirm starts
 * DownloadService with the entity's filename under "updateUrl" and its file size under
 * "totalSize". Cancel only closes the dialog. Ignore records the entity's version under
 * "ignore_version" in the private "ignore" preferences. Every button dismisses the dialog once its
 * work is done.
 */
package com.talratix.widgets;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.talratix.R;
import com.talratix.entities.UpdateEntity;
import com.talratix.http.DownloadService;

public class UpdateDialog extends Dialog {
    UpdateEntity updateEntity;
    Context mContext;

    public UpdateDialog(Context context, UpdateEntity updateEntity) {
        super(context, R.style.ProgressDialog);
        this.mContext = context;
        this.updateEntity = updateEntity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.dialog_update);

        TextView updateContent = (TextView) findViewById(R.id.update_content);
        updateContent.setText(updateEntity.getDescription());
        Button confirm = (Button) findViewById(R.id.update_confirm);
        Button cancel = (Button) findViewById(R.id.update_cancel);
        Button ignore = (Button) findViewById(R.id.update_ignore);

        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, DownloadService.class);
                intent.putExtra("updateUrl", updateEntity.getFilename());
                intent.putExtra("totalSize", updateEntity.getFilesize());
                // The service is started before dismiss, and it runs apart from the dialog, so
                // closing the dialog does not end the download.
                mContext.startService(intent);
                UpdateDialog.this.dismiss();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UpdateDialog.this.dismiss();
            }
        });

        ignore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // commit writes synchronously, so the version is stored before the dialog goes
                // away. Each later ignore overwrites the earlier value.
                mContext.getSharedPreferences("ignore", Context.MODE_PRIVATE).edit().putString("ignore_version", updateEntity.getVersion()).commit();
                UpdateDialog.this.dismiss();
            }
        });
    }
}
