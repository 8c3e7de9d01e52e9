/*
 * Drives phone-number registration through AppDriver. Each test starts a fresh process and server,
 * logs in as agent 3301000001 and opens the number check. expect matches a screen by the bracketed
 * activity name or by any text in the screen text, and RegisterIccidTest reuses it.
 * RegisterIccidTest also reuses typeCustomer, which fills the ID and contact form. The tests cover
 * a full registration, number-check refusals, ID-data refusals and a certificate type whose
 * address has to be typed.
 */
package com.evberia.custinforegist;

import static org.junit.Assert.assertTrue;

import com.evberia.custinforegist.base.App;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Registering a phone number: number check, certificate type, typed ID data and contacts, submission. */
@RunWith(RobolectricTestRunner.class)
public class RegisterPhoneTest {
    private final AppDriver driver = new AppDriver();

    @Before
    public void toNumberCheck() throws Exception {
        AppDriver.freshProcess();
        AppDriver.startServer();
        App.setFirstActivate(1);
        driver.launch();
        driver.type("et_agent_no", "3301000001");
        driver.type("et_pswd", "135790");
        driver.tap("btn_login");
        expect(driver, "[MainActivity]");
        driver.tap("btn_phone_register");
    }

    /** Waits up to 10 s for the text on the screen (or its dialog). */
    static void expect(AppDriver driver, String text) throws Exception {
        // Polls 100 times at 100 ms, calling follow between polls so the app can move on.
        for (int i = 0; i < 100 && !driver.screenText().contains(text); i++) {
            Thread.sleep(100);
            driver.follow();
        }
        // The failure message is the current screen text, so a failed wait shows what was on
        // screen instead.
        assertTrue(driver.screenText(), driver.screenText().contains(text));
    }

    private void check(String phone, String answer) throws Exception {
        driver.type("et_tel_no", phone);
        driver.tap("btn_check_telphone");
        expect(driver, answer);
    }

    /**
     * With contacts false, all three contact fields are set to empty strings, which clears
     * anything typed before. The required-field refusal depends on this.
     */
    static void typeCustomer(AppDriver driver, String name, String id, boolean contacts) {
        driver.type("et_name", name);
        driver.type("et_no1", id);
        driver.type("et_contact_name", contacts ? name : "");
        driver.type("et_contact_phone", contacts ? "13912345678" : "");
        driver.type("et_contact_address", contacts ? "浙江省杭州市滨江区江南大道1号" : "");
        driver.tap("btn_nextStep");
    }

    @Test
    public void registersNumberWithTypedIdAndContacts() throws Exception {
        check("18612340021", "[CustTypeActivity]");
        driver.tap("btn_nextStep");
        typeCustomer(driver, "吴静", "330106198505120021", true);
        expect(driver, "[ConfirmActivity]");
        expect(driver, "浙江省杭州市西湖区文三路100号"); // the address the identity check gave
        driver.tap("btn_submit");
        expect(driver, "返档成功! 号码18612340021已登记在吴静名下");
        driver.tapDialog("确定");
        expect(driver, "[MainActivity]");
    }

    @Test
    public void numberCheckRefusesOtherPrefixWrongLengthAndRegisteredNumber() throws Exception {
        // A prefix the check rejects as another carrier's number.
        check("17712345678", "非联通号码");
        // Ten digits, one short of eleven.
        check("1861234567", "您输入的号码有误");
        // The server already has this number registered and returns the time it was registered.
        check("13000000001", "号码13000000001已于2024-03-01 10:00:01完成实名返档");
    }

    @Test
    public void idDataRefusesUnder16MissingContactsSixthNumberAndWrongName() throws Exception {
        check("18612340022", "[CustTypeActivity]");
        driver.tap("btn_nextStep");
        // The birth date is today minus 16 years plus one day, so the holder turns 16 tomorrow.
        // This keeps the under-16 case correct on any run date.
        String body = "330106" + java.time.LocalDate.now().minusYears(16).plusDays(1).format(java.time.format.DateTimeFormatter.BASIC_ISO_DATE) + "002";
        int sum = 0;
        // Standard ID check digit: each of the 17 digits is multiplied by its weight. For example,
        // a sum with sum % 11 == 2 picks 'X' from "10X98765432".
        for (int i = 0; i < 17; i++) {
            sum += (body.charAt(i) - '0') * new int[] {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2}[i];
        }
        typeCustomer(driver, "吴小雨", body + "10X98765432".charAt(sum % 11), true); // 16 tomorrow
        expect(driver, "未满16周岁");
        // A valid adult ID, but the contacts are left empty.
        typeCustomer(driver, "冯刚", "330102198001010018", false);
        expect(driver, "联系人、联系电话、通信地址为必填项");
        // Same ID with contacts filled; the server already holds five numbers for it.
        typeCustomer(driver, "冯刚", "330102198001010018", true);
        expect(driver, "该证件已登记5个号码");
        // This ID number belongs to another name in the test data, since RegisterIccidTest
        // registers it to 林峰.
        typeCustomer(driver, "吴静", "330110199207200057", true);
        expect(driver, "证件姓名与证件号码不一致");
        driver.tapDialog("确定");
        expect(driver, "[MainActivity]");
    }

    @Test
    public void otherCertificateTypeNeedsAddressOfEightCharacters() throws Exception {
        check("18612340023", "[CustTypeActivity]");
        // Opens the certificate-type list and picks the officer certificate instead of the ID
        // card.
        driver.tap("ly_type");
        driver.row("军官证");
        driver.tap("btn_nextStep");
        typeCustomer(driver, "陈建国", "JG2020123", true);
        // No address comes back for this type, so the confirm screen asks for one.
        expect(driver, "您的身份证地址不足8位");
        // Six characters, below the eight required.
        driver.type("et_address", "浙江省杭州市");
        driver.tap("btn_submit");
        expect(driver, "您输入的证件地址不合规");
        driver.type("et_address", "浙江省杭州市上城区清泰街20号");
        driver.tap("btn_submit");
        expect(driver, "返档成功! 号码18612340023已登记在陈建国名下");
    }
}
