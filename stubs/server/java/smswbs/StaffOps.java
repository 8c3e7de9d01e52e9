/*
 * Stand-in SmsWBS server (stubs/server): the photo/staff endpoint's account operations
 * (work-number login with province choice, logout, SMS code, password set/change).
 */
package smswbs;

import java.nio.charset.StandardCharsets;
import java.util.Map;

import smswbs.SmsWbsServer.Call;
import smswbs.SmsWbsServer.Fail;
import smswbs.Store.Session;
import smswbs.Store.Staff;

final class StaffOps {
    static final String E_PROVINCE = "1006";
    /** SoapRequest.userKey: the key of the calls made before any login. */
    static final byte[] USER_KEY = "CHANGEME".getBytes(StandardCharsets.US_ASCII);

    private final SmsWbsServer server;
    private final Store store;

    StaffOps(SmsWbsServer server) {
        this.server = server;
        this.store = server.store;
    }

    private Staff staff(String id) {
        Staff s = id == null ? null : store.staff.get(id);
        if (s == null) throw new Fail(AgentOps.E_ACCOUNT, "工号" + (id == null ? "" : id) + "不存在, 请核对后重新输入");
        return s;
    }

    String setting(Staff st, String name, String def) {
        return store.get("staff." + st.id + "." + name, store.get("staff.default." + name, def));
    }

    /** "0002" with the province list when a staff member of several provinces has not chosen one. */
    private Map<String, String> provinceChoice(Staff st, String provinceId) {
        if (provinceId.isEmpty() && st.provinces.size() > 1) {
            StringBuilder list = new StringBuilder();
            for (String p : st.provinces) {
                if (list.length() > 0) list.append('^');
                list.append(p).append('|').append(store.provinces.getOrDefault(p, p));
            }
            Map<String, String> out = SmsWbsServer.reply("0002", "工号" + st.id + "属于多个省份, 请选择省份");
            out.put("Province", list.toString());
            return out;
        }
        if (!provinceId.isEmpty() && !st.provinces.contains(provinceId)) {
            throw new Fail(E_PROVINCE, "工号" + st.id + "不属于所选省份(" + store.provinces.getOrDefault(provinceId, provinceId) + ")");
        }
        return null;
    }

    /** 8 printable ASCII characters without spaces (the app's rule for work-number passwords). */
    private static void checkNewPassword(String pw) {
        if (pw == null || !pw.matches("[\\x21-\\x7e]{8}")) throw new Fail(AgentOps.E_NEWPWD, "工号密码须为8位字符, 不能含空格或中文");
    }

    Session session(Call c) {
        Session s = store.session(c.p("login_id"), true);
        if (s == null) throw new Fail(AgentOps.E_SESSION, "登录已失效或已超时, 请重新登录");
        if (!s.userId.equals(Crypto.readField(c.p("UserID"), s.key))) {
            throw new Fail(AgentOps.E_SESSION, "工号与当前登录信息不符, 请重新登录");
        }
        return s;
    }

    Map<String, String> login(Call c) {
        String xml = Crypto.readData(c.p("Data"), server.deviceKey);
        if (xml == null || xml.isEmpty()) throw new Fail(AgentOps.E_BAD, "登录数据无法解密, 请确认客户端版本");
        Map<String, String> d = SmsWbsServer.tags(xml);
        Staff st = staff(Crypto.readPaddedHex(d.get("UserID")));
        if (!st.password.equals(Crypto.readPaddedHex(d.get("UserPwd")))) {
            throw new Fail(AgentOps.E_PASSWORD, "工号密码错误, 请重新输入");
        }
        String province = d.get("ProvinceID") == null || "null".equals(d.get("ProvinceID")) ? "" : d.get("ProvinceID").trim();
        Map<String, String> choice = provinceChoice(st, province);
        if (choice != null) return choice;
        byte[] clientKey = Crypto.fromHex(d.get("screen"));
        if (clientKey == null || !(clientKey.length == 8 || clientKey.length == 16 || clientKey.length == 24)) {
            throw new Fail(AgentOps.E_BAD, "登录数据缺少有效的会话密钥");
        }
        Session s = store.openSession(st.id, true, c.p("deviceID"));
        s.province = province.isEmpty() && st.provinces.size() == 1 ? st.provinces.get(0) : province;
        Map<String, String> out = SmsWbsServer.ok("登录成功, 欢迎您, " + st.name);
        out.put("login_id", s.loginId);
        out.put("screen", Crypto.writeField(new String(s.key, StandardCharsets.US_ASCII), clientKey));
        out.put("FirstLogin", st.firstLogin ? "1" : "0");
        out.put("RepTimeOut", setting(st, "repTimeOut", "60"));
        out.put("bpFlag", setting(st, "bpFlag", "1"));
        out.put("titleMsg", setting(st, "titleMsg", ""));
        server.serverInfo(out, clientKey, c.host);
        return out;
    }

    Map<String, String> logout(Call c) {
        Session s = session(c);
        store.sessions.remove(s.loginId);
        return SmsWbsServer.ok("工号" + s.userId + "已退出登录");
    }

    Map<String, String> getAuthCode(Call c) {
        Staff st = staff(Crypto.readField(c.p("UserID"), USER_KEY));
        Map<String, String> choice = provinceChoice(st, c.p("ProvinceID").trim());
        if (choice != null) return choice;
        String cid = store.sendCode("staff:" + st.id, st.id, st.phone);
        String phone = st.phone;
        Map<String, String> out = SmsWbsServer.ok("验证码已发送至尾号" + phone.substring(Math.max(0, phone.length() - 4)) + "的手机, 请注意查收");
        out.put("communicaID", cid);
        return out;
    }

    Map<String, String> setNewPassword(Call c) {
        Staff st = staff(Crypto.readField(c.p("UserID"), USER_KEY));
        String pw = AgentOps.field(c, "newPasswd", USER_KEY);
        checkNewPassword(pw);
        String err = store.useCode("staff:" + st.id, AgentOps.field(c, "identifyId", USER_KEY), c.p("communicaID"));
        if (err != null) throw new Fail(AgentOps.E_CODE, err);
        st.password = pw;
        st.firstLogin = false;
        return SmsWbsServer.ok("工号" + st.id + "密码设置成功, 请使用新密码登录");
    }

    Map<String, String> alterPassword(Call c) {
        Session s = session(c);
        Staff st = store.staff.get(s.userId);
        String oldPw = AgentOps.field(c, "OldPwd", s.key);
        String newPw = AgentOps.field(c, "NewPwd", s.key);
        if (!st.password.equals(oldPw)) throw new Fail(AgentOps.E_PASSWORD, "原密码错误, 请重新输入");
        checkNewPassword(newPw);
        if (newPw.equals(oldPw)) throw new Fail(AgentOps.E_NEWPWD, "新密码不能与原密码相同");
        st.password = newPw;
        st.firstLogin = false;
        return SmsWbsServer.ok("密码修改成功");
    }
}
