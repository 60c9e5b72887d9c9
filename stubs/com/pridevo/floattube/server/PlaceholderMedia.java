/*
 * Stand-in for the thumbnail images and video files that the YouTube-side servers (which can't be
 * reached from here) hand out: it makes them in code, with no fetched art. Thumbnails are PNGs
 * filled with one colour per video and a lighter play mark; video files are a few KB of bytes in
 * the container's outline (an mp4 ftyp/moov/free/mdat box run whose moov holds only a movie header
 * (mvhd) with the video's duration, a webm EBML header and a void element) with a payload that
 * depends only on the video id and height.
 */
package com.pridevo.floattube.server;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

final class PlaceholderMedia {

    private static final int[] PALETTE = {
            0xC0392B, 0x2471A3, 0x1E8449, 0x7D3C98, 0xB9770E, 0x117A65, 0x5D6D7E, 0xA93226,
    };

    private static final Pattern ISO_DURATION = Pattern.compile("PT(?:(\\d+)H)?(?:(\\d+)M)?(?:(\\d+)S)?");

    private PlaceholderMedia() {
    }

    /** The thumbnail sizes by file name, as the Data API names them. */
    static int[] thumbnailSize(String name) {
        if ("default".equals(name)) return new int[]{120, 90};
        if ("mqdefault".equals(name)) return new int[]{320, 180};
        if ("hqdefault".equals(name)) return new int[]{480, 360};
        if ("sddefault".equals(name)) return new int[]{640, 480};
        if ("maxresdefault".equals(name)) return new int[]{1280, 720};
        return null;
    }

    /** The video's colour, picked from the id. */
    static int colour(String videoId) {
        return PALETTE[(videoId.hashCode() & 0x7fffffff) % PALETTE.length];
    }

    /** A PNG of the given size in the colour, with a lighter triangle (a play mark) in the middle. */
    static byte[] png(int width, int height, int rgb) {
        int r = (rgb >> 16) & 0xff, g = (rgb >> 8) & 0xff, b = rgb & 0xff;
        int lr = (r + 255 * 2) / 3, lg = (g + 255 * 2) / 3, lb = (b + 255 * 2) / 3;
        int side = height / 3;
        int left = (width - side) / 2, top = (height - side) / 2;
        byte[] raw = new byte[(width * 3 + 1) * height];
        int p = 0;
        for (int y = 0; y < height; y++) {
            raw[p++] = 0; // filter: none
            int dy = y - top;
            // the triangle points right: row dy reaches 2 * min(dy, side - 1 - dy) pixels from its left edge
            int reach = dy < 0 || dy >= side ? -1 : (dy < side / 2 ? dy : side - 1 - dy) * 2;
            for (int x = 0; x < width; x++) {
                boolean mark = reach >= 0 && x >= left && x - left <= reach;
                raw[p++] = (byte) (mark ? lr : r);
                raw[p++] = (byte) (mark ? lg : g);
                raw[p++] = (byte) (mark ? lb : b);
            }
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
            DataOutputStream d = new DataOutputStream(ihdr);
            d.writeInt(width);
            d.writeInt(height);
            d.writeByte(8); // bit depth
            d.writeByte(2); // colour type: RGB
            d.writeByte(0); // compression
            d.writeByte(0); // filter
            d.writeByte(0); // interlace
            chunk(out, "IHDR", ihdr.toByteArray());
            chunk(out, "IDAT", deflate(raw));
            chunk(out, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        DataOutputStream d = new DataOutputStream(out);
        byte[] typeBytes = type.getBytes(StandardCharsets.US_ASCII);
        d.writeInt(data.length);
        d.write(typeBytes);
        d.write(data);
        CRC32 crc = new CRC32();
        crc.update(typeBytes);
        crc.update(data);
        d.writeInt((int) crc.getValue());
    }

    private static byte[] deflate(byte[] data) {
        Deflater deflater = new Deflater(Deflater.BEST_COMPRESSION);
        deflater.setInput(data);
        deflater.finish();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        while (!deflater.finished()) {
            out.write(buf, 0, deflater.deflate(buf));
        }
        deflater.end();
        return out.toByteArray();
    }

    /**
     * The bytes of a video's stream: 8 bytes of payload per line of height (2.9 KB at 360, 5.8 KB
     * at 720), the same for the same id, height and container. An mp4's movie header gives the
     * duration (ISO 8601, e.g. "PT3M48S"; 0 if it doesn't parse) in ms.
     */
    static byte[] video(String videoId, int height, String ext, String duration) {
        byte[] label = ("FloatTube local media " + videoId + " " + height + "p " + ext).getBytes(StandardCharsets.UTF_8);
        byte[] payload = new byte[height * 8];
        new Random(videoId.hashCode() * 31L + height * 7L + ext.hashCode()).nextBytes(payload);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            DataOutputStream d = new DataOutputStream(out);
            if ("webm".equals(ext)) {
                // EBML header holding DocType "webm", then a Void element carrying label + payload
                d.write(new byte[]{0x1a, 0x45, (byte) 0xdf, (byte) 0xa3, (byte) 0x87,
                        0x42, (byte) 0x82, (byte) 0x84, 'w', 'e', 'b', 'm'});
                d.writeByte(0xec);
                d.writeByte(0x01); // 8-byte size
                long size = label.length + payload.length;
                for (int shift = 48; shift >= 0; shift -= 8) d.writeByte((int) (size >> shift));
                d.write(label);
                d.write(payload);
            } else {
                d.writeInt(28);
                d.writeBytes("ftyp");
                d.writeBytes("isom");
                d.writeInt(0x200);
                d.writeBytes("isomiso2mp41");
                d.writeInt(8 + 108);
                d.writeBytes("moov");
                d.writeInt(108);
                d.writeBytes("mvhd");
                d.writeInt(0); // version 0, no flags
                d.writeInt(0); // creation time
                d.writeInt(0); // modification time
                d.writeInt(1000); // time scale: ms
                d.writeInt((int) durationMs(duration));
                d.writeInt(0x00010000); // rate 1.0
                d.writeShort(0x0100); // volume 1.0
                d.write(new byte[10]); // reserved
                for (int value : new int[]{0x10000, 0, 0, 0, 0x10000, 0, 0, 0, 0x40000000}) {
                    d.writeInt(value); // unity matrix
                }
                d.write(new byte[24]); // pre-defined
                d.writeInt(2); // next track id
                d.writeInt(8 + label.length);
                d.writeBytes("free");
                d.write(label);
                d.writeInt(8 + payload.length);
                d.writeBytes("mdat");
                d.write(payload);
            }
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** An ISO 8601 duration such as "PT1H2M10S" in ms; 0 if it doesn't parse. */
    static long durationMs(String duration) {
        Matcher m = ISO_DURATION.matcher(duration == null ? "" : duration);
        if (!m.matches()) return 0;
        long seconds = 0;
        for (int i = 1; i <= 3; i++) {
            seconds = seconds * 60 + (m.group(i) == null ? 0 : Long.parseLong(m.group(i)));
        }
        return seconds * 1000;
    }
}
