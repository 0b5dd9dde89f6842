package cn.com.prirarix.ywl.example;

import android.provider.MediaStore;

import com.facebook.react.bridge.CatalystInstance;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implements;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Starts the app under Robolectric and performs the JavaScript calls given in -Dcalls (one call a
 * line, or @file), waits -Dwait seconds and prints what JavaScript received. See README.
 * Pictures are drawn and decoded as on a device: native graphics, and the framework's getBitmap.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = RunApp.FrameworkMedia.class)
public class RunApp {
    /**
     * Robolectric's own shadow of MediaStore.Images.Media hands back a blank picture for any uri;
     * this one has no methods, so the framework's getBitmap runs: the resolver's stream, decoded.
     */
    @Implements(MediaStore.Images.Media.class)
    public static class FrameworkMedia {
    }

    @Test
    public void run() throws Exception {
        String calls = System.getProperty("calls", "");
        List<String> lines = new ArrayList<>();
        if (calls.startsWith("@")) {
            lines.addAll(Files.readAllLines(Paths.get(calls.substring(1))));
        } else {
            lines.addAll(Arrays.asList(calls.split("\n")));
        }
        AppHost host = AppHost.start();
        System.out.println("started " + host.application().getClass().getName() + ", modules: "
                + host.bridge().getNativeModules().size());
        for (String line : lines) {
            if (line.trim().isEmpty()) {
                continue;
            }
            System.out.println("call " + line.trim());
            try {
                host.call(line);
            } catch (Throwable e) {
                System.out.println("error " + e);
            }
        }
        host.idle((long) (Double.parseDouble(System.getProperty("wait", "0")) * 1000));
        for (CatalystInstance.Record record : host.bridge().getRecords()) {
            System.out.println(record);
        }
    }
}
