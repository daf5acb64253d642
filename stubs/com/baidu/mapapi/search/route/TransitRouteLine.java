// Stand-in for the Baidu Map SDK's com.baidu.mapapi.search.route.TransitRouteLine: the stand-in route
// search finds no routes, so none is ever made.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteNode;
import com.baidu.mapapi.search.core.VehicleInfo;

import java.util.List;

public abstract class TransitRouteLine {
    public abstract List<TransitStep> getAllStep();

    public abstract int getDistance();

    public abstract int getDuration();

    public abstract RouteNode getStarting();

    public abstract RouteNode getTerminal();

    public abstract static class TransitStep {
        public enum TransitRouteStepType { BUSLINE, WAKLING }

        public abstract TransitRouteStepType getStepType();

        public abstract RouteNode getEntrace();

        public abstract String getInstructions();

        public abstract VehicleInfo getVehicleInfo();

        public abstract List<LatLng> getWayPoints();
    }
}
