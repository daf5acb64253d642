// Stand-in for the Baidu Map SDK's com.baidu.mapapi.search.route.WalkingRouteLine: the walk the stand-in route
// search planned, one straight step from start to end (it has no street data).
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteNode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class WalkingRouteLine {
    private final List<WalkingStep> steps = new ArrayList<WalkingStep>();
    private final RouteNode starting;
    private final RouteNode terminal;

    WalkingRouteLine(LatLng from, LatLng to) {
        starting = new RouteNode(from);
        terminal = new RouteNode(to);
        steps.add(new WalkingStep(Arrays.asList(from, to)));
    }

    public List<WalkingStep> getAllStep() {
        return steps;
    }

    public RouteNode getStarting() {
        return starting;
    }

    public RouteNode getTerminal() {
        return terminal;
    }

    public static class WalkingStep {
        private final List<LatLng> wayPoints;

        WalkingStep(List<LatLng> wayPoints) {
            this.wayPoints = wayPoints;
        }

        public RouteNode getEntrace() {
            return new RouteNode(wayPoints.get(0));
        }

        public List<LatLng> getWayPoints() {
            return wayPoints;
        }
    }
}
