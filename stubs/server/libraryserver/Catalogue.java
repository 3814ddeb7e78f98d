/*
 * Part of the library server stand-in (LibraryServer): the endpoints of the catalogue: banners, product lists, main types, item detail and the shelf licence count, and the library state (items, copies, reservations, loans, shelf) that the other areas share.
 */
package libraryserver;

final class Catalogue {
    private Catalogue() {
    }

    /** Puts this area's endpoints in the server's table. */
    static void register(LibraryServer server) {
    }
}
