// Stand-in for the Baidu Map SDK's com.baidu.mapapi.search.route.WalkingRouteLine: the stand-in route
// search finds no routes, so none is ever made.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteNode;

import java.util.List;

public abstract class WalkingRouteLine {
    public abstract List<WalkingStep> getAllStep();

    public abstract RouteNode getStarting();

    public abstract RouteNode getTerminal();

    public abstract static class WalkingStep {
        public abstract RouteNode getEntrace();

        public abstract List<LatLng> getWayPoints();
    }
}
