/*
 * Stand-in SmsWBS server (stubs/server): the photo endpoint (POST /photo, form-urlencoded, as
 * upload/Uploader and upload/Uploader2 send it). A file comes as preUpload, blocks (upload) and
 * uploadComplete; the server puts it back together, checks each block's MD5 and the whole photo's
 * MD5, and keeps it in memory (and under the seed's photo.dir when set). Photo files whose first
 * 1024 bytes the app DES-encrypted are decrypted with the key that makes them an image again.
 * uploadComplete with needLive checks the liveness frames <filename>1h..Nh; with needCompare=1 it
 * compares the photo with the reference portrait of the person certid/certname name. Similarity is
 * this stand-in's own plain measure: 50 * (1 + r), r the correlation of the two photos' grey levels
 * at 32x32. Replies: "00" or "00|DES-hex(similarity)", else "0x|DES-hex(reason)".
 */
package smswbs;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import javax.crypto.Cipher;
import javax.imageio.ImageIO;

import smswbs.Store.Photo;
import smswbs.Store.Upload;

final class PhotoOps {
    private static final int MAX_FILE = 8 << 20;

    private final Store store;
    /** The DES keys the app's uploaders and photo writers use (keys file: photokeys). */
    private final List<String> keys;

    PhotoOps(Store store, List<String> keys) {
        this.store = store;
        this.keys = keys;
    }

    static Map<String, String> form(String body) {
        Map<String, String> out = new LinkedHashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) out.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return out;
    }

    private static String fail(String code, String text, String key) {
        return code + "|" + Crypto.desHex(text, key);
    }

    String handle(Map<String, String> f) {
        String name = f.getOrDefault("filename", ""), flow = f.getOrDefault("busflowno", ""), key = null;
        for (String k : keys) {
            if (key == null && !flow.isEmpty() && flow.equals(Crypto.desText(f.get("des"), k))) key = k;
        }
        if (name.isEmpty() || flow.isEmpty()) return fail("01", "缺少文件名或业务流水号", keys.get(0));
        if (key == null) return fail("01", "业务流水号校验串不符", keys.get(0));
        try {
            switch (f.getOrDefault("action", "")) {
                case "preUpload": {
                    long len = Long.parseLong(f.get("length"));
                    if (len <= 0 || len > MAX_FILE) return fail("01", "文件大小不符(" + len + "字节)", key);
                    Upload u = new Upload();
                    u.busflowno = flow;
                    u.data = new byte[(int) len];
                    store.uploads.put(name, u);
                    return "00";
                }
                case "upload": {
                    Upload u = store.uploads.get(name);
                    if (u == null || !u.busflowno.equals(flow)) return fail("03", "请先预上传文件" + name, key);
                    int pos = Integer.parseInt(f.get("position")), len = Integer.parseInt(f.get("length"));
                    byte[] block = Base64.getMimeDecoder().decode(f.getOrDefault("content", ""));
                    if (pos < 0 || len <= 0 || len > block.length || pos + len > u.data.length) {
                        return fail("01", "数据块位置或长度不符", key);
                    }
                    block = Arrays.copyOf(block, len);
                    if (!Crypto.md5Hex(block).equalsIgnoreCase(f.getOrDefault("filemd5", ""))) return fail("02", "数据块校验失败", key);
                    System.arraycopy(block, 0, u.data, pos, len);
                    u.got.set(pos, pos + len);
                    return "00";
                }
                case "uploadComplete":
                    return complete(f, name, flow, key);
                default:
                    return fail("01", "不支持的操作(" + f.get("action") + ")", key);
            }
        } catch (IllegalArgumentException e) {
            return fail("01", "请求参数格式错误", key);
        }
    }

    private String complete(Map<String, String> f, String name, String flow, String key) {
        Upload u = store.uploads.get(name);
        if (u == null || !u.busflowno.equals(flow)) return fail("03", "请先预上传文件" + name, key);
        if (u.got.cardinality() < u.data.length) {
            return fail("03", "文件数据不完整, 已收到" + u.got.cardinality() + "/" + u.data.length + "字节", key);
        }
        Photo ph = new Photo();
        ph.filename = name;
        ph.busflowno = flow;
        ph.psam = f.get("psam");
        ph.channelStaff = f.get("channelStaff");
        ph.raw = u.data;
        ph.image = image(u.data);
        String md5 = f.getOrDefault("filemd5", "");
        if (!md5.isEmpty() && !md5.equalsIgnoreCase(Crypto.md5Hex(ph.raw))
                && (ph.image == null || !md5.equalsIgnoreCase(Crypto.md5Hex(ph.image)))) {
            return fail("02", "文件校验失败, 请重新上传", key);
        }
        store.uploads.remove(name);
        store.photos.put(name, ph);
        save(ph);
        String needLive = f.getOrDefault("needLive", "");
        if (!needLive.isEmpty() && !"00".equals(needLive)) {
            String err = liveness(ph, Crypto.desText(f.get("livePhotoNums"), key));
            if (err != null) return fail("05", err, key);
            ph.live = true;
        }
        if (!"1".equals(f.get("needCompare"))) return "00";
        byte[] a = Crypto.desBytes(f.get("certid"), key), b = Crypto.desBytes(f.get("certname"), key);
        if (a == null || b == null) return fail("04", "缺少证件号码或姓名", key);
        String id = new String(a, Crypto.GBK).trim(), nm = new String(b, Crypto.GBK).trim();
        if (store.nameOf(id).isEmpty() && !store.nameOf(nm).isEmpty()) { // the screens send the pair either way round
            String t = id;
            id = nm;
            nm = t;
        }
        if (store.nameOf(id).isEmpty() || !store.nameOf(id).equals(nm)) return fail("04", "人像库中没有该证件号码与姓名的照片", key);
        double[] photo = grey(ph.image), ref = grey(portrait(id));
        if (photo == null || ref == null) return fail("04", "照片无法识别, 请重新拍照", key);
        String limitText = Crypto.desText(f.get("limit"), key);
        limitText = limitText == null || limitText.trim().isEmpty() ? "80" : limitText.trim();
        double limit = Double.parseDouble(limitText);
        double sim = similarity(ref, photo);
        ph.similarity = String.format(Locale.ROOT, "%.2f", sim);
        if (sim < limit) return fail("04", "人像比对不通过, 相似度" + ph.similarity + "低于" + limitText, key);
        return "00|" + Crypto.desHex(ph.similarity, key);
    }

    /** null when the frames <filename>1h..Nh are on file, show the same person and some movement; else the reason. */
    private String liveness(Photo ph, String frameCount) {
        int n;
        try {
            n = Math.max(1, Math.min(3, Integer.parseInt(frameCount == null ? "" : frameCount.trim())));
        } catch (NumberFormatException e) {
            return "活体照片数量无效";
        }
        double[] main = grey(ph.image);
        if (main == null) return "活体照片无法识别";
        boolean moved = false;
        for (int i = 1; i <= n; i++) {
            Photo fr = store.photos.get(ph.filename + i + "h");
            if (fr == null) return "缺少第" + i + "张活体照片";
            double[] g = grey(fr.image);
            if (g == null) return "第" + i + "张活体照片无法识别";
            if (similarity(main, g) < 60) return "第" + i + "张活体照片与人像不是同一人";
            double diff = 0;
            for (int p = 0; p < g.length; p++) diff += Math.abs(g[p] - main[p]);
            moved |= diff / g.length >= 1.0;
        }
        return moved ? null : "活体照片没有动作变化, 请重新检测";
    }

    /** The photo in an uploaded file: the file itself, or with its DES-encrypted first 1024 bytes decrypted. */
    private byte[] image(byte[] raw) {
        if (isImage(raw)) return raw;
        if (raw.length < 1032) return null;
        for (String k : keys) {
            byte[] head = Crypto.des(Cipher.DECRYPT_MODE, k, Arrays.copyOf(raw, 1032), false);
            if (head == null) continue;
            byte[] img = new byte[raw.length - 8];
            System.arraycopy(head, 0, img, 0, 1024);
            System.arraycopy(raw, 1032, img, 1024, raw.length - 1032);
            if (isImage(img)) return img;
        }
        return null;
    }

    private static boolean isImage(byte[] b) {
        return b.length > 4 && ((b[0] == (byte) 0xFF && b[1] == (byte) 0xD8 && b[2] == (byte) 0xFF)
                || (b[0] == (byte) 0x89 && b[1] == 'P' && b[2] == 'N' && b[3] == 'G'));
    }

    private void save(Photo ph) {
        String dir = store.get("photo.dir", "");
        if (dir.isEmpty()) return;
        File d = new File(dir).isAbsolute() ? new File(dir) : new File(store.seedDir, dir);
        try {
            Files.createDirectories(d.toPath());
            Files.write(new File(d, new File(ph.filename).getName()).toPath(), ph.image != null ? ph.image : ph.raw);
        } catch (IOException e) {
            System.out.println("photo.dir: " + e);
        }
    }

    /** Grey levels of an image scaled to 32x32, or null when it can't be decoded. */
    static double[] grey(byte[] img) {
        BufferedImage src;
        try {
            src = img == null ? null : ImageIO.read(new ByteArrayInputStream(img));
        } catch (IOException e) {
            src = null;
        }
        if (src == null) return null;
        BufferedImage small = new BufferedImage(32, 32, BufferedImage.TYPE_BYTE_GRAY);
        Graphics2D g = small.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        g.drawImage(src, 0, 0, 32, 32, null);
        g.dispose();
        double[] out = new double[32 * 32];
        small.getRaster().getPixels(0, 0, 32, 32, out);
        return out;
    }

    /** 50 * (1 + correlation): 100 for the same picture, about 50 for unrelated ones. */
    static double similarity(double[] a, double[] b) {
        double ma = 0, mb = 0;
        for (int i = 0; i < a.length; i++) {
            ma += a[i];
            mb += b[i];
        }
        ma /= a.length;
        mb /= b.length;
        double ab = 0, aa = 0, bb = 0;
        for (int i = 0; i < a.length; i++) {
            ab += (a[i] - ma) * (b[i] - mb);
            aa += (a[i] - ma) * (a[i] - ma);
            bb += (b[i] - mb) * (b[i] - mb);
        }
        if (aa < 1e-6 || bb < 1e-6) return aa < 1e-6 && bb < 1e-6 && Math.abs(ma - mb) < 8 ? 100 : 50;
        return 50 * (1 + ab / Math.sqrt(aa * bb));
    }

    /** The reference portrait for an ID number: the seed's portrait.<ID> file, else one drawn from the number. */
    byte[] portrait(String certNum) {
        String file = store.get("portrait." + certNum.toUpperCase(), "");
        try {
            if (!file.isEmpty()) return Files.readAllBytes((new File(file).isAbsolute() ? new File(file) : new File(store.seedDir, file)).toPath());
            Random r = new Random(certNum.toUpperCase().hashCode());
            BufferedImage img = new BufferedImage(102, 126, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = img.createGraphics();
            for (int cy = 0; cy < 126; cy += 18) { // a backdrop of random tiles keeps two people's portraits apart
                for (int cx = 0; cx < 102; cx += 17) {
                    g.setColor(new Color(r.nextInt(0x1000000)));
                    g.fillRect(cx, cy, 17, 18);
                }
            }
            int w = 36 + r.nextInt(30), h = 50 + r.nextInt(30), x = 51 - w / 2 + r.nextInt(25) - 12, y = 12 + r.nextInt(30);
            g.setColor(new Color(r.nextInt(0x1000000)));
            g.fillRect(x - 20 - r.nextInt(15), y + h - 8, w + 40 + r.nextInt(30), 126);
            g.setColor(new Color(r.nextInt(0x400000)));
            g.fillOval(x - 6, y - 10 - r.nextInt(10), w + 12, h / 2 + r.nextInt(h / 2));
            g.setColor(new Color(190 + r.nextInt(60), 140 + r.nextInt(70), 100 + r.nextInt(70)));
            g.fillOval(x, y, w, h);
            g.setColor(new Color(r.nextInt(0x404040)));
            int eye = 4 + r.nextInt(5), ey = y + h / 3 + r.nextInt(8);
            g.fillOval(x + w / 4 - eye / 2, ey, eye, eye);
            g.fillOval(x + 3 * w / 4 - eye / 2, ey, eye, eye);
            g.fillRect(x + w / 3, y + 3 * h / 4, w / 3, 2 + r.nextInt(4));
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            return out.toByteArray();
        } catch (IOException e) {
            return null;
        }
    }
}
