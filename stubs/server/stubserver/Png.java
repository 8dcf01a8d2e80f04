// Stand-in for the app's backend: the placeholder pictures it serves for every image URL, small
// solid-colour PNGs whose colour is derived from the image path, written by hand (no AWT).
package stubserver;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

final class Png {

    static final int SIZE = 64;

    private Png() {
    }

    /** A SIZE x SIZE picture in one colour picked from the path's hash (kept light enough to see). */
    static byte[] placeholder(String path) {
        int h = path.hashCode() * 0x9E3779B1;
        int r = 80 + ((h >>> 16) & 0xFF) % 160;
        int g = 80 + ((h >>> 8) & 0xFF) % 160;
        int b = 80 + (h & 0xFF) % 160;
        return solid(SIZE, SIZE, r, g, b);
    }

    static byte[] solid(int width, int height, int r, int g, int b) {
        // Raw scanlines: filter byte 0 then RGB triples.
        byte[] raw = new byte[height * (1 + width * 3)];
        int i = 0;
        for (int y = 0; y < height; y++) {
            raw[i++] = 0;
            for (int x = 0; x < width; x++) {
                raw[i++] = (byte) r;
                raw[i++] = (byte) g;
                raw[i++] = (byte) b;
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw);
        deflater.finish();
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        while (!deflater.finished()) {
            z.write(buf, 0, deflater.deflate(buf));
        }
        deflater.end();

        try {
            ByteArrayOutputStream header = new ByteArrayOutputStream();
            DataOutputStream h = new DataOutputStream(header);
            h.writeInt(width);
            h.writeInt(height);
            h.writeByte(8);  // bit depth
            h.writeByte(2);  // colour type: truecolour RGB
            h.writeByte(0);  // compression
            h.writeByte(0);  // filter
            h.writeByte(0);  // no interlace

            ByteArrayOutputStream png = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(png);
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
            chunk(out, "IHDR", header.toByteArray());
            chunk(out, "IDAT", z.toByteArray());
            chunk(out, "IEND", new byte[0]);
            return png.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(DataOutputStream out, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        out.writeInt(data.length);
        out.write(t);
        out.write(data);
        out.writeInt((int) crc.getValue());
    }

    /** True when the bytes start like a PNG, JPEG or GIF file. */
    static boolean looksLikeImage(byte[] b) {
        if (b == null || b.length < 4) {
            return false;
        }
        boolean png = (b[0] & 0xFF) == 0x89 && b[1] == 'P' && b[2] == 'N' && b[3] == 'G';
        boolean jpeg = (b[0] & 0xFF) == 0xFF && (b[1] & 0xFF) == 0xD8;
        boolean gif = b[0] == 'G' && b[1] == 'I' && b[2] == 'F';
        return png || jpeg || gif;
    }
}
