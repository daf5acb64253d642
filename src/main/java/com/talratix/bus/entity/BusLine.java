/*
 * Holds one bus line's display data and moves it between Android components as a Parcel, with a
 * nested comparator that orders lines by name. writeToParcel and CREATOR.createFromParcel must
 * handle the same twelve fields in the same order, because a Parcel is read back by position. Sort
 * works only from busLineName, through three private helpers. isStartWithNumeric picks the branch,
 * getSortNumber joins every digit of the name into one int, and getSortString takes the first
 * character of CharacterParser.getSelling's result.
 */
package com.talratix.bus.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.talratix.bus.widget.sortlistview.CharacterParser;

import java.util.Comparator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BusLine implements Parcelable {
	/**
	 * 线路号
	 */
	private int id;
	/**
	 * 公交线路名
	 */
	private String busLineName;
	/**
	 * 公交线路的归属类别群
	 */
	private int busLineGroup; 	
	/**
	 * 公交线路颜色
	 */
	private int busLineColor;
	/**
	 * 线路起始站名称
	 */
	private String stationA;
	private String stationB;
	private String runtime;	
	/**
	 * 线路间隔时间
	 */
	private String intervalTime;	
	/**
	 * 线路颜色
	 */
	private int lineColor;
	/**
	 * 线路方向
	 */
	private int direction=0;
	/**
	 * 分类子项id
	 */
	private int childid=0;
	/**
	 * 收藏项
	 */
	private int attach=1;

	/**
	 * Leaves every field at its default, so direction and childid start at 0 and attach at 1.
	 * createFromParcel starts from this constructor and then fills each field.
	 */
	public BusLine() {
	}

	public BusLine(int id, String busLineName) {
		this.id = id;
		this.busLineName = busLineName;
	}	
	
	/**
	 * Strips every non-digit and parses what is left, so "10路2" gives 102. A name with no digits
	 * leaves an empty string, and Integer.valueOf then throws NumberFormatException; a digit run
	 * too large for an int throws it as well.
	 */
	private int getSortNumber() {
		
		String regEx="[^0-9]";
		Pattern p = Pattern.compile(regEx);
		return Integer.valueOf(p.matcher(getBusLineName()).replaceAll("").trim());
	}

	/**
	 * True when the name holds at least one digit anywhere. Sort calls it only after getSortNumber
	 * has thrown.
	 */
	private boolean hasDigit() {
		return Pattern.compile("\\d").matcher(getBusLineName()).find();
	}

	/**
	 * 获取字符串首字母
	 */
	private String getSortString() {
		// Uppercases the first character of CharacterParser.getSelling's result for the name. Sort
		// compares these one-character strings and treats "@" and "#" specially.
		CharacterParser characterParser = CharacterParser.getInstance();
		String sortString = characterParser.getSelling(getBusLineName())
				.substring(0, 1).toUpperCase();
		return sortString;
	}

	/**
	 * 判断字符串是否是以 数字开头
	 */
	public static boolean isStartWithNumeric(String str) {
		
		// Matches when the name begins with one or more digits, so "8路" is true and "K8" is false.
		Pattern pattern = Pattern.compile("^(\\d+)(.*)");
		Matcher matcher =  pattern.matcher(str);
		return matcher.matches();
	}

	public int getDirection() {
		return direction;
	}

	public void setDirection(int direction) {
		this.direction = direction;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getBusLineName() {
		return busLineName;
	}

	public void setBusLineName(String busLineName) {
		this.busLineName = busLineName;
	}

	public int getBusLineGroup() {
		return busLineGroup;
	}

	public void setBusLineGroup(int busLineGroup) {
		this.busLineGroup = busLineGroup;
	}

	public int getBusLineColor() {
		return busLineColor;
	}

	public void setBusLineColor(int busLineColor) {
		this.busLineColor = busLineColor;
	}

	public String getStationA() {
		return stationA;
	}

	public void setStationA(String stationA) {
		this.stationA = stationA;
	}

	public String getStationB() {
		return stationB;
	}

	public void setStationB(String stationB) {
		this.stationB = stationB;
	}

	public String getRuntime() {
		return runtime;
	}

	public void setRuntime(String runtime) {
		this.runtime = runtime;
	}

	public String getIntervalTime() {
		return intervalTime;
	}

	public void setIntervalTime(String intervalTime) {
		this.intervalTime = intervalTime;
	}

	public int getLineColor() {
		return lineColor;
	}

	public void setLineColor(int lineColor) {
		this.lineColor = lineColor;
	}

	public int getChildID() {
		return childid;
	}

	public void setChildID(int childID) {
		this.childid = childID;
	}
	
	public int getAttach() {
		return attach;
	}

	public void setAttach(int attach) {
		this.attach = attach;
	}
	
	@Override
	public String toString() {
		// Only the name, both stations and the direction appear; ids, colors and times are left
		// out.
		return "LineName:"+busLineName+",stationA:"+stationA+",stationB:"+stationB+",dir:"+direction;

	}

	@Override
	public int describeContents() {

		// No file descriptors are written, so no content flags are reported.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {

		// The write order is fixed because createFromParcel reads the fields back in exactly this
		// sequence. Adding or moving a field here needs the same change there, or every later
		// value lands in the wrong field.
		dest.writeInt(id);
		dest.writeString(busLineName);
		dest.writeInt(busLineGroup);
		dest.writeInt(busLineColor);
		dest.writeString(stationA);
		dest.writeString(stationB);
		dest.writeString(runtime);
		dest.writeString(intervalTime);
		dest.writeInt(lineColor);
		dest.writeInt(childid);		
		dest.writeInt(attach);	
		dest.writeInt(direction);
		
	}
	
	public static Parcelable.Creator<BusLine> CREATOR = new Parcelable.Creator<BusLine>() {

		@Override
		public BusLine createFromParcel(Parcel source) {
			
			// Fills a fresh object through its setters in the order writeToParcel wrote the
			// values, with direction last on both sides.
			BusLine busline = new BusLine();
			
			busline.setId(source.readInt());
			busline.setBusLineName(source.readString());
			busline.setBusLineGroup(source.readInt());
			busline.setBusLineColor(source.readInt());
			busline.setStationA(source.readString());
			busline.setStationB(source.readString());
			busline.setRuntime(source.readString());
			busline.setIntervalTime(source.readString());
			busline.setLineColor(source.readInt());			
			busline.setChildID(source.readInt());
			busline.setAttach(source.readInt());
			busline.setDirection(source.readInt());
			return busline;
		}

		@Override
		public BusLine[] newArray(int size) {

			return new BusLine[size];
		}

	};
	
	public static class Sort implements Comparator<BusLine> {

		@Override
		public int compare(BusLine o1, BusLine o2) {
			
			// Names that start with digits come before names that don't.
			if ((isStartWithNumeric(o1.getBusLineName())&& !isStartWithNumeric(o2.getBusLineName()))) {
				return -1;
			} else if ((!isStartWithNumeric(o1.getBusLineName())&& isStartWithNumeric(o2.getBusLineName()))) {
				return 1;
			} else if (isStartWithNumeric(o1.getBusLineName())&& isStartWithNumeric(o2.getBusLineName())) {
				// When both names start with digits, they are ordered by the number built from all
				// their digits. For "12路" against "9路", 12 is compared with 9, so "9路" comes
				// first.
				if(o1.getSortNumber()>o2.getSortNumber()){
					return 1;
				}else if (o1.getSortNumber()<o2.getSortNumber()) {
					return -1;
				}else {
					return 0;
				}
				
			} else if(o1.getSortString().equals("@") || o2.getSortString().equals("#")){
				// A first character of "@" on the left, or "#" on the right, puts the left item
				// first. As a result, "@" names lead and "#" names trail the other groups.
				return -1;
			}else if(o1.getSortString().equals("#") || o2.getSortString().equals("@")){
				return 1;
			}else if(o1.getSortString().compareTo(o2.getSortString())==0){
				// With the same first character, the names are ordered by their digits. For
				// example, when both give "K", 2 < 10 puts "K2" before "K10".
				try {
					if(o1.getSortNumber()>o2.getSortNumber()){
						return 1;
					}else if (o1.getSortNumber()<o2.getSortNumber()) {
						return -1;
					}else {
						return 0;
					}
				} catch (NumberFormatException e) {
					// Only reached when a name has no digits. The letters are already equal, so a
					// name without digits goes first.
					return Boolean.compare(o1.hasDigit(), o2.hasDigit());
				}
			} else {
				
				// Otherwise the two first characters are compared in plain string order.
				return o1.getSortString().compareTo(o2.getSortString());
			}
		}
	}

}
