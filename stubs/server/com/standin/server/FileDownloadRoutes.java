/*
 * Part of the stand-in server: file download by fileId (the chat's file-download path), used by
 * the video preview's download and its preview image, and by the chat's pictures.
 */
package com.standin.server;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

class FileDownloadRoutes {
    static void register(StandInServer server) {
        final Store store = server.store;
        // docrest/file/download/{fileId}?type=…&bizkey=…: the stored bytes, with their length;
        // type w280 gives a picture wider than 280 px scaled to 280 px wide.
        server.route("/docrest/file/download/*", call -> {
            Store.StoredFile file = store.files.get(call.path.substring(call.path.lastIndexOf('/') + 1));
            if (file != null && "w280".equals(call.fields.get("type"))) {
                return new StandInServer.Bytes(scaled(file.bytes, 280), file.hold);
            }
            return new StandInServer.Bytes(file == null ? null : file.bytes, file == null ? null : file.hold);
        });
    }

    /** The picture scaled to the width (as PNG) when it is wider; other bytes as they are. */
    private static byte[] scaled(byte[] bytes, int width) throws IOException {
        BufferedImage image = ImageIO.read(new ByteArrayInputStream(bytes));
        if (image == null || image.getWidth() <= width) {
            return bytes;
        }
        int height = Math.max(1, image.getHeight() * width / image.getWidth());
        BufferedImage out = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = out.createGraphics();
        g.drawImage(image, 0, 0, width, height, null);
        g.dispose();
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        ImageIO.write(out, "png", buf);
        return buf.toByteArray();
    }
}
