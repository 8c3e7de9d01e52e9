/*
 * Stand-in SmsWBS server (stubs/server): the registration endpoint's operations (agents: login,
 * activation, passwords, number checks, registration upload, ICCID lookup, registration query).
 */
package smswbs;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import smswbs.SmsWbsServer.Call;
import smswbs.SmsWbsServer.Fail;
import smswbs.Store.Agent;
import smswbs.Store.Registration;
import smswbs.Store.Session;
import smswbs.Store.Txn;

final class AgentOps {
    static final String E_ACCOUNT = "1001", E_PASSWORD = "1002", E_INACTIVE = "1003", E_CODE = "1004",
            E_SESSION = "1005", E_NEWPWD = "1007", E_PHONE = "2001", E_REGISTERED = "2002", E_LIMIT = "2003",
            E_CERT = "2004", E_SIGN = "2005", E_TXN = "2006", E_ICCID = "2007", E_NONE = "3003", E_BAD = "9001";

    private final SmsWbsServer server;
    private final Store store;

    AgentOps(SmsWbsServer server) {
        this.server = server;
        this.store = server.store;
    }

    // ---- helpers ----

    private Agent agent(String id) {
        Agent a = id == null ? null : store.agents.get(id);
        if (a == null) throw new Fail(E_ACCOUNT, "发展人编码" + (id == null ? "" : id) + "不存在, 请核对后重新输入");
        return a;
    }

    private String setting(Agent a, String name, String def) {
        return store.get("agent." + a.id + "." + name, store.get("agent.default." + name, def));
    }

    /** A field the app encrypted with key; a value that can't be read is an error. */
    static String field(Call c, String name, byte[] key) {
        String v = Crypto.readField(c.p(name), key);
        if (v == null) throw new Fail(E_BAD, "请求参数" + name + "无法解密, 请重新登录后再试");
        return v;
    }

    /** The session named by login_id, whose key must decrypt agentId to its own agent. */
    private Session session(Call c) {
        return session(c, c.p("login_id"));
    }

    private Session session(Call c, String loginId) {
        Session s = store.session(loginId, false);
        if (s == null) throw new Fail(E_SESSION, "登录已失效或已超时, 请重新登录");
        if (!s.userId.equals(Crypto.readField(c.p("agentId"), s.key))) {
            throw new Fail(E_SESSION, "发展人编码与当前登录信息不符, 请重新登录");
        }
        return s;
    }

    private Txn txn(Call c, Session s) {
        Txn t = store.txns.get(c.p("communicaID"));
        if (t == null || (s != null && !t.loginId.equals(s.loginId))) {
            throw new Fail(E_TXN, "业务流水号无效或已使用, 请重新校验号码");
        }
        return t;
    }

    private static String tail(String phone) {
        return phone.length() > 4 ? phone.substring(phone.length() - 4) : phone;
    }

    /** 6 digits, not one repeated digit or a run such as 123456 / 654321. */
    private static void checkNewPassword(String pw) {
        if (!pw.matches("\\d{6}")) throw new Fail(E_NEWPWD, "密码须为6位数字");
        int step = (pw.charAt(1) - pw.charAt(0) + 10) % 10;
        boolean run = step == 0 || step == 1 || step == 9;
        for (int i = 2; i < 6 && run; i++) run = (pw.charAt(i) - pw.charAt(i - 1) + 10) % 10 == step;
        if (run) throw new Fail(E_NEWPWD, "密码过于简单, 请重新设置");
    }

    /** Notices this agent has not been given yet (at most 5, as the app shows), marked as given. */
    private void notices(Agent a, Map<String, String> out) {
        List<Integer> fresh = new ArrayList<>();
        for (int i = 0; i < store.notices.size() && fresh.size() < 5; i++) if (!a.noticesSeen.contains(i)) fresh.add(i);
        StringBuilder titles = new StringBuilder(), msgs = new StringBuilder();
        for (int i : fresh) {
            if (titles.length() > 0) {
                titles.append("|||");
                msgs.append("|||");
            }
            titles.append(store.notices.get(i)[0]);
            msgs.append(store.notices.get(i)[1]);
            a.noticesSeen.add(i);
        }
        out.put("newNoticeNum", String.valueOf(fresh.size()));
        out.put("newNoticeTitle", titles.toString());
        out.put("newNoticeMsg", msgs.toString());
    }

    // ---- login / logout / heartbeat ----

    Map<String, String> login(Call c) {
        String xml = Crypto.readData(c.p("Data"), server.deviceKey);
        if (xml == null || xml.isEmpty()) throw new Fail(E_BAD, "登录数据无法解密, 请确认客户端版本");
        Map<String, String> d = SmsWbsServer.tags(xml);
        Agent a = agent(d.get("agentId"));
        if (!a.activated) throw new Fail(E_INACTIVE, "发展人" + a.id + "尚未激活, 请先激活后再登录");
        if (!a.password.equals(Crypto.readField(d.get("agentPasswd"), server.deviceKey))) {
            throw new Fail(E_PASSWORD, "发展人密码错误, 请重新输入");
        }
        byte[] clientKey = Crypto.fromHex(d.get("screen"));
        if (clientKey == null || !(clientKey.length == 8 || clientKey.length == 16 || clientKey.length == 24)) {
            throw new Fail(E_BAD, "登录数据缺少有效的会话密钥");
        }
        Session s = store.openSession(a.id, false, c.p("deviceID"));
        Map<String, String> out = SmsWbsServer.ok("登录成功, 欢迎您, " + a.name);
        out.put("login_id", s.loginId);
        out.put("registerKey", Crypto.writeField(new String(s.key, StandardCharsets.US_ASCII), clientKey));
        out.put("telSegment", a.telSegment);
        server.serverInfo(out, clientKey, c.host);
        out.put("menuFlag", setting(a, "menuFlag", "11100000"));
        out.put("certifyFlag", setting(a, "certifyFlag", "1111111"));
        out.put("inputType", setting(a, "inputType", "2"));
        out.put("inputType_ICCID", setting(a, "inputTypeIccid", "3"));
        out.put("ICCID_4G_FLAG", setting(a, "iccid4gFlag", "1"));
        notices(a, out);
        return out;
    }

    Map<String, String> logOff(Call c) {
        Session s = session(c);
        store.sessions.remove(s.loginId);
        return SmsWbsServer.ok("发展人" + s.userId + "已退出登录");
    }

    Map<String, String> heartBeat(Call c) {
        Session s = session(c);
        String pw = Crypto.readField(field(c, "agentPasswd", s.key), server.deviceKey);
        if (!store.agents.get(s.userId).password.equals(pw)) {
            store.sessions.remove(s.loginId);
            throw new Fail(E_PASSWORD, "发展人密码已修改, 请重新登录");
        }
        System.out.println("HeartBeat " + store.heartbeats.merge(s.userId, 1, Integer::sum) + " from agent " + s.userId);
        return SmsWbsServer.ok("在线");
    }

    /** getFactoryInfo: the reader vendors (ser_ip_prot "id-name-host-port|..."), the list checkTelphone hands out too. */
    Map<String, String> factoryInfo(Call c) {
        session(c);
        if (!"01".equals(c.p("clientType"))) throw new Fail(E_BAD, "不支持的客户端类型(clientType=" + c.p("clientType") + ")");
        String readers = store.get("readers", "");
        if (readers.isEmpty()) throw new Fail(E_BAD, "没有可用的读卡器厂商");
        Map<String, String> out = SmsWbsServer.ok("共" + readers.split("\\|").length + "家读卡器厂商");
        out.put("ser_ip_prot", readers);
        return out;
    }

    // ---- activation and passwords ----

    Map<String, String> getIdentifyId(Call c, boolean forgotten) {
        Agent a = agent(Crypto.readField(c.p("agentId"), server.deviceKey));
        if (forgotten && !a.activated) throw new Fail(E_INACTIVE, "发展人" + a.id + "尚未激活, 请先激活");
        String cid = store.sendCode((forgotten ? "reset:" : "activate:") + a.id, a.id, a.phone);
        Map<String, String> out = SmsWbsServer.ok("验证码已发送至尾号" + tail(a.phone) + "的手机, 请注意查收");
        out.put("communicaID", cid);
        return out;
    }

    /** agentActivate (forgotten=false) and alterAgentPasswdOne (forgotten=true): a new password by SMS code. */
    Map<String, String> setPasswordByCode(Call c, boolean forgotten) {
        byte[] dk = server.deviceKey;
        Agent a = agent(Crypto.readField(c.p("agentId"), dk));
        String pw = field(c, forgotten ? "newPasswd" : "agentPasswd", dk);
        checkNewPassword(pw);
        String err = store.useCode((forgotten ? "reset:" : "activate:") + a.id, field(c, "identifyId", dk), c.p("communicaID"));
        if (err != null) throw new Fail(E_CODE, err);
        a.password = pw;
        a.activated = true;
        return SmsWbsServer.ok(forgotten ? "密码已重置, 请使用新密码登录" : "发展人" + a.id + "激活成功, 请使用新密码登录");
    }

    Map<String, String> alterPassword(Call c) {
        Session s = session(c);
        Agent a = store.agents.get(s.userId);
        String oldPw = Crypto.readField(field(c, "oldPasswd", s.key), server.deviceKey);
        String newPw = Crypto.readField(field(c, "newPasswd", s.key), server.deviceKey);
        if (!a.password.equals(oldPw)) throw new Fail(E_PASSWORD, "原密码错误, 请重新输入");
        if (newPw == null) throw new Fail(E_BAD, "新密码无法解密");
        checkNewPassword(newPw);
        if (newPw.equals(oldPw)) throw new Fail(E_NEWPWD, "新密码不能与原密码相同");
        a.password = newPw;
        return SmsWbsServer.ok("密码修改成功");
    }

    // ---- registration flow ----

    Map<String, String> checkTelphone(Call c) {
        Session s = session(c);
        Agent a = store.agents.get(s.userId);
        String phone = field(c, "telplone", s.key);
        String fdType = c.p("fdType");
        if (!"01".equals(fdType) && !"02".equals(fdType)) throw new Fail(E_BAD, "不支持的返档方式(fdType=" + fdType + ")");
        if (!Store.inSegment(a.telSegment, phone)) {
            throw new Fail(E_PHONE, "号码" + phone + "不在发展人" + a.id + "的号段内, 请勿销售", "发展人号段: " + a.telSegment);
        }
        if ("02".equals(fdType) && !s.iccidPhones.contains(phone)) {
            throw new Fail(E_ICCID, "号码" + phone + "未经ICCID校验, 请先校验手机卡");
        }
        Registration r = store.registrationOf(phone);
        if (r != null) {
            throw new Fail(E_REGISTERED, "号码" + phone + "已于" + r.time + "完成实名返档, 请勿重复返档", "返档流水号: " + r.seq);
        }
        Txn t = new Txn();
        t.id = store.digits(14);
        t.loginId = s.loginId;
        t.agentId = a.id;
        t.phone = phone;
        store.txns.put(t.id, t);
        int photos = Math.max(0, Math.min(3, Integer.parseInt(store.check(phone, "photos", "1"))));
        Map<String, String> out = SmsWbsServer.ok("号码" + phone + "校验通过");
        out.put("rec_desc", "");
        out.put("communicaID", t.id);
        out.put("uploadType", Crypto.writeField(store.check(phone, "uploadType", "1"), s.key));
        out.put("isCheckNum", store.check(phone, "isCheckNum", "1"));
        out.put("photoName", photos >= 1 ? t.id + "_1.jpg" : "");
        out.put("photoName1", photos >= 2 ? t.id + "_2.jpg" : "");
        out.put("photoName2", photos >= 3 ? t.id + "_3.jpg" : "");
        out.put("CurrDate", Store.now("yyyyMMdd"));
        out.put("faceCheck", store.check(phone, "faceCheck", "00|01|80|11|1100"));
        out.put("ser_ip_prot", store.get("readers", ""));
        out.put("channelCode", a.channel);
        out.put("gztFlag", store.check(phone, "gztFlag", "1"));
        out.put("netType", store.check(phone, "netType", "02"));
        out.put("relation_4Gflag", store.check(phone, "relation4G", "0"));
        out.put("inputType", setting(a, "inputType", "2"));
        out.put("certifyFlag", setting(a, "certifyFlag", "1111111"));
        notices(a, out);
        return out;
    }

    /** One ID, at most limit.numbersPerId numbers (5), counted over all stored registrations. */
    Map<String, String> checkTelCount(Call c) {
        Txn t = txn(c, null);
        Session s = session(c, t.loginId);
        String type = field(c, "certificateType", s.key);
        String num = field(c, "certificateNum", s.key);
        String certErr = Store.certError(type, num);
        if (certErr != null) throw new Fail(E_CERT, certErr);
        int n = store.countByCert(num), limit = Integer.parseInt(store.get("limit.numbersPerId", "5"));
        if (n >= limit) {
            throw new Fail(E_LIMIT, "该证件已登记" + n + "个号码, 按一证五号规定不能再登记新号码");
        }
        Map<String, String> out = SmsWbsServer.ok("该证件已登记" + n + "个号码, 还可登记" + (limit - n) + "个");
        out.put("communicaID", t.id);
        return out;
    }

    /** Identity check against the seed's person records (ID number -> name, address). */
    Map<String, String> callGzt(Call c) {
        Session s = session(c);
        Txn t = txn(c, s);
        String phone = field(c, "telphone", s.key);
        if (!t.phone.equals(phone)) throw new Fail(E_TXN, "号码" + phone + "与校验时的号码不一致, 请重新校验");
        String name = field(c, "certificateName", s.key);
        String type = field(c, "certificateType", s.key);
        String num = field(c, "certificateNum", s.key);
        if (!"01".equals(type)) throw new Fail(E_CERT, "身份核验只支持居民身份证");
        String certErr = Store.certError(type, num);
        if (certErr != null) throw new Fail(E_CERT, certErr);
        String[] person = store.persons.get(num.toUpperCase());
        if (person == null) throw new Fail(E_CERT, "身份信息库中没有该证件号码, 请勿销售", "证件号码: " + num);
        if (!person[0].equals(name)) throw new Fail(E_CERT, "证件姓名与证件号码不一致, 请勿销售");
        Map<String, String> out = SmsWbsServer.ok("身份信息核验一致");
        out.put("rec_desc", "");
        out.put("communicaID", t.id);
        out.put("certificateAdd", Crypto.writeField(person.length > 1 ? person[1] : "", s.key));
        return out;
    }

    /** uploadCertificateInfo / uploadCerInfoNew (signed): stores the registration. */
    Map<String, String> upload(Call c, boolean signed) {
        Session s = session(c);
        Txn t = txn(c, s);
        String phone = field(c, "telplone", s.key);
        if (!t.phone.equals(phone)) throw new Fail(E_TXN, "号码" + phone + "与校验时的号码不一致, 请重新校验");
        String name = field(c, "certificateName", s.key).trim();
        String type = field(c, "certificateType", s.key);
        String num = field(c, "certificateNum", s.key);
        String address = field(c, "certificateAdd", s.key);
        String inputType = field(c, "realInputType", s.key);
        if (signed) {
            String secondDeviceId = field(c, "secondDeviceID", s.key);
            String text = num + name + secondDeviceId + new String(s.key, StandardCharsets.US_ASCII) + c.p("deviceID") + s.userId;
            if (!Crypto.md5Hex(text.getBytes(Crypto.GBK)).equalsIgnoreCase(c.p("signature"))) {
                throw new Fail(E_SIGN, "返档数据签名校验失败, 请勿销售");
            }
        }
        if (name.isEmpty()) throw new Fail(E_CERT, "证件姓名不能为空");
        String certErr = Store.certError(type, num);
        if (certErr != null) throw new Fail(E_CERT, certErr);
        if (address.trim().isEmpty()) throw new Fail(E_CERT, "证件地址不能为空");
        Registration old = store.registrationOf(phone);
        if (old != null) throw new Fail(E_REGISTERED, "号码" + phone + "已于" + old.time + "完成实名返档, 请勿重复返档");
        int n = store.countByCert(num), limit = Integer.parseInt(store.get("limit.numbersPerId", "5"));
        if (n >= limit) throw new Fail(E_LIMIT, "该证件已登记" + n + "个号码, 按一证五号规定不能再登记新号码");
        Registration r = new Registration();
        r.seq = t.id;
        r.agentId = s.userId;
        r.phone = phone;
        r.name = name;
        r.certType = type;
        r.certNum = num;
        r.address = address;
        r.time = Store.now("yyyy-MM-dd HH:mm:ss");
        r.channel = "0001";
        r.inputType = inputType;
        store.registrations.add(r);
        store.txns.remove(t.id);
        Map<String, String> out = SmsWbsServer.ok("返档成功! 号码" + phone + "已登记在" + name + "名下, 流水号" + r.seq);
        out.put("rec_desc", "");
        return out;
    }

    Map<String, String> updateReadCardTimes(Call c) {
        Session s = session(c);
        Agent a = store.agents.get(s.userId);
        try {
            a.readTimes += Integer.parseInt(field(c, "read_times", s.key));
            a.succTimes += Integer.parseInt(field(c, "succ_times", s.key));
        } catch (NumberFormatException e) {
            throw new Fail(E_BAD, "读卡次数格式错误");
        }
        return SmsWbsServer.ok("读卡统计已更新: 共" + a.readTimes + "次, 成功" + a.succTimes + "次");
    }

    Map<String, String> netCardFind(Call c) {
        Session s = session(c);
        Agent a = store.agents.get(s.userId);
        String iccid = field(c, "iccidnumber", s.key).trim();
        String tail = c.p("telphoneTail").trim();
        String phone = store.iccids.get(iccid);
        if (phone == null) throw new Fail(E_ICCID, "ICCID " + iccid + " 不存在, 请核对卡号");
        if (tail.length() < 4 || !phone.endsWith(tail)) throw new Fail(E_ICCID, "号码后四位与该ICCID不匹配, 请核对");
        if (!Store.inSegment(a.telSegment, phone)) {
            throw new Fail(E_PHONE, "该卡号码不在发展人" + a.id + "的号段内, 请勿销售", "发展人号段: " + a.telSegment);
        }
        Registration r = store.registrationOf(phone);
        if (r != null) throw new Fail(E_REGISTERED, "该卡号码已于" + r.time + "完成实名返档, 请勿重复返档");
        s.iccidPhones.add(phone);
        Map<String, String> out = SmsWbsServer.ok("ICCID校验通过");
        out.put("rec_desc", "");
        out.put("cardnumber", Crypto.writeField(phone, s.key));
        return out;
    }

    /** The agent's registrations in a date range and channel, newest first; rows "seq,phone,time,channel" joined by "|"; none gives 3003. */
    Map<String, String> queryRealName(Call c) {
        Session s = session(c);
        String begin = field(c, "beginTime", s.key).replace("-", "");
        String end = field(c, "endTime", s.key).replace("-", "");
        String channel = c.p("fdChanned");
        int start, count;
        try {
            start = Integer.parseInt(field(c, "queryStart", s.key));
            count = Integer.parseInt(field(c, "queryAll", s.key));
        } catch (NumberFormatException e) {
            throw new Fail(E_BAD, "分页参数格式错误");
        }
        if (!begin.matches("\\d{8}") || !end.matches("\\d{8}")) throw new Fail(E_BAD, "查询日期格式错误");
        if (begin.compareTo(end) > 0) throw new Fail(E_BAD, "开始日期不能晚于结束日期");
        if (!"0000".equals(channel) && !"0001".equals(channel) && !"0003".equals(channel)) {
            throw new Fail(E_BAD, "不支持的渠道类型(" + channel + ")");
        }
        List<Registration> found = new ArrayList<>();
        for (Registration r : store.registrations) {
            String day = r.time.substring(0, 10).replace("-", "");
            if (r.agentId.equals(s.userId) && day.compareTo(begin) >= 0 && day.compareTo(end) <= 0
                    && ("0000".equals(channel) || channel.equals(r.channel))) {
                found.add(r);
            }
        }
        if (found.isEmpty()) throw new Fail(E_NONE, "所选时间段内没有返档记录");
        found.sort(Comparator.comparing((Registration r) -> r.time).reversed());
        StringBuilder rows = new StringBuilder();
        for (int i = Math.max(0, start - 1); i < found.size() && i < Math.max(0, start - 1) + count; i++) {
            Registration r = found.get(i);
            if (rows.length() > 0) rows.append('|');
            rows.append(r.seq).append(',').append(r.phone).append(',').append(r.time).append(',').append(r.channel);
        }
        Map<String, String> out = SmsWbsServer.ok("查询成功");
        out.put("count", Crypto.writeField(String.valueOf(found.size()), s.key));
        out.put("queryInfo", Crypto.writeField(rows.toString(), s.key));
        return out;
    }
}
