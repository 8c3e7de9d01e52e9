/*
 * Stand-in SmsWBS server (stubs/server): the staff order operations of the photo/staff endpoint
 * (pending photo orders, orders to add photos to, order report and its state, finished history).
 */
package smswbs;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import smswbs.SmsWbsServer.Call;
import smswbs.SmsWbsServer.Fail;
import smswbs.Store.History;
import smswbs.Store.Order;
import smswbs.Store.Person;
import smswbs.Store.Photo;
import smswbs.Store.Report;
import smswbs.Store.Session;

/**
 * Each public method resolves the staff session from the Call through StaffOps, then either
 * returns a map built by SmsWbsServer.ok or throws Fail with one of the codes below. report moves
 * an order from "pending" or "bp" to "done", and state later waits for the expected photos before
 * calling decide.
 */
final class OrderOps {
    /**
     * E_ORDER covers an order that is missing, outside the caller's scope or not permitted;
     * E_REPORT covers bad report contents or a repeat report; E_NONE covers an empty result.
     */
    static final String E_ORDER = "3001", E_REPORT = "3002", E_NONE = "3003";
    /**
     * Indexed by person slot 0..3 in the same order as Order.persons, and used only to name the
     * person in decide's failure reason.
     */
    private static final String[] WHO = {"新用户", "新用户监护人", "原机主", "原机主监护人"};

    private final StaffOps staffOps;
    private final Store store;

    OrderOps(SmsWbsServer server, StaffOps staffOps) {
        this.staffOps = staffOps;
        this.store = server.store;
    }

    /**
     * Reads the staff setting "bpFlag", which defaults to "1"; the value "0" refuses added-photo
     * work in both reInquiry and report.
     */
    private String bpFlag(Session s) {
        return staffOps.setting(store.staff.get(s.userId), "bpFlag", "1");
    }

    /**
     * Looks the name up from the first person's certificate number; gives "" when slot 0 is empty.
     */
    private String name(Order o) {
        return o.persons[0] == null ? "" : store.nameOf(o.persons[0].certNum);
    }

    /** "|name1|..|name4|flag1|..|flag4|type1|..|type4"; with number between names and flags when given (phre form). */
    private static void photoFields(StringBuilder sb, Order o, String number) {
        // Always writes all four slots, so there are 12 fields, or 13 with a number, and the
        // client can split by position; an empty slot gives flag "0" and an empty type.
        for (int k = 0; k < 4; k++) sb.append('|').append(Store.photoName(o, k));
        if (number != null) sb.append('|').append(number);
        for (int k = 0; k < 4; k++) sb.append('|').append(o.persons[k] == null ? "0" : o.persons[k].idsFlag);
        for (int k = 0; k < 4; k++) sb.append('|').append(o.persons[k] == null ? "" : o.persons[k].certType);
    }

    /** x|checkType|provider|limit|province|city then needCompare|enc(name)|enc(ID number) per person [|bodyCheck|actionNum]. */
    private void checkRecord(StringBuilder sb, Order o, byte[] key, boolean tail) {
        // Each of the four persons adds exactly three fields, with "|0||" when no compare is
        // needed, so the column count stays fixed. The name and ID number are encrypted with
        // writeBytes, which uses the key layout the app's decryptToBytes reads, under the session
        // key.
        sb.append(o.no);
        for (int i = 0; i < 5; i++) sb.append('|').append(o.check[i]);
        for (Person p : o.persons) {
            if (p == null || !"1".equals(p.needCompare)) {
                sb.append("|0||");
            } else {
                sb.append("|1|").append(Crypto.writeBytes(store.nameOf(p.certNum).getBytes(Crypto.GBK), key))
                        .append('|').append(Crypto.writeBytes(p.certNum.getBytes(Crypto.GBK), key));
            }
        }
        // Only inquiry passes tail=true, which appends check[5] and check[6].
        if (tail) sb.append('|').append(o.check[5]).append('|').append(o.check[6]);
    }

    private static Map<String, String> orderList(List<Order> list, StringBuilder info, StringBuilder check) {
        Map<String, String> out = SmsWbsServer.ok("共" + list.size() + "个订单");
        out.put("OrderCount", String.valueOf(list.size()));
        out.put("OrderInfo", info.toString());
        out.put("OrderCheck", check.toString());
        return out;
    }

    /** phOrderInquiry: the staff member's pending orders. */
    Map<String, String> inquiry(Call c) {
        Session s = staffOps.session(c);
        List<Order> list = new ArrayList<>();
        // Keeps only orders in state "pending" that are assigned to this staff id.
        for (Order o : store.orders.values()) if ("pending".equals(o.state) && s.userId.equals(o.staff)) list.add(o);
        if (list.isEmpty()) throw new Fail(E_NONE, "工号" + s.userId + "当前没有待拍照的订单");
        StringBuilder info = new StringBuilder(), check = new StringBuilder();
        for (Order o : list) {
            // Records are separated by '^' and fields by '|'. Both builders get their separator
            // together, so the nth info record lines up with the nth check record.
            if (info.length() > 0) {
                info.append('^');
                check.append('^');
            }
            // The name here is plain GBK hex from toHex, not encrypted; reInquiry encrypts it with
            // writeField instead.
            info.append(o.no).append('|').append(Crypto.toHex(name(o).getBytes(Crypto.GBK))).append('|').append(o.business)
                    .append('|').append(o.number).append('|').append(o.time);
            photoFields(info, o, null);
            checkRecord(check, o, s.key, true);
        }
        Map<String, String> out = orderList(list, info, check);
        // Falls back to the user id when the store holds no staffCode for this staff member.
        out.put("staffCode", store.get("staff." + s.userId + ".staffCode", s.userId));
        return out;
    }

    /** phreOrderInquiry: orders of the session's province waiting for added photos, by business number and/or ID number. */
    Map<String, String> reInquiry(Call c) {
        Session s = staffOps.session(c);
        if ("0".equals(bpFlag(s))) throw new Fail(E_ORDER, "工号" + s.userId + "没有补拍照片的权限");
        // Both values are trimmed, so input that is only whitespace counts as not given.
        String ident = AgentOps.field(c, "Ident", s.key).trim(), tel = AgentOps.field(c, "telephone", s.key).trim();
        if (ident.isEmpty() && tel.isEmpty()) throw new Fail(AgentOps.E_BAD, "请输入用户号码或证件号码");
        List<Order> list = new ArrayList<>();
        for (Order o : store.orders.values()) {
            // An empty ident matches every order; otherwise a match on any person's certNum is
            // enough, ignoring case, so a trailing "x" matches "X".
            boolean idMatch = ident.isEmpty();
            for (Person p : o.persons) idMatch |= p != null && p.certNum.equalsIgnoreCase(ident);
            // check[3] is the order's province, compared with the session's province; the
            // telephone filter applies only when one was given.
            if ("bp".equals(o.state) && o.check[3].equals(s.province) && idMatch && (tel.isEmpty() || tel.equals(o.number))) {
                list.add(o);
            }
        }
        if (list.isEmpty()) throw new Fail(E_NONE, "没有找到需要补拍照片的订单, 请核对号码或证件号码");
        StringBuilder info = new StringBuilder(), check = new StringBuilder();
        for (Order o : list) {
            if (info.length() > 0) {
                info.append('^');
                check.append('^');
            }
            // Name, first ID number and business go out encrypted with writeField, and the number
            // is placed between names and flags by photoFields.
            info.append(o.no).append('|').append(o.time).append('|').append(Crypto.writeField(name(o), s.key))
                    .append('|').append(Crypto.writeField(o.persons[0] == null ? "" : o.persons[0].certNum, s.key))
                    .append('|').append(o.channel).append('|').append(Crypto.writeField(o.business, s.key));
            photoFields(info, o, o.number);
            checkRecord(check, o, s.key, false);
        }
        return orderList(list, info, check);
    }

    /** phOrderReport: stores the report; the order leaves the lists and joins the history. */
    Map<String, String> report(Call c) {
        Session s = staffOps.session(c);
        Order o = store.orders.get(c.p("busFlowno"));
        if (o == null) throw new Fail(E_ORDER, "订单" + c.p("busFlowno") + "不存在");
        // An order can be reported once; a second attempt fails and quotes the first report's
        // time.
        if (o.report != null) throw new Fail(E_REPORT, "订单" + o.no + "已于" + o.report.time + "上报, 请勿重复提交");
        // A non-empty bpFlag parameter selects the added-photo path: the order must be in "bp", in
        // the caller's province, and the staff setting must not be "0". Otherwise the order must
        // be pending and assigned to the caller.
        boolean bp = !c.p("bpFlag").isEmpty();
        if (bp ? !("bp".equals(o.state) && o.check[3].equals(s.province) && !"0".equals(bpFlag(s)))
                : !("pending".equals(o.state) && s.userId.equals(o.staff))) {
            throw new Fail(E_ORDER, "订单" + o.no + (bp ? "不在补拍照片范围内" : "不在工号" + s.userId + "的待拍照列表中"));
        }
        if (!o.check[0].equals(c.p("CheckType"))) throw new Fail(E_REPORT, "校验类型(" + c.p("CheckType") + ")与订单不符");
        // Splitting with -1 keeps trailing empty items, so "0.95|||" counts as 4. decide indexes
        // sims[0..3] and relies on this check.
        if (c.p("StaticCheck").split("\\|", -1).length != 4) throw new Fail(E_REPORT, "比对结果应为4项, 以|分隔");
        // An empty bodyCheck is accepted; any other value must equal check[5].
        if (!c.p("bodyCheck").isEmpty() && !c.p("bodyCheck").equals(o.check[5])) throw new Fail(E_REPORT, "活体检测标志与订单不符");
        Report r = new Report();
        r.staff = s.userId;
        // The "yyyy-MM-dd HH:mm:ss" format matters: history takes the first 10 characters as the
        // day and sorts the strings as times.
        r.time = Store.now("yyyy-MM-dd HH:mm:ss");
        r.checkType = c.p("CheckType");
        r.staticCheck = c.p("StaticCheck");
        r.bpFlag = c.p("bpFlag");
        r.bodyCheck = c.p("bodyCheck");
        o.report = r;
        History h = new History();
        h.seq = o.no;
        h.staff = s.userId;
        h.name = name(o);
        h.number = o.number;
        h.time = r.time;
        h.handleType = bp ? "补拍照片" : "现场拍照";
        store.history.add(h);
        // "done" drops the order from both inquiry lists, while report.state stays null until
        // state() decides.
        o.state = "done";
        return SmsWbsServer.ok("订单" + o.no + "已提交, 正在审核照片");
    }

    /** The files a report waits for: each person's photo and, where asked for, both ID sides. */
    private static List<String> expected(Order o) {
        // Each present person needs their photo; with idsFlag "1" they also need both ID sides,
        // named order number + slot (1..4) + "1I"/"2I". For example, order "A" with slot 2 flagged
        // expects photoName(o,1), "A21I" and "A22I".
        List<String> files = new ArrayList<>();
        for (int k = 0; k < 4; k++) {
            if (o.persons[k] == null) continue;
            files.add(Store.photoName(o, k));
            if ("1".equals(o.persons[k].idsFlag)) {
                files.add(o.no + (k + 1) + "1I");
                files.add(o.no + (k + 1) + "2I");
            }
        }
        return files;
    }

    /** The verdict once all photos are on file: the server's own compare / liveness records against the report. */
    private void decide(Order o) {
        Report r = o.report;
        String[] sims = r.staticCheck.split("\\|", -1);
        // Liveness is required only on the normal path (empty bpFlag) and when check[5] is not
        // "00".
        boolean live = r.bpFlag.isEmpty() && !"00".equals(o.check[5]);
        // check[2] must parse as a number; otherwise NumberFormatException propagates out of
        // state().
        double limit = Double.parseDouble(o.check[2]);
        String reason = null;
        // Stops at the first reason. ph is looked up without a null check, so it relies on state()
        // calling decide only after every expected file, including each person's photoName, is in
        // store.photos. The reported similarity must equal the stored string exactly after trim,
        // so "0.9" does not match "0.90".
        for (int k = 0; k < 4 && reason == null; k++) {
            Person p = o.persons[k];
            if (p == null) continue;
            Photo ph = store.photos.get(Store.photoName(o, k));
            if ("1".equals(p.needCompare)) {
                if (ph.similarity == null) reason = WHO[k] + "照片未做人像比对";
                else if (Double.parseDouble(ph.similarity) < limit) reason = WHO[k] + "人像比对未通过(相似度" + ph.similarity + ")";
                else if (!ph.similarity.equals(sims[k].trim())) reason = WHO[k] + "上报的比对结果(" + sims[k] + ")与服务器记录不符";
            }
            if (reason == null && live && !ph.live) reason = WHO[k] + "活体检测未通过";
        }
        // "0" means passed and "2" means failed; state() uses "1" for photos still arriving.
        r.state = reason == null ? "0" : "2";
        r.description = reason == null ? "订单" + o.no + "照片审核通过, 业务受理完成" : "订单" + o.no + "照片审核未通过: " + reason;
    }

    /** phOrderState: "1" while the reported order's photos are still coming, then the verdict. */
    Map<String, String> state(Call c) {
        Session s = staffOps.session(c);
        Order o = store.orders.get(c.p("busFlowno"));
        // Only the staff member who reported the order may query it.
        if (o == null || o.report == null || !o.report.staff.equals(s.userId)) {
            throw new Fail(E_ORDER, "订单" + c.p("busFlowno") + "未由工号" + s.userId + "上报");
        }
        // decide runs once; after that the stored verdict is returned unchanged on every call.
        if (o.report.state == null) {
            List<String> files = expected(o);
            int have = 0;
            // Counts the expected names that are present in store.photos. For example, two persons
            // with one ID-flagged need 4 files; if 3 are present the result is state "1" with
            // "已收到3/4张".
            for (String f : files) if (store.photos.containsKey(f)) have++;
            if (have < files.size()) {
                Map<String, String> out = SmsWbsServer.ok("照片上传中, 已收到" + have + "/" + files.size() + "张");
                out.put("state", "1");
                return out;
            }
            decide(o);
        }
        Map<String, String> out = SmsWbsServer.ok(o.report.description);
        out.put("state", o.report.state);
        return out;
    }

    /** phOverOrder: the staff member's finished orders in a date range, newest first, one page. */
    Map<String, String> history(Call c) {
        Session s = staffOps.session(c);
        // Dashes are removed, so "yyyy-MM-dd" and input already in compact form both become 8
        // digits.
        String begin = AgentOps.field(c, "beginTime", s.key).replace("-", "");
        String end = AgentOps.field(c, "endTime", s.key).replace("-", "");
        int start, count;
        try {
            // queryStart is the 1-based position of the first row and queryAll is the page size.
            start = Integer.parseInt(AgentOps.field(c, "queryStart", s.key));
            count = Integer.parseInt(AgentOps.field(c, "queryAll", s.key));
        } catch (NumberFormatException e) {
            throw new Fail(AgentOps.E_BAD, "分页参数格式错误");
        }
        if (!begin.matches("\\d{8}") || !end.matches("\\d{8}")) throw new Fail(AgentOps.E_BAD, "查询日期格式错误");
        // A string comparison is enough because both values are exactly 8 digits.
        if (begin.compareTo(end) > 0) throw new Fail(AgentOps.E_BAD, "开始日期不能晚于结束日期");
        List<History> found = new ArrayList<>();
        for (History h : store.history) {
            // The day is taken from the first 10 characters of the stored report time.
            String day = h.time.substring(0, 10).replace("-", "");
            if (h.staff.equals(s.userId) && day.compareTo(begin) >= 0 && day.compareTo(end) <= 0) found.add(h);
        }
        if (found.isEmpty()) throw new Fail(E_NONE, "所选时间段内没有已处理的订单");
        if (start < 1 || start > found.size()) throw new Fail(E_NONE, "没有更多记录了");
        // Sorts descending by the time string, which for this fixed format is newest first; paging
        // is applied after sorting.
        found.sort(Comparator.comparing((History h) -> h.time).reversed());
        StringBuilder rows = new StringBuilder();
        // For example, start 11 and count 10 with 25 found gives indices 10..19; a count of 0 or
        // less gives empty rows but still succeeds.
        for (int i = start - 1; i < found.size() && i < start - 1 + count; i++) {
            History h = found.get(i);
            if (rows.length() > 0) rows.append('|');
            // Rows are separated by '|' and fields by ','; the name is plain GBK hex, not
            // encrypted.
            rows.append(h.seq).append(',').append(Crypto.toHex(h.name.getBytes(Crypto.GBK))).append(',').append(h.number)
                    .append(',').append(h.time).append(',').append(h.handleType);
        }
        Map<String, String> out = SmsWbsServer.ok("查询成功");
        // count is the total number of matches, not the number of rows on this page.
        out.put("count", String.valueOf(found.size()));
        out.put("queryInfo", rows.toString());
        return out;
    }
}
