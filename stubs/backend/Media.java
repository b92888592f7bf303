// Stand-in for the media files the seed data names (the app's file servers can't be reached): a
// solid-colour PNG for a picture, a one-second tone for audio, the shipped short clip for video and
// a small package for the update's apk, each made from its file name.
package backend;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

class Media {

    /** The bytes of the file at /media/NAME, or null for a kind it doesn't make. */
    static byte[] make(String name) throws IOException {
        int hash = name.hashCode() & 0x7fffffff;
        if (name.endsWith(".png")) {
            return png(Color.getHSBColor((hash % 360) / 360f, 0.55f, 0.85f));
        } else if (name.endsWith(".wav")) {
            return wav(330 + hash % 330);
        } else if (name.endsWith(".mp4")) {
            return Files.readAllBytes(Paths.get(System.getProperty("backend.clip", "stubs/backend/media/clip.mp4")));
        } else if (name.endsWith(".apk")) {
            return apk(name);
        }
        return null;
    }

    static String contentType(String name) {
        if (name.endsWith(".png")) return "image/png";
        if (name.endsWith(".wav")) return "audio/wav";
        if (name.endsWith(".mp4")) return "video/mp4";
        return "application/vnd.android.package-archive";
    }

    private static byte[] png(Color color) throws IOException {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 64; y++) {
            for (int x = 0; x < 64; x++) {
                image.setRGB(x, y, color.getRGB());
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /** One second of a sine tone, 8 kHz 16-bit mono PCM. */
    private static byte[] wav(int frequency) {
        int rate = 8000;
        ByteBuffer b = ByteBuffer.allocate(44 + rate * 2).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes()).putInt(36 + rate * 2).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1)
                .putShort((short) 1).putInt(rate).putInt(rate * 2).putShort((short) 2).putShort((short) 16)
                .put("data".getBytes()).putInt(rate * 2);
        for (int i = 0; i < rate; i++) {
            b.putShort((short) (Math.sin(2 * Math.PI * frequency * i / rate) * 8000));
        }
        return b.array();
    }

    /** A zip (as an apk is) whose one entry names the package; fixed times keep its MD5 stable. */
    private static byte[] apk(String name) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            ZipEntry entry = new ZipEntry("assets/placeholder.txt");
            entry.setTime(0);
            zip.putNextEntry(entry);
            zip.write(("stand-in package " + name + "\n").getBytes("UTF-8"));
            zip.closeEntry();
        }
        return out.toByteArray();
    }
}
