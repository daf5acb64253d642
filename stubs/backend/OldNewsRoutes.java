// Stands in for the old version's news, specials, ads, comments, topics and galleries services (notes/endpoints.md 10).
package backend;

final class OldNewsRoutes {
    /** Base of the old version's services: R.string.base_address followed by the service name. */
    static final String O = "old.portal.example/api/";

    private OldNewsRoutes() {
    }

    static void add(Router router) {
    }
}
