/*
 * Part of the library server stand-in (LibraryServer): the endpoints of search, ISBN search, borrowing and returning by scan, and the contact address.
 */
package libraryserver;

import com.google.gson.JsonObject;

final class Search {
    private Search() {
    }

    /** Puts this area's endpoints in the server's table. */
    static void register(LibraryServer server) {
        // where suggestions and book requests are mailed: the seed's "contact" entries
        server.endpoints.put("contact/get_contact_email", query -> {
            JsonObject reply = LibraryServer.success();
            reply.add("result", server.data().getAsJsonArray("contact"));
            return reply;
        });
    }
}
