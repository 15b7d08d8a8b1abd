/*
 * Checks LoganUtils and LoganUtilsConfig against LoganService and the plain-text appender under
 * Robolectric. setUp registers the service's binder, and init() builds a config, calls initLogan
 * and idles the main looper so the service connects. Each test then reads the service's fields,
 * ShadowLog for logcat output, or the files under SD_CARD_PATH/projectNum. The host context
 * decides between logcat and files: the application itself logs to logcat, while
 * hostApp("com.alrilor.release") names a package whose BuildConfig has DEBUG false. LoganUtils is
 * a singleton, so each test uses its own project number to keep its directory apart.
 */
package com.alrilor.dc_logansdk_android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.ApplicationInfo;
import android.os.Looper;
import android.util.Log;

import com.alrilor.loganservice.LoganService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import xcrash.XCrash;

@RunWith(RobolectricTestRunner.class)
public class LoganUtilsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final LoganService service = Robolectric.setupService(LoganService.class);
    // A host app built as a release: its package holds a BuildConfig with DEBUG false.
    private final Context releaseApp = hostApp("com.alrilor.release");

    /**
     * Wraps the application under another package name, so LoganUtils looks up that package's
     * BuildConfig. getApplicationContext returns the wrapper itself, so the config does not swap
     * it back for the real application.
     */
    private Context hostApp(String packageName) {
        return new ContextWrapper(app) {
            @Override
            public String getPackageName() {
                return packageName;
            }

            @Override
            public Context getApplicationContext() {
                return this;
            }
        };
    }

    @Before
    public void setUp() {
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName("com.alrilor.loganservice", "com.alrilor.loganservice.LoganService"),
                service.onBind(null));
        // As Android's runtime does; without it xCrash ends the JVM after a crash record.
        if (Thread.getDefaultUncaughtExceptionHandler() == null) {
            Thread.setDefaultUncaughtExceptionHandler((t, e) -> { });
        }
    }

    private void init(Context context, String projectNum, int logLevel) {
        LoganUtils.getInstance().initLogan(new LoganUtilsConfig.Builder().setContext(context)
                .setProjectNum(projectNum).setEncryptKey16("0123456789abcdef").setUrl("localhost")
                .setPort("8080").setMqttUrl("tcp://localhost:1883").setDeviceSn("SN-1")
                .setLogLevel(logLevel).setXCrashParams(new XCrash.InitParameters()).build());
        // Lets the bind and the connect callback run; the service's fields stay empty until then.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String logFiles(String projectNum) throws IOException {
        StringBuilder text = new StringBuilder();
        // Reads only plain files, which leaves out the crash subdirectory. listFiles gives null if
        // the directory is missing, which fails the test with a NullPointerException.
        for (File file : new File(LoganUtils.SD_CARD_PATH, projectNum).listFiles(File::isFile)) {
            text.append(new String(Files.readAllBytes(file.toPath())));
        }
        return text.toString();
    }

    @Test
    public void builderKeepsApplicationContextDaysInMillisAndDebugLevel() {
        // The wrapper is replaced by its application context. setDay(3) is stored in milliseconds:
        // 3 × 86,400,000 = 259,200,000. With no setLogLevel, the level defaults to LEVEL_DEBUG.
        LoganUtilsConfig config = new LoganUtilsConfig.Builder().setContext(new ContextWrapper(app)).setDay(3).build();
        assertSame(app, config.context);
        assertEquals(3 * 24 * 60 * 60 * 1000L, config.mDay);
        assertEquals(LoganUtilsConfig.LEVEL_DEBUG, config.logLevel);
    }

    @Test
    public void initLoganOpensAppenderAndSendsSettingsWithConfiguredLevel() {
        init(app, "P2", LoganUtilsConfig.LEVEL_INFO);
        // initLogan creates an xlog directory under the files dir and the project directory under
        // SD_CARD_PATH.
        assertTrue(new File(app.getFilesDir(), "xlog").isDirectory());
        assertTrue(new File(LoganUtils.SD_CARD_PATH, "P2").isDirectory());
        assertEquals("SN-1", service.deviceSn);
        assertEquals("0123456789abcdef|P2|localhost|8080|tcp://localhost:1883",
                String.join("|", service.key, service.projectNum, service.url, service.port, service.mqttUrl));
        // initProjectNum receives the configured level as a string: LEVEL_INFO arrives as "2".
        assertEquals("2", service.projectNumValue);

        // An application id with a suffix names a package with no BuildConfig: the debuggable flag decides.
        app.getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        init(hostApp("com.alrilor.dc_logansdk_android.dev"), "P2", LoganUtilsConfig.LEVEL_INFO);
        ShadowLog.clear();
        LoganUtils.e("T", "hello");
        // A tag ending in ")T" shows the logcat path, which puts the caller's location in front of
        // the tag.
        assertTrue(ShadowLog.getLogs().stream().anyMatch(item -> item.tag.endsWith(")T")));
    }

    @Test
    public void remoteLevelIsStoredReopensAppenderAndWinsAtNextInit() throws Exception {
        init(releaseApp, "P3", LoganUtilsConfig.LEVEL_DEBUG);
        // The service's callback delivers "4". LoganUtils stores it under logLevel and reopens the
        // appender at it, so the warning line is dropped and the error line is written.
        service.sendLogLevel("4");
        assertEquals("4", SharedPrefUtils.getString(app, "logLevel", ""));
        LoganUtils.w("T", "warning line");
        LoganUtils.e("T", "error line");
        LoganUtils.getInstance().flushLog(true);
        assertFalse(logFiles("P3").contains("warning line"));
        assertTrue(logFiles("P3").contains("[E]"));

        // A second init with LEVEL_DEBUG still sends "4" to the service, because the stored remote
        // level overrides the configured one.
        init(releaseApp, "P3", LoganUtilsConfig.LEVEL_DEBUG);
        assertEquals("4", service.projectNumValue);
    }

    @Test
    public void debugBuildLogsToLogcatWithCallerTag() {
        // In a debug build every level reaches logcat, even with LEVEL_ERROR in the config, and
        // nothing is written to the project directory.
        init(app, "P4", LoganUtilsConfig.LEVEL_ERROR);
        ShadowLog.clear();
        LoganUtils.v("T", "hello");
        LoganUtils.d("T", "hello");
        LoganUtils.i("T", "hello", 0);
        LoganUtils.w("T", "hello", 2, true);
        LoganUtils.e("T", "hello");
        LoganUtils.d(LoganUtilsTest.class, "hello", 2, true);
        List<ShadowLog.LogItem> lines = ShadowLog.getLogs().stream()
                .filter(item -> item.tag.matches("\\(.*:-?\\d+\\)(T|LoganUtilsTest)")).collect(Collectors.toList());
        assertEquals(6, lines.size());
        int[] types = {Log.VERBOSE, Log.DEBUG, Log.INFO, Log.WARN, Log.ERROR, Log.DEBUG};
        for (int i = 0; i < 6; i++) {
            assertEquals(types[i], lines.get(i).type);
            // Each message carries the main-thread flag and the calling method before the text;
            // the separators are full-width colons.
            assertTrue(lines.get(i).msg.matches("isMainThread：true, Method Called：.+- hello"));
        }
        assertTrue(new File(LoganUtils.SD_CARD_PATH, "P4").list().length == 0);
    }

    @Test
    public void releaseBuildKeepsOnlyLinesAtOrAboveOpenLevel() throws Exception {
        // With the release context at LEVEL_INFO, verbose and debug lines are dropped, including
        // the Class overload at debug. The rest appear in call order.
        init(releaseApp, "P5", LoganUtilsConfig.LEVEL_INFO);
        LoganUtils.v("T", "verbose line");
        LoganUtils.d("T", "debug line");
        LoganUtils.i("T", "info line");
        LoganUtils.w("T", "warning line", 2, true);
        LoganUtils.e("T", "error line");
        LoganUtils.d(LoganUtilsTest.class, "class line", 2, true);
        LoganUtils.getInstance().flushLog(true);
        String text = logFiles("P5");
        assertFalse(text.contains("verbose line") || text.contains("debug line") || text.contains("class line"));
        // Each kept line starts with its level letter and ends with [T] and the text. (?s) lets .*
        // span the timestamp and any caller detail in between.
        assertTrue(text.matches("(?s)\\[I].*\\[T] info line\n\\[W].*\\[T] warning line\n"
                + "\\[E].*\\[T] error line\n"));
    }

    @Test
    public void flushLogWritesHeldLinesToTheFile() throws Exception {
        init(releaseApp, "P6", LoganUtilsConfig.LEVEL_DEBUG);
        LoganUtils.e("T", "held line");
        // The appender holds lines until a flush, so the file lacks the line here, and
        // flushLog(false) is enough to write it.
        assertFalse(logFiles("P6").contains("held line"));
        LoganUtils.getInstance().flushLog(false);
        assertTrue(logFiles("P6").contains("held line"));
    }

    @Test
    public void testLeavesJavaCrashRecordAndThrowsOnTheCaller() throws Exception {
        init(app, "P7", LoganUtilsConfig.LEVEL_DEBUG);
        // test() throws on the calling thread. The crash record is written separately, so the loop
        // below polls for it: 100 tries × 100 ms, ten seconds at most.
        assertThrows(RuntimeException.class, () -> LoganUtils.getInstance().test());
        // xCrash is installed once per process, in the crash dir of the first initLogan.
        boolean found = false;
        for (int i = 0; i < 100 && !found; i++) {
            Thread.sleep(100);
            try (Stream<Path> files = Files.walk(new File(LoganUtils.SD_CARD_PATH).toPath())) {
                // Searches all of SD_CARD_PATH, because the crash directory belongs to whichever
                // project ran initLogan first. A non-empty file ending in .java.xcrash counts.
                found = files.anyMatch(file -> file.getParent().endsWith("crash")
                        && file.toString().endsWith(".java.xcrash") && file.toFile().length() > 0);
            }
        }
        assertTrue(found);
    }
}
