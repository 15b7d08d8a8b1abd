/*
 * Runs the SDK end to end under Robolectric and prints what happened instead of asserting. It
 * binds LoganService to the application and initialises LoganUtils. It then logs one line per
 * level, has the service push a new log level and triggers a crash through test(). Finally it
 * dumps the files under the project directory and the captured logcat. The main looper must be
 * idled after initLogan so the bind completes before anything reads the service's fields.
 */
package com.alrilor.dc_logansdk_android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.os.Looper;

import com.alrilor.loganservice.LoganService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;

import xcrash.XCrash;

/**
 * The start: plays the host app and the device. Run with -Ddebug=false for a release build,
 * which logs to the appender's file instead of logcat.
 */
@RunWith(RobolectricTestRunner.class)
public class LoganExample {

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // setupService creates the service. Its onBind binder is registered under the component
        // name, so a bindService from the SDK connects to this instance.
        LoganService service = Robolectric.setupService(LoganService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName("com.alrilor.loganservice", "com.alrilor.loganservice.LoganService"),
                service.onBind(null));
        // Android's runtime sets one before the app starts; xCrash hands crashes on to it.
        CountDownLatch crashed = new CountDownLatch(1);
        // Counting the latch down tells the wait further on that the crash reached the end of the
        // handler chain, so the crash directory can be read.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> {
            System.out.println("app crashed: " + e);
            crashed.countDown();
        });

        LoganUtilsConfig config = new LoganUtilsConfig.Builder()
                .setContext(app)
                .setProjectNum("P1001")
                .setEncryptKey16("0123456789abcdef")
                .setUrl("localhost")
                .setPort("8080")
                .setMqttUrl("tcp://localhost:1883")
                .setDeviceSn("SN-0001")
                .setLogLevel(LoganUtilsConfig.LEVEL_DEBUG)
                .setXCrashParams(new XCrash.InitParameters())
                .build();
        LoganUtils.getInstance().initLogan(config);
        // Lets the pending bind complete on the main thread; until then the SDK has no connection
        // to the service.
        shadowOf(Looper.getMainLooper()).idle();
        // Printed so the reader knows which of the two dumps below should hold the lines.
        System.out.println("BuildConfig.DEBUG=" + BuildConfig.DEBUG);

        LoganUtils.v("Example", "verbose line");
        LoganUtils.d("Example", "debug line");
        LoganUtils.i("Example", "info line");
        LoganUtils.w("Example", "warning line");
        LoganUtils.e("Example", "error line");
        // Writes any lines the appender still holds, so the file dump below contains them.
        LoganUtils.getInstance().flushLog(true);

        // The level goes out as a string, the form the service's callback map carries. It is then
        // read back from the logLevel key to show that it was kept.
        String level = String.valueOf(LoganUtilsConfig.LEVEL_WARNING);
        service.sendLogLevel(level);
        System.out.println("level sent by the service: " + level + ", stored: " + SharedPrefUtils.getString(app, "logLevel", ""));
        // Logged on both sides of the new level, so the output shows which one it filters out.
        LoganUtils.i("Example", "info line after the level change");
        LoganUtils.e("Example", "error line after the level change");
        LoganUtils.getInstance().flushLog(true);

        try {
            // test() throws on the calling thread and is caught here. The await below returns
            // after ten seconds at the latest, even if the handler is never reached.
            LoganUtils.getInstance().test();
        } catch (RuntimeException e) {
            System.out.println("test() threw on the caller: " + e);
        }
        crashed.await(10, TimeUnit.SECONDS);

        System.out.println("service received: key=" + service.key + " projectNum=" + service.projectNum
                + " url=" + service.url + " port=" + service.port + " mqttUrl=" + service.mqttUrl
                + " deviceSn=" + service.deviceSn + " initProjectNum=" + service.projectNumValue);
        // Walks everything under SD_CARD_PATH/P1001, crash subdirectory included;
        // try-with-resources closes the directory stream.
        try (Stream<Path> files = Files.walk(new File(LoganUtils.SD_CARD_PATH, "P1001").toPath())) {
            for (Path file : (Iterable<Path>) files.filter(Files::isRegularFile)::iterator) {
                System.out.println("== " + file);
                // In the crash directory only the crash-type line and the exception message are
                // printed, since a crash record is long. Files elsewhere print whole.
                Files.lines(file).filter(line -> !file.getParent().endsWith("crash")
                        || line.startsWith("Crash type") || line.contains("test java exception"))
                        .forEach(System.out::println);
            }
        }
        System.out.println("== logcat");
        // ShadowLog holds what went to android.util.Log during the run, which is where a debug
        // build's lines appear.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            System.out.println(item.type + " " + item.tag + ": " + item.msg);
        }
    }
}
