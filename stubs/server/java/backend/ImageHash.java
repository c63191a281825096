// Backend replacement: a stand-in for the app's backend, which no machine here reaches.
// A small perceptual hash for the image search: the picture scaled to a 4x4 grid, each cell's
// mean red, green and blue kept to 4 bits (48 hex digits). Distance = sum of digit differences,
// so both the layout and the colours of a picture count.
package backend;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import javax.imageio.ImageIO;

final class ImageHash {

    private static final int GRID = 4;

    /** Decodes PNG/JPEG/GIF/BMP bytes; null when they are no picture. */
    static BufferedImage decode(byte[] bytes) {
        if (bytes == null || bytes.length == 0) return null;
        try {
            return ImageIO.read(new ByteArrayInputStream(bytes));
        } catch (IOException e) {
            return null;
        }
    }

    static byte[] png(BufferedImage image) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, "png", out);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    static String hash(BufferedImage img) {
        int w = img.getWidth(), h = img.getHeight();
        StringBuilder sb = new StringBuilder();
        for (int gy = 0; gy < GRID; gy++) {
            for (int gx = 0; gx < GRID; gx++) {
                long r = 0, g = 0, b = 0, n = 0;
                for (int y = gy * h / GRID; y < Math.max((gy + 1) * h / GRID, gy * h / GRID + 1); y++) {
                    for (int x = gx * w / GRID; x < Math.max((gx + 1) * w / GRID, gx * w / GRID + 1); x++) {
                        int rgb = img.getRGB(Math.min(x, w - 1), Math.min(y, h - 1));
                        r += (rgb >> 16) & 255;
                        g += (rgb >> 8) & 255;
                        b += rgb & 255;
                        n++;
                    }
                }
                sb.append(Character.forDigit((int) (r / n) >> 4, 16));
                sb.append(Character.forDigit((int) (g / n) >> 4, 16));
                sb.append(Character.forDigit((int) (b / n) >> 4, 16));
            }
        }
        return sb.toString();
    }

    static boolean valid(String hash) {
        return hash != null && hash.matches("[0-9a-f]{" + GRID * GRID * 3 + "}");
    }

    static int distance(String a, String b) {
        int d = 0;
        for (int i = 0; i < a.length(); i++) d += Math.abs(Character.digit(a.charAt(i), 16) - Character.digit(b.charAt(i), 16));
        return d;
    }
}
