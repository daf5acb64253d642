// Stand-in for Umeng feedback's com.umeng.fb.FeedbackAgent: one conversation kept on the device.
package com.umeng.fb;

import android.content.Context;

import com.umeng.fb.model.Conversation;

public class FeedbackAgent {
    private static final Conversation DEFAULT_CONVERSATION = new Conversation();

    public FeedbackAgent(Context context) {
    }

    public Conversation getDefaultConversation() {
        return DEFAULT_CONVERSATION;
    }

    public void removeWelcomeInfo() {
    }
}
