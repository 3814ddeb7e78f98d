/*
 * Part of the library server stand-in (LibraryServer): the endpoints of reservations and loans: the reserve lists, confirming and cancelling a reservation, and the history.
 */
package libraryserver;

final class Loans {
    private Loans() {
    }

    /** Puts this area's endpoints in the server's table. */
    static void register(LibraryServer server) {
    }
}
