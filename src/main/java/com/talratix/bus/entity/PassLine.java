/*
 * Describes one bus line passing a station, including its distance and an optional
 * return-direction PassLine, and moves it between Android components as a Parcel. writeToParcel
 * and createFromParcel must list the same twelve values in the same order. backLine is written as
 * a nested parcelable, so a line and its return trip travel in one parcel. PassLineComparator
 * orders these objects by distance first and then by lineName.
 */
package com.talratix.bus.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class PassLine implements Parcelable {

	String stationId; // 站点id
	String stationName; // 经过的站名
	String direction; // 方向
	String lineID; // 线路id
	String lineDetailID; // 线路明细id
	String lineName; // 公交名
	String lineDetail; // 公交详细信息
	/**
	 * Primary sort key in PassLineComparator; a smaller distance comes first.
	 */
	int distance; // 距离
	/**
	 * Another PassLine, carried inside this one's parcel. It may be null, since writeParcelable
	 * and readParcelable pass a null through.
	 */
	PassLine backLine; // 返程
	int isNearest;

	int childid = 0; // 分类子项id

	/**
	 * 收藏项
	 */
	int attach=1;

	public String getStationId() {
		return stationId;
	}

	public void setStationId(String stationId) {
		this.stationId = stationId;
	}

	public String getStationName() {
		return stationName;
	}

	public void setStationName(String stationName) {
		this.stationName = stationName;
	}

	public String getDirection() {
		return direction;
	}

	public void setDirection(String direction) {
		this.direction = direction;
	}

	public String getLineID() {
		return lineID;
	}

	public void setLineID(String lineID) {
		this.lineID = lineID;
	}

	public String getLineDetailID() {
		return lineDetailID;
	}

	public void setLineDetailID(String lineDetailID) {
		this.lineDetailID = lineDetailID;
	}

	public String getLineName() {
		return lineName;
	}

	public void setLineName(String lineName) {
		this.lineName = lineName;
	}

	public String getLineDetail() {
		return lineDetail;
	}

	public void setLineDetail(String lineDetail) {
		this.lineDetail = lineDetail;
	}

	public int getDistance() {
		return distance;
	}

	public void setDistance(int distance) {
		this.distance = distance;
	}

	public PassLine getBackLine() {
		return backLine;
	}

	public void setBackLine(PassLine backLine) {
		this.backLine = backLine;
	}

	public int getIsNearest() {
		return isNearest;
	}

	public void setIsNearest(int isNearest) {
		this.isNearest = isNearest;
	}

	public int getChildID() {
		return childid;
	}

	public void setChildID(int childID) {
		this.childid = childID;
	}

	@Override
	public String toString() {
	
		// Values are joined with no separators between them. stationId, backLine, isNearest,
		// childid and attach are left out.
		String s="StationName:"+stationName+"LineName:"+lineName+"LineID:"+lineID+"LineDetailID:"+lineDetailID+"LineDetail:"
				+lineDetail+"Direction:"+direction+"Distance:"+distance;
		
		return s;
	}
	
	
	public int getAttach() {
		return attach;
	}

	public void setAttach(int attach) {
		this.attach = attach;
	}

	

	@Override
	public int describeContents() {

		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {

		// This order differs from the field declaration order but must match createFromParcel
		// exactly. Moving one write shifts every later read.
		dest.writeString(lineID);
		dest.writeString(lineName);
		dest.writeString(lineDetailID);
		dest.writeString(lineDetail);
		dest.writeString(stationName);
		dest.writeString(direction);
		dest.writeInt(distance);
        dest.writeString(stationId); 
        // Writes backLine's class name and then its own fields. Each further back line is written
        // the same way, recursively.
        dest.writeParcelable(backLine,flags);
        dest.writeInt(isNearest);
        dest.writeInt(childid);
        dest.writeInt(attach);
        
	}
	
	public static Parcelable.Creator<PassLine> CREATOR = new Parcelable.Creator<PassLine>() {

		@Override
		public PassLine createFromParcel(Parcel source) {
			
			PassLine passLine = new PassLine();
			
			passLine.setLineID(source.readString());
			passLine.setLineName(source.readString());
			
			passLine.setLineDetailID(source.readString());
			passLine.setLineDetail(source.readString());
			passLine.setStationName(source.readString());
			passLine.setDirection(source.readString());
			passLine.setDistance(source.readInt());
			passLine.setStationId(source.readString());
			
			// PassLine's class loader lets readParcelable find the nested class. The cast holds
			// because only a PassLine is ever written at this position.
			passLine.setBackLine((PassLine)source.readParcelable(PassLine.class.getClassLoader()));
			passLine.setIsNearest(source.readInt());
			passLine.setChildID(source.readInt());
			passLine.setAttach(source.readInt());
                   			
			return passLine;
		}

		@Override
		public PassLine[] newArray(int size) {

			return new PassLine[size];
		}

	};
}
