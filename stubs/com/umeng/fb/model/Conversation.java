// Stand-in for Umeng feedback's com.umeng.fb.model.Conversation: kept on the device only; a sync sends
// nothing and receives no developer replies (answered on the main thread).
package com.umeng.fb.model;

import android.os.Handler;
import android.os.Looper;

import com.umeng.fb.SyncListener;

import java.util.ArrayList;

public class Conversation {
    private OnChangeListener onChangeListener;

    public void setOnChangeListener(OnChangeListener listener) {
        onChangeListener = listener;
    }

    public void sync(final SyncListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            listener.onSendUserReply(new ArrayList<Reply>());
            listener.onReceiveDevReply(new ArrayList<Reply>());
        });
    }

    public interface OnChangeListener {
        void onChange();
    }
}
