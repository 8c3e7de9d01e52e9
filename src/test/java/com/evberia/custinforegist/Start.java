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
 * typesms ID KEY: types the last SMS code the server sent to KEY; camera FILE...: shows the cameras
 * the pictures; blockfail N: the server answers the next N photo blocks with 503"), printing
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
                case "typesms":
                    driver.type(words[1], AppDriver.server.lastSms(words[2]));
                    break;
                case "camera":
                    driver.camera(step.trim().substring("camera ".length()).trim().split("\\s+"));
                    break;
                case "blockfail":
                    AppDriver.server.failPhotoBlocks(Integer.parseInt(words[1]));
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
    }
}
