/*
 * Part of the library server stand-in (LibraryServer): the endpoints of the user's shelf: book, video and audio book lists, downloads, removal and the served files.
 */
package libraryserver;

final class Shelf {
    private Shelf() {
    }

    /** Puts this area's endpoints in the server's table. */
    static void register(LibraryServer server) {
    }
}
