/*
 * News detail. The title, content, addtime, source, adv_img and advid getters are marked
 * @JavascriptInterface for page script, while id, mpic, summary, channelid, tinyurl, commentCount,
 * favor, murl and advs stay Java-only.
 */
package com.talratix.entity;

import android.content.Context;
import android.webkit.JavascriptInterface;

import java.util.List;

/**
 * 新闻详情（data节点），同时作为页面脚本的 "news" 对象
 */
public class NewsDetail {

	String id;
	String title;
	String content;
	String mpic;
	String summary;
	String channelid;
	/**
	 * Protected, unlike the other fields, so subclasses in other packages can read and write it
	 * directly.
	 */
	protected String tinyurl;
	String commentCount;
	int favor;
	String murl;
	List<Advertisement> advs;
	String addtime;
	String source;
	//本地设置：广告图片地址与广告文章id
	String adv_img;
	String advid;

	/**
	 * transient keeps the Context out of serialization; it is set only through setContext.
	 */
	transient Context context;

	public void setContext(Context context) {
		this.context = context;
	}

	public String getId() {
		return id;
	}

	@JavascriptInterface
	public String getTitle() {
		return title;
	}

	@JavascriptInterface
	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getMpic() {
		return mpic;
	}

	public String getSummary() {
		return summary;
	}

	public String getChannelid() {
		return channelid;
	}

	public String getTinyurl() {
		return tinyurl;
	}

	public void setTinyurl(String tinyurl) {
		this.tinyurl = tinyurl;
	}

	public String getcommentCount() {
		return commentCount;
	}

	public int getFavor() {
		return favor;
	}

	public String getMurl() {
		return murl;
	}

	public List<Advertisement> getAdvs() {
		return advs;
	}

	@JavascriptInterface
	public String getAddtime() {
		return addtime;
	}

	public void setAddtime(String addtime) {
		this.addtime = addtime;
	}

	@JavascriptInterface
	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	@JavascriptInterface
	public String getAdv_img() {
		return adv_img;
	}

	public void setAdv_img(String adv_img) {
		this.adv_img = adv_img;
	}

	@JavascriptInterface
	public String getAdvid() {
		return advid;
	}

	public void setAdvid(String advid) {
		this.advid = advid;
	}
}
