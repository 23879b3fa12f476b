// Part of the ad-server stand-in (see AdServer): the files it serves, made at start. Each picture is one solid shape
// in a colour of its own on a transparent ground, drawn with java.awt; the video is a placeholder file.
package stubs.adserver;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

final class Placeholders {

    private Placeholders() {
    }

    /** GET paths, without the leading slash, and their bytes. */
    static Map<String, byte[]> files() throws IOException {
        Map<String, byte[]> files = new LinkedHashMap<>();
        files.put("img/Resources2.zip", iconArchive());
        files.put("media/picture.png", png(320, 480, new Rectangle2D.Double(20, 20, 280, 440), new Color(0x1E88E5)));
        files.put("media/logo.png", png(64, 64, new Ellipse2D.Double(4, 4, 56, 56), new Color(0xFDD835)));
        // Not decodable media: under Robolectric, ShadowMediaPlayer plays a source by the MediaInfo registered for it.
        files.put("media/video.mp4", "placeholder video for the ad-server stand-in\n".getBytes(StandardCharsets.US_ASCII));
        return files;
    }

    /** The player's icons, as MediaIconStore names them: unmuted a green triangle, muted a grey square, close a red cross. */
    private static byte[] iconArchive() throws IOException {
        Map<String, byte[]> icons = new LinkedHashMap<>();
        icons.put("unmuted.png", png(48, 48, new Polygon(new int[]{10, 40, 10}, new int[]{6, 24, 42}, 3), new Color(0x43A047)));
        icons.put("muted.png", png(48, 48, new Rectangle2D.Double(8, 8, 32, 32), new Color(0x9E9E9E)));
        icons.put("close.png", png(48, 48, cross(), new Color(0xE53935)));
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (Map.Entry<String, byte[]> icon : icons.entrySet()) {
                zip.putNextEntry(new ZipEntry(icon.getKey()));
                zip.write(icon.getValue());
                zip.closeEntry();
            }
        }
        return bytes.toByteArray();
    }

    private static Shape cross() {
        Area cross = new Area();
        for (double angle : new double[]{Math.PI / 4, -Math.PI / 4}) {
            cross.add(new Area(AffineTransform.getRotateInstance(angle, 24, 24).createTransformedShape(new Rectangle2D.Double(2, 19, 44, 10))));
        }
        return cross;
    }

    private static byte[] png(int width, int height, Shape shape, Color colour) throws IOException {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        Graphics2D graphics = image.createGraphics();
        graphics.setColor(colour);
        graphics.fill(shape);
        graphics.dispose();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ImageIO.write(image, "png", bytes);
        return bytes.toByteArray();
    }
}
