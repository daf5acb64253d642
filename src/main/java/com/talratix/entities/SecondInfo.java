/*
 * Plain holder of public fields for one posted question and its reply, with dates kept as strings
 * and the secret flag as an int.
 */
package com.talratix.entities;

public class SecondInfo {
  public String username;
  public String department;// 单位主键
  public String petname;// 部门名称
  public int secret;// 是否保密
  public String title;
  public String question;// 内容
  public String reply;// 答复
  public String entry_date;// 内容录入时间，格式为 2016-08-02 11:59:32
  public String reply_date;// 答复时间
  public int commentCount;
  public String pwd;
}
