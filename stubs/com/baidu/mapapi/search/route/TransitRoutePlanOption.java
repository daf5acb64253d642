// Stand-in for the Baidu Map SDK's com.baidu.mapapi.search.route.TransitRoutePlanOption.
package com.baidu.mapapi.search.route;

public class TransitRoutePlanOption {
    public enum TransitPolicy { EBUS_TIME_FIRST, EBUS_TRANSFER_FIRST, EBUS_WALK_FIRST }

    public TransitRoutePlanOption from(PlanNode from) {
        return this;
    }

    public TransitRoutePlanOption to(PlanNode to) {
        return this;
    }

    public TransitRoutePlanOption city(String city) {
        return this;
    }

    public TransitRoutePlanOption policy(TransitPolicy policy) {
        return this;
    }
}
