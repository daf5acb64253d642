/*
 * PopupWindow that carries a station and a list of bus positions for whatever code fills its
 * content.
 */
package com.talratix.bus.widget;

import android.content.Context;
import android.widget.PopupWindow;

import com.talratix.bus.entity.BusPosition;
import com.talratix.bus.entity.Station;

import java.util.ArrayList;

public class BusInfoPopupWindow extends PopupWindow {

	ArrayList<BusPosition> busPositions;

	Station station;

	public BusInfoPopupWindow(Context context) {
		super(context);
	}

	public Station getStation() {
		return station;
	}

	public void setStation(Station station) {
		this.station = station;
	}

	public ArrayList<BusPosition> getBusPositions() {
		return busPositions;
	}

	public void setBusPositions(ArrayList<BusPosition> busPositions) {
		// Copies into a new list so later changes to the caller's list don't show here; a null
		// argument throws NullPointerException from addAll.
		this.busPositions = new ArrayList<BusPosition>();
		this.busPositions.addAll(busPositions);
	}
}
