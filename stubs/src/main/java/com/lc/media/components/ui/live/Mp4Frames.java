// Part of the stand-in for the device maker's media SDK (see LCVideoView): the SDK's local
// recordings are .mp4 files. Here a recording is a small valid MP4 (ISO base media) file with one
// video track of JPEG frames (sample entry "jpeg", one frame a second), which this class writes and
// reads back for local playback.
package com.lc.media.components.ui.live;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public final class Mp4Frames {

    private static final int TIMESCALE = 1000;
    private static final int FRAME_MS = 1000;

    private Mp4Frames() {
    }

    /** Writes the JPEG frames (one a second) of a width x height video to path. */
    public static void write(String path, List<byte[]> frames, int width, int height) throws IOException {
        File file = new File(path);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        byte[] ftyp = box("ftyp", concat(ascii("isom"), int32(512), ascii("isomiso2mp41")));
        int count = frames.size();
        int duration = count * FRAME_MS;
        // mdat follows moov; its payload offset is known once moov is sized (stco is fixed size)
        byte[] moovProbe = moov(frames, width, height, duration, 0);
        long mdatPayload = ftyp.length + moovProbe.length + 8;
        byte[] moov = moov(frames, width, height, duration, mdatPayload);
        ByteArrayOutputStream payload = new ByteArrayOutputStream();
        for (byte[] f : frames) {
            payload.write(f);
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(ftyp);
            out.write(moov);
            out.write(int32(8 + payload.size()));
            out.write(ascii("mdat"));
            payload.writeTo(out);
        }
    }

    /** The JPEG frames of a file written by write; an empty list for any other file. */
    public static List<byte[]> read(String path) {
        List<byte[]> frames = new ArrayList<>();
        try (RandomAccessFile in = new RandomAccessFile(path, "r")) {
            long[] sizes = null;
            long offset = -1;
            byte[] moov = find(in, 0, in.length(), "moov");
            if (moov == null) {
                return frames;
            }
            byte[] stbl = path(moov, "trak", "mdia", "minf", "stbl");
            if (stbl == null) {
                return frames;
            }
            byte[] stsz = child(stbl, "stsz");
            byte[] stco = child(stbl, "stco");
            if (stsz == null || stco == null) {
                return frames;
            }
            int n = readInt(stsz, 8);
            sizes = new long[n];
            for (int i = 0; i < n; i++) {
                sizes[i] = readInt(stsz, 12 + 4 * i) & 0xffffffffL;
            }
            offset = readInt(stco, 8) & 0xffffffffL;
            for (long size : sizes) {
                byte[] frame = new byte[(int) size];
                in.seek(offset);
                in.readFully(frame);
                frames.add(frame);
                offset += size;
            }
        } catch (IOException | RuntimeException e) {
            frames.clear();
        }
        return frames;
    }

    /** The length of the video in seconds (one frame a second). */
    public static int durationSeconds(List<byte[]> frames) {
        return frames.size() * FRAME_MS / 1000;
    }

    // ---------------------------------------------------------------- boxes

    private static byte[] moov(List<byte[]> frames, int width, int height, int duration, long dataOffset) throws IOException {
        byte[] mvhd = fullBox("mvhd", 0, concat(int32(0), int32(0), int32(TIMESCALE), int32(duration),
                int32(0x00010000), int16(0x0100), new byte[10], matrix(), new byte[24], int32(2)));
        byte[] tkhd = fullBox("tkhd", 3, concat(int32(0), int32(0), int32(1), int32(0), int32(duration),
                new byte[8], int16(0), int16(0), int16(0), int16(0), matrix(), int32(width << 16), int32(height << 16)));
        byte[] mdhd = fullBox("mdhd", 0, concat(int32(0), int32(0), int32(TIMESCALE), int32(duration), int16(0x55c4), int16(0)));
        byte[] hdlr = fullBox("hdlr", 0, concat(int32(0), ascii("vide"), new byte[12], ascii("VideoHandler"), new byte[1]));
        byte[] vmhd = fullBox("vmhd", 1, new byte[8]);
        byte[] dinf = box("dinf", fullBox("dref", 0, concat(int32(1), fullBox("url ", 1, new byte[0]))));
        byte[] sampleEntry = box("jpeg", concat(new byte[6], int16(1), new byte[16], int16(width), int16(height),
                int32(0x00480000), int32(0x00480000), int32(0), int16(1), new byte[32], int16(0x18), int16(-1)));
        byte[] stsd = fullBox("stsd", 0, concat(int32(1), sampleEntry));
        byte[] stts = fullBox("stts", 0, concat(int32(1), int32(frames.size()), int32(FRAME_MS)));
        byte[] stsc = fullBox("stsc", 0, concat(int32(1), int32(1), int32(frames.size()), int32(1)));
        ByteArrayOutputStream sizes = new ByteArrayOutputStream();
        for (byte[] f : frames) {
            sizes.write(int32(f.length));
        }
        byte[] stsz = fullBox("stsz", 0, concat(int32(0), int32(frames.size()), sizes.toByteArray()));
        byte[] stco = fullBox("stco", 0, concat(int32(1), int32((int) dataOffset)));
        byte[] stbl = box("stbl", concat(stsd, stts, stsc, stsz, stco));
        byte[] minf = box("minf", concat(vmhd, dinf, stbl));
        byte[] mdia = box("mdia", concat(mdhd, hdlr, minf));
        byte[] trak = box("trak", concat(tkhd, mdia));
        return box("moov", concat(mvhd, trak));
    }

    private static byte[] matrix() {
        return concat(int32(0x00010000), int32(0), int32(0), int32(0), int32(0x00010000), int32(0), int32(0), int32(0), int32(0x40000000));
    }

    private static byte[] box(String type, byte[] payload) {
        return concat(int32(8 + payload.length), ascii(type), payload);
    }

    private static byte[] fullBox(String type, int flags, byte[] payload) {
        return box(type, concat(int32(flags & 0xffffff), payload));
    }

    private static byte[] find(RandomAccessFile in, long from, long to, String type) throws IOException {
        long pos = from;
        byte[] head = new byte[8];
        while (pos + 8 <= to) {
            in.seek(pos);
            in.readFully(head);
            long size = readInt(head, 0) & 0xffffffffL;
            if (size < 8) {
                return null;
            }
            if (new String(head, 4, 4, StandardCharsets.US_ASCII).equals(type)) {
                byte[] payload = new byte[(int) size - 8];
                in.readFully(payload);
                return payload;
            }
            pos += size;
        }
        return null;
    }

    private static byte[] path(byte[] container, String... types) {
        byte[] current = container;
        for (String t : types) {
            current = child(current, t);
            if (current == null) {
                return null;
            }
        }
        return current;
    }

    /** A child box's payload; full boxes keep their version/flags word at the start. */
    private static byte[] child(byte[] container, String type) {
        int pos = 0;
        while (pos + 8 <= container.length) {
            int size = readInt(container, pos);
            if (size < 8 || pos + size > container.length) {
                return null;
            }
            if (new String(container, pos + 4, 4, StandardCharsets.US_ASCII).equals(type)) {
                byte[] payload = new byte[size - 8];
                System.arraycopy(container, pos + 8, payload, 0, payload.length);
                return payload;
            }
            pos += size;
        }
        return null;
    }

    private static int readInt(byte[] b, int at) {
        return ((b[at] & 0xff) << 24) | ((b[at + 1] & 0xff) << 16) | ((b[at + 2] & 0xff) << 8) | (b[at + 3] & 0xff);
    }

    private static byte[] int32(int v) {
        return new byte[] {(byte) (v >>> 24), (byte) (v >>> 16), (byte) (v >>> 8), (byte) v};
    }

    private static byte[] int16(int v) {
        return new byte[] {(byte) (v >>> 8), (byte) v};
    }

    private static byte[] ascii(String s) {
        return s.getBytes(StandardCharsets.US_ASCII);
    }

    private static byte[] concat(byte[]... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] p : parts) {
            out.write(p, 0, p.length);
        }
        return out.toByteArray();
    }
}
