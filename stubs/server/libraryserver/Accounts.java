/*
 * Part of the library server stand-in (LibraryServer): the endpoints of accounts: password codes, social login, registration, profile and help entries.
 */
package libraryserver;

final class Accounts {
    private Accounts() {
    }

    /** Puts this area's endpoints in the server's table. */
    static void register(LibraryServer server) {
    }
}
