/*
 * Runs the app's integrated Bluetooth card reading end to end through AppDriver and the Radio
 * helper, and checks the frame codecs directly. Each test begins from freshProcess, a started
 * server and App.setFirstActivate(1). The card test walks login and phone check to
 * PictureActivity. It registers each reader with Radio before tapping btn_readcard. The frame test
 * calls the reader, FrameCodec and NetFrameCodec with no screens at all.
 */
package com.evberia.custinforegist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.bluetooth.BluetoothAdapter;

import com.bluetooth.link.FrameCodec;
import com.bluetooth.net.NetFrameCodec;
import com.bluetooth.picker.ReaderManager;
import com.evberia.custinforegist.activity.register.PictureActivity;
import com.evberia.custinforegist.base.App;
import com.zalratec.device.Reader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import readers.BtReader;
import scan.idcard.reg.PreferencesBCR;

/** The integrated Bluetooth reader (App.getInstance()): connecting from the picker, reading cards, and the frame checks. */
@RunWith(RobolectricTestRunner.class)
public class BluetoothReaderTest {
    private final AppDriver driver = new AppDriver();

    @Before
    public void fresh() throws Exception {
        AppDriver.freshProcess();
        AppDriver.startServer();
        App.setFirstActivate(1);
    }

    /** Logs the agent in and goes through the register flow to the card screen. */
    static void toPicture(AppDriver driver) throws Exception {
        driver.launch();
        driver.type("et_agent_no", "3301000001");
        driver.type("et_pswd", "135790");
        driver.tap("btn_login");
        driver.settle(10);
        driver.tap("btn_phone_register");
        driver.type("et_tel_no", "13012345678");
        driver.tap("btn_check_telphone");
        driver.settle(10);
        // tap returns the activity shown after the tap, so asserting its class proves the next
        // step reached the card screen.
        assertEquals(PictureActivity.class, driver.tap("btn_nextStep").getClass());
    }

    @Test
    public void turnsBluetoothOnPicksTheReaderAndReadsTwoCards() throws Exception {
        toPicture(driver);
        // The read method is stored in preferences before the read button is tapped, so the card
        // screen uses it.
        PreferencesBCR.setLastReadMethod(RuntimeEnvironment.getApplication(), "INTERGRATION_BLUETOOTH");
        // Registers a reader by name and address whose card is the one keyed wujing. Each later
        // Radio.reader call at the same address swaps in another card.
        Radio.reader("IDR-2001", "00:11:22:33:44:55", "wujing");
        driver.tap("btn_readcard");
        // Bluetooth starts off, so the first read must show the system enable request; screenText
        // includes its intent action, and answerSystem(true) grants it.
        assertTrue(driver.screenText().contains(BluetoothAdapter.ACTION_REQUEST_ENABLE));
        driver.answerSystem(true);
        // Picking row 0 of the device list chooses the only registered reader, and the card must
        // then appear without another tap.
        driver.row("list_bluetooth", 0);
        assertTrue(driver.waitForText("330106198505120021", 10));
        assertTrue(driver.screenText().contains("吴静"));

        // The second read taps only btn_readcard, and the test expects the new card number with no
        // enable prompt and no list pick.
        Radio.reader("IDR-2001", "00:11:22:33:44:55", "zhoujie");
        driver.tap("btn_readcard");
        assertTrue(driver.waitForText("110101199003071233", 10));

        // With the '-' key the read must fail and the screen must show the failure message.
        Radio.reader("IDR-2001", "00:11:22:33:44:55", "-");
        driver.tap("btn_readcard");
        assertTrue(driver.waitForText("证件识别失败请重试", 10));
    }

    @Test
    public void framesWithBadChecksAreRefused() throws Exception {
        // a reader whose replies carry a wrong check byte
        Radio.put("00:11:22:33:44:77", new BtReader("IDR-BAD") {
            @Override
            public void serve(InputStream in, OutputStream out) throws IOException {
                // Reads the request byte by byte until the stream ends (read returns -1). The
                // reply is written only when no more bytes are waiting, so one reply follows each
                // request.
                while (in.read() >= 0) {
                    if (in.available() == 0) {
                        out.write(new byte[] { (byte) 0xAA, (byte) 0xAA, (byte) 0xAA, (byte) 0x96, 0x69, 0, 4, 0, 0, (byte) 0x90, 0x33 });
                    }
                }
            }
        });
        Radio.bluetooth(true);
        Reader reader = ReaderManager.getInstance().reader;
        reader.setAddress("00:11:22:33:44:77");
        // connect must succeed. transceive must then refuse the reply by returning -1, and
        // queryStatus must report 0 afterwards.
        assertTrue(reader.connect());
        assertEquals(-1, reader.transceive(0x11, 0xFF, new byte[64], 500));
        assertEquals(0, ReaderManager.getInstance().queryStatus());

        // the separate reader's frames: start, end, length and CRC
        byte[] frame = new byte[32];
        // wrapFrame returns the full written length. The first 8 bytes are dropped here, and the
        // rest is copied out as the frame that parseFrame checks.
        int length = FrameCodec.wrapFrame(new byte[] { 1, 2, 3 }, 3, frame) - 8;
        byte[] sent = java.util.Arrays.copyOfRange(frame, 8, 8 + length);
        int[] out = new int[1];
        // The intact frame must parse with result 0.
        assertEquals(0, FrameCodec.parseFrame(sent, length, new byte[32], out));
        // Each mutation below keeps the earlier ones, so the expected codes also fix the order of
        // the checks. A flipped bit two bytes from the end gives -5. A length one short gives -3
        // despite that bad byte. A changed byte 1 gives -4 before -5 is reached, and a changed
        // first byte gives -2 ahead of all of them.
        sent[length - 2] ^= 1;
        assertEquals(-5, FrameCodec.parseFrame(sent, length, new byte[32], out));
        assertEquals(-3, FrameCodec.parseFrame(sent, length - 1, new byte[32], out));
        sent[1]++;
        assertEquals(-4, FrameCodec.parseFrame(sent, length, new byte[32], out));
        sent[0] = 5;
        assertEquals(-2, FrameCodec.parseFrame(sent, length, new byte[32], out));

        // the decoding server's frames
        byte[] reply = new byte[64];
        // buildFrame writes n bytes into reply, and the untouched copy must parse without
        // throwing.
        int n = NetFrameCodec.buildFrame(new byte[] { 7 }, 1, "1", reply, "FFFF", false);
        NetFrameCodec.parseResponse(java.util.Arrays.copyOf(reply, n));
        // A bit flipped three bytes from the end must make parseResponse throw IOException with
        // the message checked below. The AssertionError is not an IOException, so it escapes the
        // catch and fails the test if nothing was thrown.
        reply[n - 3] ^= 1;
        try {
            NetFrameCodec.parseResponse(java.util.Arrays.copyOf(reply, n));
            throw new AssertionError("a bad CRC passed");
        } catch (IOException expected) {
            assertEquals("bad frame CRC", expected.getMessage());
        }
    }
}
