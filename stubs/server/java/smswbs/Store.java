/*
 * Stand-in SmsWBS server (stubs/server): in-memory state loaded from the seed file
 * (agents, staff, provinces, ICCIDs, identity records, registrations, notices, settings, staff orders,
 * photo history) plus what the running server adds: sessions, verification codes, transactions,
 * registrations, order reports, uploaded photos.
 */
package smswbs;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.BitSet;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;

final class Store {
    static final class Agent {
        String id, password, phone, name, telSegment, channel;
        boolean activated;
        final Set<Integer> noticesSeen = new HashSet<>();
        int readTimes, succTimes;
    }

    static final class Staff {
        String id, password, phone, name;
        boolean firstLogin;
        List<String> provinces = new ArrayList<>();
    }

    static final class Registration {
        String seq, agentId, phone, name, certType, certNum, address, time, channel, inputType;
    }

    static final class Session {
        String loginId, userId, province, deviceId;
        boolean staff;
        byte[] key;
        long lastSeen;
        final Set<String> iccidPhones = new HashSet<>();
    }

    /** One checkTelphone answer: its communicaID ties the later steps of a registration to it. */
    static final class Txn {
        String id, loginId, agentId, phone;
        boolean gztPassed;
    }

    static final class Code {
        String code, communicaId;
        long expires;
    }

    /** One person of an order: k = 0 new user, 1 new user's guardian, 2 old user, 3 old user's guardian. */
    static final class Person {
        String certNum, certType, idsFlag, needCompare;
    }

    /** A staff order; state is pending (a staff member's photo list), bp (photos to add), done (reported). */
    static final class Order {
        String no, staff, state, business, number, time, channel;
        /** checkType, provider, limit, province, city, bodyCheck, actionNum */
        String[] check;
        final Person[] persons = new Person[4];
        Report report;
    }

    /** A phOrderReport; state/description stay null until all the order's photos are on file. */
    static final class Report {
        String staff, time, checkType, staticCheck, bpFlag, bodyCheck, state, description;
    }

    /** A finished order as phOverOrder lists it. */
    static final class History {
        String seq, staff, name, number, time, handleType;
    }

    /** A file being uploaded to /photo: its bytes and which of them have arrived. */
    static final class Upload {
        String busflowno;
        byte[] data;
        final BitSet got = new BitSet();
    }

    /** A completed upload: the file as sent, the photo in it (null if it is no image), compare results. */
    static final class Photo {
        String filename, busflowno, psam, channelStaff, similarity;
        byte[] raw, image;
        boolean live;
    }

    final Properties seed = new Properties();
    final File seedDir;
    final Map<String, Agent> agents = new LinkedHashMap<>();
    final Map<String, Staff> staff = new LinkedHashMap<>();
    final Map<String, String> provinces = new LinkedHashMap<>();
    final Map<String, String> iccids = new HashMap<>();
    final Map<String, String[]> persons = new HashMap<>();
    final List<Registration> registrations = new ArrayList<>();
    final List<String[]> notices = new ArrayList<>();
    final Map<String, Session> sessions = new HashMap<>();
    final Map<String, Txn> txns = new HashMap<>();
    final Map<String, Code> codes = new HashMap<>();
    final Map<String, String> lastSms = new ConcurrentHashMap<>();
    final Map<String, Integer> heartbeats = new ConcurrentHashMap<>();
    final Map<String, Order> orders = new LinkedHashMap<>();
    final List<History> history = new ArrayList<>();
    final Map<String, Upload> uploads = new HashMap<>();
    final Map<String, Photo> photos = new ConcurrentHashMap<>();
    private final SecureRandom random = new SecureRandom();

    Store(File seedFile) throws IOException {
        seedDir = seedFile.getAbsoluteFile().getParentFile();
        load(seedFile);
        for (String id : ids("agent.")) {
            Agent a = new Agent();
            a.id = id;
            a.password = need("agent." + id + ".password");
            a.phone = need("agent." + id + ".phone");
            a.name = get("agent." + id + ".name", id);
            a.activated = "yes".equalsIgnoreCase(get("agent." + id + ".activated", "yes"));
            a.telSegment = need("agent." + id + ".telSegment");
            a.channel = get("agent." + id + ".channel", "");
            agents.put(id, a);
        }
        for (String id : ids("staff.")) {
            Staff s = new Staff();
            s.id = id;
            s.password = need("staff." + id + ".password");
            s.phone = need("staff." + id + ".phone");
            s.name = get("staff." + id + ".name", id);
            s.firstLogin = "1".equals(get("staff." + id + ".firstLogin", "0"));
            for (String p : get("staff." + id + ".provinces", "").split(",")) {
                if (!p.trim().isEmpty()) s.provinces.add(p.trim());
            }
            staff.put(id, s);
        }
        for (String key : new TreeSet<>(seed.stringPropertyNames())) {
            String v = seed.getProperty(key).trim();
            if (key.startsWith("province.")) provinces.put(key.substring(9), v);
            else if (key.startsWith("iccid.")) iccids.put(key.substring(6), v);
            else if (key.startsWith("person.")) persons.put(key.substring(7), v.split("\\|", 2));
            else if (key.startsWith("registration.")) {
                String[] f = v.split(",", -1);
                Registration reg = new Registration();
                reg.seq = key.substring(13);
                reg.agentId = f[0]; reg.phone = f[1]; reg.name = f[2]; reg.certType = f[3]; reg.certNum = f[4];
                reg.address = f[5]; reg.time = f[6]; reg.channel = f[7]; reg.inputType = "";
                registrations.add(reg);
            } else if (key.startsWith("order.") && !key.startsWith("order.default.")) {
                String[] k = key.substring(6).split("\\.", 2), f = v.split("\\|", -1);
                Order o = orders.computeIfAbsent(k[0], no -> {
                    Order n = new Order();
                    n.no = no;
                    n.check = get("order.default.check", "01|01|80|33|3301|00|1").split("\\|", -1);
                    return n;
                });
                if (k.length == 1) {
                    o.staff = f[0]; o.state = f[1]; o.business = f[2]; o.number = f[3]; o.time = f[4]; o.channel = f[5];
                } else if ("check".equals(k[1])) {
                    o.check = f;
                } else {
                    Person p = new Person();
                    p.certNum = f[0]; p.certType = f[1]; p.idsFlag = f[2]; p.needCompare = f[3];
                    o.persons[Integer.parseInt(k[1]) - 1] = p;
                }
            } else if (key.startsWith("history.")) {
                String[] f = v.split("\\|", -1);
                History h = new History();
                h.seq = key.substring(8);
                h.staff = f[0]; h.name = f[1]; h.number = f[2]; h.time = f[3]; h.handleType = f[4];
                history.add(h);
            }
        }
        for (int i = 1; seed.getProperty("notice." + i + ".title") != null; i++) {
            notices.add(new String[] {get("notice." + i + ".title", ""), get("notice." + i + ".msg", "")});
        }
    }

    /** Loads a seed file after the file its "include" names (relative to its folder), so its own values win. */
    private void load(File file) throws IOException {
        Properties p = new Properties();
        try (Reader r = new InputStreamReader(Files.newInputStream(file.toPath()), StandardCharsets.UTF_8)) {
            p.load(r);
        }
        String include = p.getProperty("include", "").trim();
        if (!include.isEmpty()) {
            File base = new File(include);
            load(base.isAbsolute() ? base : new File(file.getAbsoluteFile().getParentFile(), include));
        }
        seed.putAll(p);
    }

    private Set<String> ids(String prefix) {
        Set<String> ids = new TreeSet<>();
        for (String key : seed.stringPropertyNames()) {
            if (key.startsWith(prefix) && key.endsWith(".password")) {
                ids.add(key.substring(prefix.length(), key.length() - ".password".length()));
            }
        }
        return ids;
    }

    String get(String key, String def) {
        String v = seed.getProperty(key);
        return v == null ? def : v.trim();
    }

    private String need(String key) {
        String v = seed.getProperty(key);
        if (v == null) throw new IllegalArgumentException("seed: missing " + key);
        return v.trim();
    }

    /** A checkTelphone setting: check.<first 3 digits>.<name>, else check.default.<name>. */
    String check(String phone, String name, String def) {
        String prefix = phone.length() >= 3 ? phone.substring(0, 3) : phone;
        return get("check." + prefix + "." + name, get("check.default." + name, def));
    }

    String digits(int n) {
        StringBuilder sb = new StringBuilder();
        sb.append((char) ('1' + random.nextInt(9)));
        while (sb.length() < n) sb.append((char) ('0' + random.nextInt(10)));
        return sb.toString();
    }

    /** A new session key: 24 ASCII letters and digits. */
    String newKey() {
        String abc = "ABCDEFGHJKLMNPQRSTUVWXYZabcdefghijkmnpqrstuvwxyz23456789";
        StringBuilder sb = new StringBuilder();
        while (sb.length() < 24) sb.append(abc.charAt(random.nextInt(abc.length())));
        return sb.toString();
    }

    static String now(String pattern) {
        return new SimpleDateFormat(pattern).format(new Date());
    }

    // ---- verification codes ("SMS") ----

    /** Issues a 6-digit code for owner (e.g. "agent:ID"), prints it as a gateway would, returns its communicaID. */
    String sendCode(String owner, String userId, String phone) {
        Code c = new Code();
        c.code = digits(6);
        c.communicaId = digits(12);
        c.expires = System.currentTimeMillis() + Long.parseLong(get("sms.validSeconds", "300")) * 1000L;
        codes.put(owner, c);
        lastSms.put(phone, c.code);
        lastSms.put(userId, c.code);
        System.out.println("SMS to " + phone + " (" + userId + "): verification code " + c.code
                + ", valid " + get("sms.validSeconds", "300") + " s");
        return c.communicaId;
    }

    /** null when the code is right; else the reason. A used or wrong-too-often code is dropped. */
    String useCode(String owner, String code, String communicaId) {
        Code c = codes.get(owner);
        if (c == null) return "请先获取验证码";
        if (System.currentTimeMillis() > c.expires) {
            codes.remove(owner);
            return "验证码已过期, 请重新获取";
        }
        if (communicaId != null && !communicaId.isEmpty() && !"null".equals(communicaId)
                && !c.communicaId.equals(communicaId)) {
            return "验证码与本次获取请求不符, 请重新获取";
        }
        if (!c.code.equals(code)) return "验证码错误, 请重新输入";
        codes.remove(owner);
        return null;
    }

    // ---- sessions ----

    Session openSession(String userId, boolean isStaff, String deviceId) {
        for (Iterator<Session> it = sessions.values().iterator(); it.hasNext();) {
            Session s = it.next();
            if (s.staff == isStaff && s.userId.equals(userId)) it.remove();
        }
        Session s = new Session();
        s.loginId = digits(16);
        s.userId = userId;
        s.staff = isStaff;
        s.deviceId = deviceId;
        s.key = newKey().getBytes(StandardCharsets.US_ASCII);
        s.lastSeen = System.currentTimeMillis();
        sessions.put(s.loginId, s);
        return s;
    }

    /** The live session for loginId, or null (unknown, or idle past session.idleMinutes). */
    Session session(String loginId, boolean isStaff) {
        Session s = loginId == null ? null : sessions.get(loginId);
        if (s == null || s.staff != isStaff) return null;
        long idle = Long.parseLong(get("session.idleMinutes", "360")) * 60000L;
        if (System.currentTimeMillis() - s.lastSeen > idle) {
            sessions.remove(loginId);
            return null;
        }
        s.lastSeen = System.currentTimeMillis();
        return s;
    }

    // ---- orders ----

    /** The name on file for an ID number ("" when unknown). */
    String nameOf(String certNum) {
        String[] p = certNum == null ? null : persons.get(certNum.toUpperCase());
        return p == null ? "" : p[0];
    }

    /** The photo file name the server gives person k of an order ("" when there is no such person). */
    static String photoName(Order o, int k) {
        return o.persons[k] == null ? "" : o.no + "_" + (k + 1) + ".jpg";
    }

    // ---- registrations ----

    Registration registrationOf(String phone) {
        for (Registration r : registrations) if (r.phone.equals(phone)) return r;
        return null;
    }

    int countByCert(String certNum) {
        int n = 0;
        for (Registration r : registrations) if (r.certNum.equalsIgnoreCase(certNum)) n++;
        return n;
    }

    /** telSegment is "prefix|length^prefix|length..." as TelphoneActivity reads it. */
    static boolean inSegment(String telSegment, String phone) {
        if (phone == null || phone.length() < 3) return false;
        for (String part : telSegment.split("\\^")) {
            String[] f = part.split("\\|");
            if (f.length == 2 && phone.startsWith(f[0]) && String.valueOf(phone.length()).equals(f[1].trim())
                    && phone.chars().allMatch(Character::isDigit)) {
                return true;
            }
        }
        return false;
    }

    /** null when the certificate number fits its type; else the reason (ID cards: 18 chars, MOD 11-2 check digit). */
    static String certError(String type, String num) {
        if (num == null || num.isEmpty()) return "证件号码不能为空";
        if ("01".equals(type) || "02".equals(type)) {
            if (!num.matches("\\d{17}[\\dXx]")) return "身份证号码应为18位";
            int[] w = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
            int sum = 0;
            for (int i = 0; i < 17; i++) sum += (num.charAt(i) - '0') * w[i];
            if ("10X98765432".charAt(sum % 11) != Character.toUpperCase(num.charAt(17))) return "身份证号码校验位错误";
        } else if (!Arrays.asList("03", "04", "05", "06", "07").contains(type)) {
            return "不支持的证件类型(" + type + ")";
        }
        return null;
    }
}
