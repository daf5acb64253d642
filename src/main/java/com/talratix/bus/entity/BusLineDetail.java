/*
 * Carries the detail fields of one bus line as a ListData subclass, with a nested comparator that
 * orders details by name. Here isStartWithNumeric matches only a name made wholly of digits, or an
 * empty one. As a result, Sort sends a name like "12路" to the first-character branches rather than
 * the numeric one. getSortNumber and getSortString read only busLineName, so Sort needs that set
 * on both objects.
 */
package com.talratix.bus.entity;

import com.talratix.bus.widget.sortlistview.CharacterParser;
import com.talratix.entity.ListData;

import java.util.Comparator;
import java.util.regex.Pattern;

public class BusLineDetail extends ListData {

	/**
	 * String keys named after this class's fields; the class itself never reads them.
	 */
	public final static String BUSLINEID = "buslineid";
	public final static String BUSLINENAME = "buslinename";
	public final static String BUSLINENUM = "buslinenum";
	public final static String STATIONID = "stationid";
	public final static String ID = "id";
	public final static String DIRECTION = "direction";
	public final static String ATTACH = "attach";
	
	private int buslineId;
	/**
	 * 公交线路名
	 */
	private String busLineName;
	
	private String busLineNum; 
	
	private int classNum;
	
	private float mileAge; // 里程数
	
	private float price; // 金额
	
	private float runtime; // 运行时间
	
	private int stationCount; // 站点数
	
	private String firstTime; // 首班时间
	
	private String lastTime; // 末班时间
	
	private String direction; //方向
	
	private String stationid;
	
	/**
	 * 分类子项id
	 */
	private int childid=0;	
	/**
	 * 收藏项
	 */
	private int attach=1;
	
	

	/**
	 * Joins every digit of the name into one int, so "2路10" gives 210. A name without digits
	 * leaves an empty string, and parsing it throws NumberFormatException.
	 */
	private int getSortNumber() {
		
		String regEx="[^0-9]";
		Pattern p = Pattern.compile(regEx);
		return Integer.valueOf(p.matcher(getBusLineName()).replaceAll("").trim());
	}

	/**
	 * 获取字符串首字母
	 */
	private String getSortString() {
		// Uppercases the first character of CharacterParser.getSelling's result for the name.
		CharacterParser characterParser = CharacterParser.getInstance();
		String sortString = characterParser.getSelling(getBusLineName())
				.substring(0, 1).toUpperCase();
		return sortString;
	}

	/**
	 * 判断字符串是否全部由数字组成
	 */
	public static boolean isStartWithNumeric(String str) {
		// Matches the whole string, so "12" is true and "12路" is false. Because \d* also accepts
		// nothing, an empty name is true as well.
		return str.matches("\\d*");
	}	
	
	
	public int getBuslineId() {
		return buslineId;
	}


	public void setBuslineId(int buslineId) {
		this.buslineId = buslineId;
	}

	
	public String getBusLineName() {
		return busLineName;
	}

	public void setBusLineName(String busLineName) {
		this.busLineName = busLineName;
	}

	public int getClassNum() {
		return classNum;
	}

	public void setClassNum(int classNum) {
		this.classNum = classNum;
	}

	public float getMileAge() {
		return mileAge;
	}

	public void setMileAge(float mileAge) {
		this.mileAge = mileAge;
	}

	public float getPrice() {
		return price;
	}

	public void setPrice(float price) {
		this.price = price;
	}

	public float getRuntime() {
		return runtime;
	}

	public void setRuntime(float runtime) {
		this.runtime = runtime;
	}

	public int getStationCount() {
		return stationCount;
	}

	public void setStationCount(int stationCount) {
		this.stationCount = stationCount;
	}

	public String getFirstTime() {
		return firstTime;
	}

	public void setFirstTime(String firstTime) {
		this.firstTime = firstTime;
	}

	public String getLastTime() {
		return lastTime;
	}

	public void setLastTime(String lastTime) {
		this.lastTime = lastTime;
	}

	public String getDirection() {
		return direction;
	}

	public void setDirection(String direction) {
		this.direction = direction;
	}

	
	public String getBuslineNum() {
		return busLineNum;
	}

	public void setBuslineNum(String busLineNum) {
		this.busLineNum = busLineNum;
	}
	
	
	public String getStationid() {
		return stationid;
	}


	public void setStationid(String stationid) {
		this.stationid = stationid;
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
	
	/**
	 * 用于排序
	 *
	 */
	public static class Sort implements Comparator<BusLineDetail> {

		@Override
		public int compare(BusLineDetail o1, BusLineDetail o2) {
			
			// Only all-digit names reach the first three branches. They sort before every other
			// name and then by value, so "9" comes before "12".
			if ((isStartWithNumeric(o1.getBusLineName())&& !isStartWithNumeric(o2.getBusLineName()))) {
				return -1;
			} else if ((!isStartWithNumeric(o1.getBusLineName())&& isStartWithNumeric(o2.getBusLineName()))) {
				return 1;
			} else if (isStartWithNumeric(o1.getBusLineName())&& isStartWithNumeric(o2.getBusLineName())) {
				if(o1.getSortNumber()>o2.getSortNumber()){
					return 1;
				}else if (o1.getSortNumber()<o2.getSortNumber()) {
					return -1;
				}else {
					return 0;
				}
				
			} else if(o1.getSortString().equals("@") || o2.getSortString().equals("#")){
				// A first character of "@" on the left, or "#" on the right, puts the left item
				// first.
				return -1;
			}else if(o1.getSortString().equals("#") || o2.getSortString().equals("@")){
				return 1;
			}else if(o1.getSortString().compareTo(o2.getSortString())==0){
				// With the same first character, the names are compared by the numbers built from
				// each name's digits.
				try {
					if(o1.getSortNumber()>o2.getSortNumber()){
						return 1;
					}else if (o1.getSortNumber()<o2.getSortNumber()) {
						return -1;
					}else {
						return 0;
					}
				} catch (NumberFormatException e) {
					// Reached when a name has no digits. The two sort strings are equal on this
					// branch, so the result is 0 and the pair counts as tied.
					return o1.getSortString().compareTo(o2.getSortString());
				}
			} else {
				
				// With different first characters, plain string order decides.
				return o1.getSortString().compareTo(o2.getSortString());
			}
		}
	}
}
