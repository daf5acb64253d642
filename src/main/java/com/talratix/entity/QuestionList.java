/*
 * Holds one question entry: title, reply, entry date, department, info_type, dept_code, an int
 * secret and a pwd string.
 */
package com.talratix.entity;

/**
 * 问政列表
 */
public class QuestionList extends ListData {
	private static final long serialVersionUID = 1L;
	String  title;//标题 
	String reply;//回复
	String   entry_date ;//录入时间
	String department;
	String info_type;//信箱类别
	String dept_code;//部门代码
	/**
	 * secret is an int that reads 0 when unset; nothing here interprets it.
	 */
	int secret;
	String pwd;

	/**
	 * id has no field in this class, so it is stored through the inherited setId. info_type,
	 * dept_code, secret and pwd stay unset.
	 */
	public QuestionList(String title,int id,String reply,String  entry_date ,String department) {
        this.title=title;
        this.setId(id);
        this.reply=reply;
        this.entry_date=entry_date;
        this.department=department;
       

		
	}
	
	
	 public QuestionList() {
			
	 }
	
	 public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getReply() {
			return reply;
		}

		public void setReply(String reply) {
			this.reply = reply;
		}

		/**
		 * These date accessors read and write entry_date.
		 */
		public String getDate() {
			return entry_date;
		}

		public void setDate(String  date) {
			entry_date = date;
		}
		
	
	/**
	 * info_type and dept_code are reached through getinfoType/setinfoType and
	 * getdeptCode/setdeptCode.
	 */
	public String getinfoType()
	{
		return info_type;
	}
	
	public void setinfoType(String infoType)
	{
		info_type=infoType;
	}
	
	public String getdeptCode()
	{
		return dept_code;
	}
	
	public void setdeptCode(String deptCode)
	{
		dept_code=deptCode;
	}
	
	public String getdepartment()
	{
		return department;
	}
	
	public void setdepartment(String department)
	{
		this.department=department;
	}
	
	public int getSecret() {
		return secret;
	}

	public void setSecret(int secret) {
		this.secret = secret;
	}

	public String getPwd() {
		return pwd;
	}

	public void setPwd(String pwd) {
		this.pwd = pwd;
	}
}
