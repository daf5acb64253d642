/*
 * Orders stations by ascending distance; stations at the same distance are ordered by station
 * name.
 */
package com.talratix.bus.entity;

import java.util.Comparator;

public class StationComparator implements Comparator<Station> {

	@Override
	public int compare(Station lhs, Station rhs) {
		int result = -1;
		int distanceL = lhs.getDistance();
		int distanceR = rhs.getDistance();
		
		if(distanceL==distanceR){
			
			result = lhs.getStationName().compareTo(rhs.getStationName());
			
		}else{
			
			result = distanceL - distanceR;
			
		}
		return result;
	}

}
