/*
 * Drives ICCID registration through AppDriver against the test server. Each test starts a fresh
 * process, logs in as agent 3301000001 and opens the ICCID screen. One test scans a 19-digit
 * ICCID, matches it with a four-digit number tail and finishes with customer data typed by
 * RegisterPhoneTest's helper. The other feeds bad scans and pairs and waits for each refusal text.
 */
package com.evberia.custinforegist;

import static com.evberia.custinforegist.RegisterPhoneTest.expect;

import com.evberia.custinforegist.base.App;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Registering by SIM card number (ICCID), scanned from the card's barcode or typed. */
@RunWith(RobolectricTestRunner.class)
public class RegisterIccidTest {
    private final AppDriver driver = new AppDriver();

    @Before
    public void toIccidCheck() throws Exception {
        AppDriver.freshProcess();
        AppDriver.startServer();
        App.setFirstActivate(1);
        driver.launch();
        driver.type("et_agent_no", "3301000001");
        driver.type("et_pswd", "135790");
        driver.tap("btn_login");
        expect(driver, "[MainActivity]");
        driver.tap("btn_iccid_register");
    }

    /**
     * Retypes both fields on each call, so several checks can run one after another on the same
     * screen.
     */
    private void check(String iccid, String tail, String answer) throws Exception {
        driver.type("et_iccid", iccid);
        driver.type("et_tel", tail);
        driver.tap("btn_check_iccid");
        expect(driver, answer);
    }

    @Test
    public void scannedIccidRegistersItsNumber() throws Exception {
        driver.tap("btn_scan_iccid");
        expect(driver, "[CaptureActivity]");
        // Nineteen digits, which the scan screen accepts and copies into the ICCID field.
        driver.scan("8986011412345678902");
        expect(driver, "8986011412345678902");
        driver.type("et_tel", "0002");
        driver.tap("btn_check_iccid");
        expect(driver, "[CustTypeActivity]");
        expect(driver, "ICCID登记");
        driver.tap("btn_nextStep");
        RegisterPhoneTest.typeCustomer(driver, "林峰", "330110199207200057", true);
        expect(driver, "[ConfirmActivity]");
        driver.tap("btn_submit");
        expect(driver, "返档成功! 号码18612340002已登记在林峰名下");
    }

    @Test
    public void iccidAndTailChecks() throws Exception {
        driver.tap("btn_scan_iccid");
        // Seventeen digits, two short of nineteen, so the scan is refused.
        driver.scan("89860114123456789");
        expect(driver, "手机卡条形码扫描失败");
        check("", "0002", "请输入19位ICCID号码");
        // Twelve digits: the field is not empty but has the wrong length, which gives a different
        // message from the empty case above.
        check("898601141234", "0002", "您输入的ICCID号码长度有误");
        // A two-digit tail where four digits are needed.
        check("8986011412345678902", "02", "您输入的手机号码后4位有误");
        check("8986011412345678909", "0002", "ICCID 8986011412345678909 不存在");
        // This ICCID is known, but 9999 is not its tail.
        check("8986011412345678901", "9999", "号码后四位与该ICCID不匹配");
        // ICCID and tail match, but the number lies outside this agent's range.
        check("8986011412345678903", "0003", "该卡号码不在发展人3301000001的号段内");
    }
}
