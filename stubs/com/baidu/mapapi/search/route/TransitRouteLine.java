// Stand-in for the Baidu Map SDK's com.baidu.mapapi.search.route.TransitRouteLine: one route the stand-in route
// search planned, its walking and bus steps in order.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteNode;
import com.baidu.mapapi.search.core.VehicleInfo;

import java.util.ArrayList;
import java.util.List;

public class TransitRouteLine {
    final List<TransitStep> steps = new ArrayList<TransitStep>();
    int distance;
    int duration;
    RouteNode starting;
    RouteNode terminal;

    public List<TransitStep> getAllStep() {
        return steps;
    }

    public int getDistance() {
        return distance;
    }

    /**
     * The planner here sets this in seconds from distance at fixed walking and bus speeds, rather
     * than Baidu's route service.
     */
    public int getDuration() {
        return duration;
    }

    public RouteNode getStarting() {
        return starting;
    }

    public RouteNode getTerminal() {
        return terminal;
    }

    public static class TransitStep {
        public enum TransitRouteStepType { BUSLINE, WAKLING }

        final TransitRouteStepType type;
        final String instructions;
        final VehicleInfo vehicle;
        final List<LatLng> wayPoints;

        TransitStep(TransitRouteStepType type, String instructions, VehicleInfo vehicle, List<LatLng> wayPoints) {
            this.type = type;
            this.instructions = instructions;
            this.vehicle = vehicle;
            this.wayPoints = wayPoints;
        }

        public TransitRouteStepType getStepType() {
            return type;
        }

        public RouteNode getEntrace() {
            return new RouteNode(wayPoints.get(0));
        }

        public String getInstructions() {
            return instructions;
        }

        public VehicleInfo getVehicleInfo() {
            return vehicle;
        }

        public List<LatLng> getWayPoints() {
            return wayPoints;
        }
    }
}
