// Stand-in for the Baidu Map SDK's com.baidu.mapapi.search.route.PlanNode: a route end; the stand-in
// route search plans nothing, so the place is not kept.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.model.LatLng;

public class PlanNode {
    private PlanNode() {
    }

    public static PlanNode withLocation(LatLng location) {
        return new PlanNode();
    }

    public static PlanNode withCityNameAndPlaceName(String city, String placeName) {
        return new PlanNode();
    }
}
