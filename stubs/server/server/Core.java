// The backend replacement's shared pages: pictures (plain placeholders, and what users upload).
package server;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

public class Core {
    /** The time format of every stored time. */
    public static final String TIME = "yyyy-MM-dd HH:mm:ss";

    private static final Map<String, byte[]> UPLOADS = new ConcurrentHashMap<String, byte[]>();

    static void register(Backend b) {
        // /img/<name>.png: a solid placeholder picture whose colour follows the name.
        b.page("/img/", r -> {
            r.contentType = "image/png";
            return png(0x404040 | (r.path.hashCode() & 0xbfbfbf));
        });
        b.page("/upload/", r -> {
            String type = URLConnection.guessContentTypeFromName(r.path);
            r.contentType = type == null ? "application/octet-stream" : type;
            byte[] data = UPLOADS.get(r.path);
            if (data == null) {
                throw new Backend.Fail("no such upload");
            }
            return data;
        });
    }

    /** Keeps the file uploaded as the field, with its name's type, and returns the absolute URL that serves it. */
    public static String saveUpload(Backend b, Req r, String field) {
        String name = r.fileNames.get(field);
        int dot = name.lastIndexOf('.');
        String path = "/upload/" + UPLOADS.size() + "_" + System.nanoTime() + (dot < 0 ? "" : name.substring(dot));
        UPLOADS.put(path, r.files.get(field));
        return b.base + path;
    }

    public static String now() {
        return new SimpleDateFormat(TIME).format(new Date());
    }

    /** Text made safe to put into a page. */
    public static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** A plain page: the title as heading, then the body. */
    public static byte[] html(String title, String body) {
        return ("<html><head><meta charset=\"utf-8\"><title>" + esc(title) + "</title></head><body><h3>"
                + esc(title) + "</h3>" + body + "</body></html>").getBytes(StandardCharsets.UTF_8);
    }

    /** A 16x16 PNG of one colour. */
    static byte[] png(int rgb) throws Exception {
        int w = 16;
        byte[] raw = new byte[(w * 3 + 1) * w];
        for (int y = 0; y < w; y++) {
            for (int x = 0; x < w; x++) {
                int i = y * (w * 3 + 1) + 1 + x * 3;
                raw[i] = (byte) (rgb >> 16);
                raw[i + 1] = (byte) (rgb >> 8);
                raw[i + 2] = (byte) rgb;
            }
        }
        Deflater d = new Deflater();
        d.setInput(raw);
        d.finish();
        byte[] buf = new byte[raw.length + 64];
        byte[] idat = java.util.Arrays.copyOf(buf, d.deflate(buf));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        DataOutputStream o = new DataOutputStream(out);
        o.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(o, "IHDR", new byte[]{0, 0, 0, (byte) w, 0, 0, 0, (byte) w, 8, 2, 0, 0, 0});
        chunk(o, "IDAT", idat);
        chunk(o, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(DataOutputStream o, String type, byte[] data) throws Exception {
        o.writeInt(data.length);
        byte[] t = type.getBytes("US-ASCII");
        o.write(t);
        o.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        o.writeInt((int) crc.getValue());
    }
}
