/*
 * Holds a topic's title, issue, drawno, date, id, content, vote values, a list of Point options
 * and display flags for a detail page. The getters marked @JavascriptInterface are the ones a
 * WebView script can call once the object is added to the page. The points reach the script only
 * as JSON from getPointsJson, and getVoteAddr builds the vote address from string resources on
 * each call.
 */
package com.talratix.entity;

import android.webkit.JavascriptInterface;

import com.google.gson.Gson;
import com.talratix.TalraTixApplication;
import com.talratix.R;

import java.util.List;

/**
 * 详情页实体
 */
public class TopicDetail {
	String title;
	String issue;
	String drawno;
	String date;
	int id;
	String content;
	/**
	 * votePointId, showmore and favor start at 0, and the other int fields also read 0 until set.
	 */
	int votePointId = 0;
	/**
	 * Null until setPoints runs; getPointsJson then returns the text "null", which is Gson's
	 * output for a null value.
	 */
	List<Point> points;
	int voteCounts;
	int follownums;
	protected String tinyurl;
	
    int showmore = 0;
    int favor = 0;
	
	/**
	 * Built on every call by appending vote_service to base_address, with no separator added: "A/"
	 * and "v" give "A/v". It needs TalraTixApplication.getInstance() to return the running
	 * application.
	 */
	@JavascriptInterface
	public String getVoteAddr() {
		
		String address = new StringBuffer(TalraTixApplication.getInstance().getString(R.string.base_address))
			.append(TalraTixApplication.getInstance().getString(R.string.vote_service)).toString();
		return address;
	}
    
	@JavascriptInterface
	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	@JavascriptInterface
	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public List<Point> getPoints() {
		return points;
	}

	/**
	 * The points as a JSON array of {pointId, point, pointPer}: a page's script reaches no method of a list.
	 */
	@JavascriptInterface
	public String getPointsJson() {
		// A new Gson instance is made on each call. For a single Point(1, "A", "50%") the result
		// is [{"pointId":1,"point":"A","pointPer":"50%"}].
		return new Gson().toJson(points);
	}

	public void setPoints(List<Point> points) {
		this.points = points;
	}

	@JavascriptInterface
	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	@JavascriptInterface
	public int getVotePointId() {
		return votePointId;
	}

	public void setVotePointId(int votePointId) {
		this.votePointId = votePointId;
	}
	
	@JavascriptInterface
	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	@JavascriptInterface
	public int getVoteCounts() {
		return voteCounts;
	}

	public void setVoteCounts(int voteCounts) {
		this.voteCounts = voteCounts;
	}
	
	public int getFollownums() {
		return follownums;
	}

	public void setFollownums(int follownums) {
		this.follownums = follownums;
	}


    public String getIssue()
    {
        return issue;
    }


    public void setIssue(String issue)
    {
        this.issue = issue;
    }


    
    public String getDrawno()
    {
        return drawno;
    }


    
    public void setDrawno(String drawno)
    {
        this.drawno = drawno;
    }


    public String getTinyurl() {
        return tinyurl;
    }


    public void setTinyurl(String tinyurl) {
        this.tinyurl = tinyurl;
    }

    public int getshowMore() {
        return showmore;
    }


    public void setshowMore(int more) {
        this.showmore = more;
    }

    public int getFavor() {
        return favor;
    }


    public void setFavor(int favor) {
        this.favor = favor;
    }

	
}
