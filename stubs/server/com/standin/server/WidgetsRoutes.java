/*
 * Part of the stand-in server: file download by fileId (the chat's file-download path), used by
 * the video preview's download and its preview image.
 */
package com.standin.server;

class WidgetsRoutes {
    static void register(StandInServer server) {
        final Store store = server.store;
        // docrest/file/download/{fileId}?type=…&bizkey=…: the stored bytes, with their length.
        server.route("/docrest/file/download/*", call -> {
            Store.StoredFile file = store.files.get(call.path.substring(call.path.lastIndexOf('/') + 1));
            return new StandInServer.Bytes(file == null ? null : file.bytes, file == null ? null : file.hold);
        });
    }
}
