// Stands in for the old version's user, party-building, violation and settings services (notes/endpoints.md 10-11).
package backend;

final class OldUserRoutes {
    /** Base of the old version's services: R.string.base_address followed by the service name. */
    static final String O = "old.portal.example/api/";

    private OldUserRoutes() {
    }

    static void add(Router router) {
    }
}
