// Stand-in for Umeng feedback's com.umeng.fb.model.Reply: one message of a feedback conversation.
package com.umeng.fb.model;

public class Reply {
}
