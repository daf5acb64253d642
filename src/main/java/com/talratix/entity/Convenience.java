/*
 * Only getContent is exposed to page script, through @JavascriptInterface.
 */
package com.talratix.entity;

import android.webkit.JavascriptInterface;

/**
 * 便民服务内容
 */
public class Convenience {

	String content;

	@JavascriptInterface
	public String getContent() {
		return content;
	}
}
