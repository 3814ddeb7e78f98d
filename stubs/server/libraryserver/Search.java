/*
 * Part of the library server stand-in (LibraryServer): the endpoints of search, ISBN search, borrowing and returning by scan, and the contact address.
 */
package libraryserver;

final class Search {
    private Search() {
    }

    /** Puts this area's endpoints in the server's table. */
    static void register(LibraryServer server) {
    }
}
