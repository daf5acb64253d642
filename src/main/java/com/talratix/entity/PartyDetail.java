/*
 * Extends NewsDetail with activity start, end and registration-end times kept as strings, an int
 * active_allowreg and an int showmore. No time value is parsed.
 */
package com.talratix.entity;

public class PartyDetail extends NewsDetail {
	
	String active_starttime;
	String active_endtime;
	String active_regendtime;
	int active_allowreg;	
	int showmore;

	public String getActive_starttime() {
		return active_starttime;
	}

	public void setActive_starttime(String active_starttime) {
		this.active_starttime = active_starttime;
	}

	public String getActive_endtime() {
		return active_endtime;
	}

	public void setActive_endtime(String active_endtime) {
		this.active_endtime = active_endtime;
	}

	public String getActive_regendtime() {
		return active_regendtime;
	}

	public void setActive_regendtime(String active_regendtime) {
		this.active_regendtime = active_regendtime;
	}

	public int getActive_allowreg() {
		return active_allowreg;
	}

	public void setActive_allowreg(int active_allowreg) {
		this.active_allowreg = active_allowreg;
	}
	
	/**
	 * tinyurl is not declared here, so these overrides read and write the field inherited through
	 * NewsDetail.
	 */
	@Override
	public String getTinyurl() {
        return tinyurl;
    }

	@Override
    public void setTinyurl(String tinyurl) {
        this.tinyurl = tinyurl;
    }

    /**
     * showmore stays 0 until setshowMore runs.
     */
    public int getshowMore() {
		return showmore;
	}

	public void setshowMore(int more) {
		this.showmore = more;
	}
}
