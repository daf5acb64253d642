package com.talratix.entity;

import com.talratix.TalraTixApplication;
import com.talratix.R;

import java.util.List;

/**
 * 详情页实体
 */
public class TopicDetail {
	/**
	 * votePointId, showmore and favor start at 0; points stays null until setPoints.
	 */
	String title;
	String issue;
	String drawno;
	String date;
	int id;
	String content;
	int votePointId = 0;
	List<Point> points;
	int voteCounts;
	int follownums;
	/**
	 * Protected so subclasses can use it directly.
	 */
	protected String tinyurl;
	
    int showmore = 0;
    int favor = 0;
	
	/**
	 * Built on every call by appending vote_service to base_address, with no separator added: "A/"
	 * and "v" give "A/v". It needs TalraTixApplication.getInstance() to return the running
	 * application.
	 */
	public String getVoteAddr() {
		
		String address = new StringBuffer(TalraTixApplication.getInstance().getString(R.string.base_address))
			.append(TalraTixApplication.getInstance().getString(R.string.vote_service)).toString();
		return address;
	}
    
	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public List<Point> getPoints() {
		return points;
	}

	public void setPoints(List<Point> points) {
		this.points = points;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getVotePointId() {
		return votePointId;
	}

	public void setVotePointId(int votePointId) {
		this.votePointId = votePointId;
	}
	
	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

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
