/*
 * Serializable user profile holding account details and a list of linked platform records. The
 * list is created by addPlatformInfo on first use. That method replaces an entry with the same
 * platformid or appends a new one. getQQInfo and getWXInfo return the first entry whose platform
 * string is "qq" or "wx", and removePlatformInfo deletes the first entry matching a platformid.
 */
package com.talratix.entities;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class UserEntity implements Serializable {

  private String id;
  private String account;//用户名

  private String uid;
  private String pic;
  private String nickname;
  private int sex;
  private String province;
  private String city;
  private List<PlatformBean> platform;



  /**
   * getMid and setMid read and write the field named id.
   */
  public String getMid() {
    return id;
  }

  public void setMid(String mid) {
    this.id = mid;
  }

  public String getShowAccount(){
    if(account.length() < 8){
        return account;
    }
    // Keeps the first three characters and everything from index 7, e.g. "abcdefghijk" becomes
    // "abc****hijk"; accounts shorter than 8 are returned whole, and account must be non-null.
    return account.substring(0,3) + "****" + account.substring(7);
  }

  public String getAccount() {
    return account;
  }

  public void setAccount(String account) {
    this.account = account;
  }

  public String getUid() {
    return uid;
  }

  public void setUid(String uid) {
    this.uid = uid;
  }

  public String getPic() {
    // Replaces backslashes with forward slashes and stores the result back into the field, so pic
    // must be non-null and later calls return the normalized path.
    pic = pic.replace("\\","/");
    return pic;
  }

  public void setPic(String pic) {
    this.pic = pic;
  }

  public String getNickname() {
    return nickname;
  }

  public void setNickname(String nickname) {
    this.nickname = nickname;
  }

  public int getSex() {
    return sex;
  }

  public void setSex(int sex) {
    this.sex = sex;
  }

  public String getProvince() {
    return province;
  }

  public void setProvince(String province) {
    this.province = province;
  }

  public String getCity() {
    return city;
  }

  public void setCity(String city) {
    this.city = city;
  }

  public List<PlatformBean> getPlatform() {
    return platform;
  }

  public void setPlatform(List<PlatformBean> platform) {
    this.platform = platform;
  }

  public static class PlatformBean implements Serializable{

    private String uid;
    private String platformid;
    private String platform;

    public String getUid() {
      return uid;
    }

    public void setUid(String uid) {
      this.uid = uid;
    }

    public String getPlatformid() {
      return platformid;
    }

    public void setPlatformid(String platformid) {
      this.platformid = platformid;
    }

    public String getPlatform() {
      return platform;
    }

    public void setPlatform(String platform) {
      this.platform = platform;
    }


  }

  public PlatformBean getQQInfo(){
    if(platform != null){
      for(PlatformBean bean: platform){
        // Each bean's platform must be non-null, since equals is called on it.
        if(bean.getPlatform().equals("qq")){
          return bean;
        }
      }
    }
    return null;
  }

  public PlatformBean getWXInfo(){
    if(platform != null){
      for(PlatformBean bean: platform){
        if(bean.getPlatform().equals("wx")){
          return bean;
        }
      }
    }
    return null;
  }

  public void removePlatformInfo(String pid){
    if(platform != null){
      for(PlatformBean bean: platform){
        if(bean.getPlatformid().equals(pid)){
          // Breaking right after the remove stops the for-each loop before its iterator sees the
          // modified list, which would otherwise throw ConcurrentModificationException.
          platform.remove(bean);
          break;
        }
      }
    }
  }

  public void addPlatformInfo(UserEntity.PlatformBean pb){
    if(platform == null){
      // The first added record creates the list, so platform stays null until then.
      platform = new ArrayList<>();
      platform.add(pb);
    }else{
      boolean find =false;
      for(int i = 0; i<platform.size();i++){
        // Matching on platformid replaces the entry in place, keeping its position; pb's
        // platformid must be non-null.
        if(pb.getPlatformid().equals(platform.get(i).getPlatformid())){
          platform.set(i,pb);
          find = true;
          break;
        }
      }

      if(!find){
        platform.add(pb);
      }
    }


  }

}
