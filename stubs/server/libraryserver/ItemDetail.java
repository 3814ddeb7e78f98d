/*
 * Part of the library server stand-in (LibraryServer): the endpoints of the item detail screen: adding to the shelf, reserving, renewing, preview pages, reviews and audio files.
 */
package libraryserver;

final class ItemDetail {
    private ItemDetail() {
    }

    /** Puts this area's endpoints in the server's table. */
    static void register(LibraryServer server) {
    }
}
