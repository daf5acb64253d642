/*
 * A bus stop entity that can travel through an Android Parcel. It holds the stop's ID, name,
 * direction, coordinates, distance, passing lines, line names, linked stations and an attach
 * value. The CREATOR must read fields in exactly the order writeToParcel writes them. busPositions
 * and the two arrival flags are not written, so they come back empty or false after a round trip.
 * Equality and hashing depend only on the station name.
 */
package com.talratix.bus.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.talratix.entity.ListData;

import java.util.ArrayList;

public class Station extends ListData implements Parcelable {

	/**
	 * Lists are created fresh and filled from the parcel. Linked stations are rebuilt recursively
	 * through this same CREATOR.
	 */
	public static Parcelable.Creator<Station> CREATOR = new Creator<Station>() {
		@Override
		public Station createFromParcel(Parcel source) {
			Station station = new Station();

			station.setID(source.readString());
			station.setStationName(source.readString());
			station.setDirection(source.readString());
			station.setGpsX(source.readDouble());
			station.setGpsY(source.readDouble());
			station.setDistance(source.readInt());

			ArrayList<PassLine> passLines = new ArrayList<PassLine>();
			source.readTypedList(passLines, PassLine.CREATOR);
			station.setPassLines(passLines);

			ArrayList<String> passes = new ArrayList<String>();
			source.readStringList(passes);
			station.setPassLineNames(passes);

			ArrayList<Station> links = new ArrayList<Station>();
			source.readTypedList(links, Station.CREATOR);
			station.setLinkedStations(links);
			station.setAttach(source.readInt());
			return station;
		}

		@Override
		public Station[] newArray(int size) {
			return new Station[size];
		}
	};
	public static final String ID = "id";//站牌id
	public static final String STATIONNAME = "stationname";//站牌名称
	/**
	 * 到达此站的车辆信息
	 */
	ArrayList<BusPosition> busPositions;
	String id;
	String station_name;
	String direction;
	double gpsx;
	double gpsy;
	// 距离
	int distance;
	// 是否有到达此站的车辆
	boolean hasArrivedBus = false;
	// 是否展开到达这个站的车辆显示
	boolean showArrivedBusDetail = false;
	ArrayList<PassLine> passLines;
	ArrayList<String> passLineNames;
	ArrayList<Station> linkedStations;
	int attach;

	/**
	 * The three lists start empty rather than null, although setters may later replace them.
	 * busPositions starts null and is created on first use.
	 */
	public Station() {
		passLines = new ArrayList<PassLine>();
		passLineNames = new ArrayList<String>();
		linkedStations = new ArrayList<Station>();
	}

	public void clearBusPosition() {
		// After this, getBusPosition returns null until setBusPosition adds an entry again.
		busPositions = null;
	}

	public ArrayList<BusPosition> getBusPosition() {
		return busPositions;
	}

	/**
	 * Appends one position instead of replacing the list, creating the list on the first call.
	 */
	public void setBusPosition(BusPosition busPosition) {
		if (busPositions == null) {
			busPositions = new ArrayList<BusPosition>();
		}
		busPositions.add(busPosition);
	}

	public String getID() {
		return id;
	}

	public void setID(String ID) {
		this.id = ID;
	}

	public ArrayList<String> getPassLineNames() {
		return passLineNames;
	}

	public void setPassLineNames(ArrayList<String> passLineNames) {
		this.passLineNames = passLineNames;
	}

	public String getStationName() {
		return station_name;
	}

	public void setStationName(String station_name) {
		this.station_name = station_name;
	}

	public double getGpsX() {
		return gpsx;
	}

	public void setGpsX(double gpsx) {
		this.gpsx = gpsx;
	}

	public double getGpsY() {
		return gpsy;
	}

	public void setGpsY(double gpsy) {
		this.gpsy = gpsy;
	}

	public String getDirection() {
		return direction;
	}

	public void setDirection(String direction) {
		this.direction = direction;
	}

	public ArrayList<PassLine> getPassLines() {
		return passLines;
	}

	public void setPassLines(ArrayList<PassLine> passLines) {
		this.passLines = passLines;
	}

	public boolean isShowArrivedBusDetail() {
		return showArrivedBusDetail;
	}

	public void setShowArrivedBusDetail(boolean showArrivedBusDetail) {
		this.showArrivedBusDetail = showArrivedBusDetail;
	}

	public int getDistance() {
		return distance;
	}

	public void setDistance(int distance) {
		this.distance = distance;
	}

	public int getAttach() {
		return attach;
	}

	public void setAttach(int attach) {
		this.attach = attach;
	}

	public boolean isHasArrivedBus() {
		return hasArrivedBus;
	}

	public void setHasArrivedBus(boolean hasArrivedBus) {
		this.hasArrivedBus = hasArrivedBus;
	}

	public ArrayList<Station> getLinkedStations() {
		return linkedStations;
	}

	public void setLinkedStations(ArrayList<Station> linkedStations) {
		this.linkedStations = linkedStations;
	}

	@Override
	public String toString() {
		// busPositions, linkedStations and attach are left out of this text.
		return "Station [id=" + id
				+ ", station_name=" + station_name
				+ ", direction=" + direction 
				+ ", gpsx=" + gpsx 
				+ ", gpsy=" + gpsy 
				+ ", passLines=" + passLines
				+ ", passLineNames=" + passLineNames
				+ ", distance=" + distance
				+ ", hasArrivedBus=" + hasArrivedBus
				+ ", showArrivedBusDetail=" + showArrivedBusDetail + "]";
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeString(station_name);
		dest.writeString(direction);
		dest.writeDouble(gpsx);
		dest.writeDouble(gpsy);
		dest.writeInt(distance);
		dest.writeTypedList(passLines);
		dest.writeStringList(passLineNames);
		// Each linked station is written in full, including its own passing lines and linked
		// stations.
		dest.writeTypedList(linkedStations);
		dest.writeInt(attach);
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;

		} else if (o == null || getClass() != o.getClass()) {
			return false;

		} else {
			String otherName = ((Station) o).getStationName();
			// Two stations with the same name are equal even if their ID, direction or coordinates
			// differ; null names are equal only to each other.
			return otherName == null ? this.getStationName() == null : otherName.equals(this.getStationName());
		}
	}

	@Override
	public int hashCode() {
		// Uses the same field as equals, so equal stations always share a hash code.
		return station_name == null ? 0 : station_name.hashCode();
	}
}
