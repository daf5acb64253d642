// Stand-in for the Baidu Map SDK's com.baidu.mapapi.search.route.RoutePlanSearch. The transit search plans over the
// bus lines of lines.txt beside this file (each run both ways): from a stop within walking distance of the start, on
// one line or with one change at a stop of the same name, to a stop within walking distance of the end. A place name
// is a stop's or a place's (PoiInfo.all()) in the city: one exact name, else the one place whose name holds it (more
// are ambiguous). Routes that walk as far as the trip itself are no transit routes, so ends too close give none. The
// routes are sorted by the option's policy, one per sequence of lines, and answered on the main thread. The walking
// search answers one straight step between its two points (there is no street data).
package com.baidu.mapapi.search.route;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.RouteNode;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.core.VehicleInfo;
import com.baidu.mapapi.search.route.TransitRouteLine.TransitStep;
import com.baidu.mapapi.search.route.TransitRouteLine.TransitStep.TransitRouteStepType;
import com.baidu.mapapi.utils.DistanceUtil;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class RoutePlanSearch {
    /** The furthest walk to or from a stop (m), walking and bus speeds (m/s). */
    private static final double WALK = 1500, WALK_SPEED = 1.2, BUS_SPEED = 5;
    /** Each direction of each line: its title, then the stop names and their points. */
    private static List<Line> lines;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetRoutePlanResultListener listener;

    public static RoutePlanSearch newInstance() {
        return new RoutePlanSearch();
    }

    public void setOnGetRoutePlanResultListener(OnGetRoutePlanResultListener listener) {
        this.listener = listener;
    }

    public void transitSearch(TransitRoutePlanOption option) {
        final TransitRouteResult result = new TransitRouteResult();
        List<LatLng> from = place(option.from, option.city), to = place(option.to, option.city);
        if (from.size() > 1 || to.size() > 1) {
            result.error = SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR;
        } else {
            if (from.size() == 1 && to.size() == 1) plan(from.get(0), to.get(0), option.policy, result.getRouteLines());
            result.error = result.getRouteLines().isEmpty() ? SearchResult.ERRORNO.RESULT_NOT_FOUND : SearchResult.ERRORNO.NO_ERROR;
        }
        handler.post(() -> {
            if (listener != null) listener.onGetTransitRouteResult(result);
        });
    }

    /** A walk between two points: one straight step; no route without both points, or between the same point. */
    public void walkingSearch(WalkingRoutePlanOption option) {
        final WalkingRouteResult result = new WalkingRouteResult();
        LatLng from = option.from == null ? null : option.from.location, to = option.to == null ? null : option.to.location;
        if (from != null && to != null && (from.latitude != to.latitude || from.longitude != to.longitude)) {
            result.getRouteLines().add(new WalkingRouteLine(from, to));
        }
        result.error = result.getRouteLines().isEmpty() ? SearchResult.ERRORNO.RESULT_NOT_FOUND : SearchResult.ERRORNO.NO_ERROR;
        handler.post(() -> {
            if (listener != null) listener.onGetWalkingRouteResult(result);
        });
    }

    public void destroy() {
        listener = null;
    }

    /** The points a route end may be: its own point, the stop or place of that exact name, else the places whose name holds it. */
    private static List<LatLng> place(PlanNode node, String city) {
        List<LatLng> found = new ArrayList<LatLng>();
        if (node.location != null) {
            found.add(node.location);
            return found;
        }
        for (Line l : lines()) {
            int i = l.names.indexOf(node.name);
            if (i >= 0) {
                found.add(l.points.get(i));
                return found;
            }
        }
        for (PoiInfo p : PoiInfo.all()) {
            if (p.address.contains(node.city != null ? node.city : city) && p.name.contains(node.name)) {
                if (p.name.equals(node.name)) {
                    found.clear();
                    found.add(p.location);
                    return found;
                }
                found.add(p.location);
            }
        }
        return found;
    }

    private static void plan(LatLng from, LatLng to, TransitRoutePlanOption.TransitPolicy policy, List<TransitRouteLine> out) {
        List<Route> routes = new ArrayList<Route>();
        for (Line a : lines()) {
            for (int i = 0; i < a.names.size(); i++) {
                if (DistanceUtil.getDistance(from, a.points.get(i)) > WALK) continue;
                for (int k = i + 1; k < a.names.size(); k++) {
                    if (DistanceUtil.getDistance(a.points.get(k), to) <= WALK) routes.add(new Route(from, to, new int[][]{{lines.indexOf(a), i, k}}));
                    for (Line b : lines()) {
                        int m = b.names.indexOf(a.names.get(k));
                        if (b.title.equals(a.title) || m < 0) continue;
                        for (int j = m + 1; j < b.names.size(); j++) {
                            if (DistanceUtil.getDistance(b.points.get(j), to) <= WALK) {
                                routes.add(new Route(from, to, new int[][]{{lines.indexOf(a), i, k}, {lines.indexOf(b), m, j}}));
                            }
                        }
                    }
                }
            }
        }
        Collections.sort(routes, new Comparator<Route>() {
            @Override
            public int compare(Route x, Route y) {
                int c = policy == TransitRoutePlanOption.TransitPolicy.EBUS_TRANSFER_FIRST ? x.legs - y.legs
                        : policy == TransitRoutePlanOption.TransitPolicy.EBUS_WALK_FIRST ? Double.compare(x.walk, y.walk) : 0;
                return c != 0 ? c : x.duration - y.duration;
            }
        });
        Set<String> seen = new HashSet<String>();
        double trip = DistanceUtil.getDistance(from, to);
        for (Route r : routes) {
            if (r.walk < trip && seen.add(r.titles)) out.add(r);
        }
    }

    private static class Route extends TransitRouteLine {
        int legs;
        double walk;
        String titles = "";

        Route(LatLng from, LatLng to, int[][] legs) {
            starting = new RouteNode(from);
            terminal = new RouteNode(to);
            this.legs = legs.length;
            LatLng at = from;
            double bus = 0;
            for (int[] leg : legs) {
                Line l = lines.get(leg[0]);
                walk(at, l.points.get(leg[1]), l.names.get(leg[1]));
                List<LatLng> way = new ArrayList<LatLng>(l.points.subList(leg[1], leg[2] + 1));
                for (int s = 1; s < way.size(); s++) bus += DistanceUtil.getDistance(way.get(s - 1), way.get(s));
                steps.add(new TransitStep(TransitRouteStepType.BUSLINE, "乘坐" + l.title + "，经过" + (leg[2] - leg[1]) + "站，到达"
                        + l.names.get(leg[2]), new VehicleInfo(l.title, leg[2] - leg[1]), way));
                titles += l.title + "|";
                at = l.points.get(leg[2]);
            }
            walk(at, to, "终点");
            distance = (int) (walk + bus);
            duration = (int) (walk / WALK_SPEED + bus / BUS_SPEED);
        }

        private void walk(LatLng a, LatLng b, String target) {
            int d = (int) DistanceUtil.getDistance(a, b);
            walk += d;
            if (d > 0) {
                List<LatLng> way = new ArrayList<LatLng>();
                way.add(a);
                way.add(b);
                steps.add(new TransitStep(TransitRouteStepType.WAKLING, "步行" + d + "米，到达" + target, null, way));
            }
        }
    }

    private static class Line {
        String title;
        final List<String> names = new ArrayList<String>();
        final List<LatLng> points = new ArrayList<LatLng>();
    }

    /** Lines of lines.txt: title|stop,lat,lng|..., each read forwards and backwards. */
    private static synchronized List<Line> lines() {
        if (lines != null) return lines;
        lines = new ArrayList<Line>();
        try (BufferedReader in = new BufferedReader(new InputStreamReader(
                RoutePlanSearch.class.getResourceAsStream("lines.txt"), "UTF-8"))) {
            for (String row; (row = in.readLine()) != null; ) {
                if (row.startsWith("#")) continue;
                String[] f = row.split("\\|");
                Line forth = new Line(), back = new Line();
                forth.title = back.title = f[0];
                for (int i = 1; i < f.length; i++) {
                    String[] s = f[i].split(",");
                    LatLng p = new LatLng(Double.parseDouble(s[1]), Double.parseDouble(s[2]));
                    forth.names.add(s[0]);
                    forth.points.add(p);
                    back.names.add(0, s[0]);
                    back.points.add(0, p);
                }
                lines.add(forth);
                lines.add(back);
            }
        } catch (Exception e) {
            throw new IllegalStateException("lines.txt not readable", e);
        }
        return lines;
    }
}
