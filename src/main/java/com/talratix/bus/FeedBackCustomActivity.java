package com.talratix.bus;

import com.talratix.FeedbackActivity;

/**
 * 公交"更多"页的意见反馈，即FeedbackActivity
 */
public class FeedBackCustomActivity extends FeedbackActivity {
}
