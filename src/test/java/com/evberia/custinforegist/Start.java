package com.evberia.custinforegist;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The start command (see README): starts the stand-in server, launches the manifest's launcher and
 * runs the steps given in -Dsteps ("tap ID; type ID TEXT; page ID N; dialog TEXT; wait [S]; restart;
 * typesms ID KEY: types the last SMS code the server sent to KEY; scan TEXT: shows the camera a
 * barcode of TEXT; row TEXT; link TEXT; date YYYY-MM-DD; pull ID; row ID N; camera FILE|ID;
 * select ID N; clock S: the device clock runs on S seconds;
 * reader NAME MAC [CARD]; bluetooth on|off; card CARD; system allow|deny; blockfail N"), printing
 * the visible text of the screen and saving target/screens/NN.png after the launch and each step.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    @Test
    public void run() throws Exception {
        new File("target/screens").mkdirs();
        System.setErr(new java.io.PrintStream(new java.io.FileOutputStream("target/screens/log.txt"), true));
        AppDriver.freshProcess();
        AppDriver.startServer();
        System.out.println("SmsWBS stand-in on 127.0.0.1:" + AppDriver.server.getPort());
        AppDriver driver = new AppDriver();
        driver.launch();
        show(driver, 0, "start");
        String[] steps = System.getProperty("steps", "").split(";");
        int n = 0;
        for (String step : steps) {
            String[] words = step.trim().split(" ", 3);
            switch (words[0]) {
                case "":
                    continue;
                case "tap":
                    driver.tap(words[1]);
                    break;
                case "page":
                    driver.page(words[1], Integer.parseInt(words[2]));
                    break;
                case "type":
                    driver.type(words[1], words.length > 2 ? words[2] : "");
                    break;
                case "dialog":
                    driver.tapDialog(step.trim().substring("dialog ".length()));
                    break;
                case "wait":
                    driver.settle(words.length > 1 ? Integer.parseInt(words[1]) : 10);
                    break;
                case "restart":
                    driver = new AppDriver();
                    driver.launch();
                    break;
                case "scan":
                    driver.scan(words[1]);
                    break;
                case "row":
                    if (words.length == 3 && words[2].matches("\\d+")) {
                        driver.row(words[1], Integer.parseInt(words[2]));
                    } else {
                        driver.row(step.trim().substring("row ".length()));
                    }
                    break;
                case "link":
                    driver.link(step.trim().substring("link ".length()));
                    break;
                case "date":
                    driver.pickDate(words[1]);
                    break;
                case "pull":
                    driver.pull(words[1]);
                    break;
                case "select":
                    driver.select(words[1], Integer.parseInt(words[2]));
                    break;
                case "clock":
                    driver.clock(Long.parseLong(words[1]));
                    break;
                case "typesms":
                    driver.type(words[1], AppDriver.server.lastSms(words[2]));
                    break;
                case "camera":
                    driver.camera(step.trim().substring("camera ".length()).trim().split("\\s+"));
                    break;
                case "reader": {
                    String[] args = step.trim().split(" +");
                    Radio.reader(args[1], args[2], args.length > 3 ? args[3] : "-");
                    break;
                }
                case "bluetooth":
                    Radio.bluetooth("on".equals(words[1]));
                    break;
                case "card":
                    if (!Radio.holdCard(words[1], driver)) {
                        System.out.println("(no app is waiting for an NFC card)");
                    }
                    break;
                case "blockfail":
                    AppDriver.server.failPhotoBlocks(Integer.parseInt(words[1]));
                    break;
                case "system":
                    driver.answerSystem("allow".equals(words[1]));
                    break;
                default:
                    throw new IllegalArgumentException("unknown step: " + step);
            }
            show(driver, ++n, step.trim());
        }
    }

    private static void show(AppDriver driver, int n, String step) throws Exception {
        File png = new File(String.format("target/screens/%02d.png", n));
        driver.savePng(png);
        System.out.println("== " + n + ": " + step + " -> " + png);
        System.out.print(driver.screenText());
        for (android.content.Intent intent : driver.handedOn) {
            System.out.println("[handed on] " + intent.getAction() + " " + intent.getData() + " " + intent.getType());
        }
        driver.handedOn.clear();
    }
}
