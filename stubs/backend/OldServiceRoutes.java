// Stands in for the old version's events, reports, convenience, training, questions, radio/TV and VOD services (notes/endpoints.md 10-11).
package backend;

final class OldServiceRoutes {
    /** Base of the old version's services: R.string.base_address followed by the service name. */
    static final String O = "old.portal.example/api/";

    private OldServiceRoutes() {
    }

    static void add(Router router) {
    }
}
