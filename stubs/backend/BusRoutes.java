// Stands in for the bus guide's services: lines, stations, real-time buses, adverts, error reports (notes/endpoints.md 11).
package backend;

final class BusRoutes {
    /** Base of the old version's services: R.string.base_address followed by the service name. */
    static final String O = "old.portal.example/api/";

    private BusRoutes() {
    }

    static void add(Router router) {
    }
}
