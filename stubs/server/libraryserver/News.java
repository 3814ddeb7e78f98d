/*
 * Part of the library server stand-in (LibraryServer): the endpoints of news: lists, detail, comments, bookmarks and reactions.
 */
package libraryserver;

final class News {
    private News() {
    }

    /** Puts this area's endpoints in the server's table. */
    static void register(LibraryServer server) {
    }
}
