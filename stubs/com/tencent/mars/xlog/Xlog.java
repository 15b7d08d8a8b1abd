/*
 * Stand-in for Tencent Mars xlog's Xlog, which no registry here serves: only the members that
 * LoganUtils calls. It is a real file appender, but it writes plain text lines where the real one
 * compresses and encrypts them with the public key.
 */
package com.tencent.mars.xlog;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Xlog {
    static final String[] LEVELS = {"V", "D", "I", "W", "E", "F"};

    private static boolean useMars;
    private static long maxFileSize;
    private static long maxAliveSeconds;
    private static boolean consoleOpen;
    private static int level = 6;
    private static boolean async;
    private static File logDir;
    private static String namePrefix;
    private static final StringBuilder pending = new StringBuilder();

    public static synchronized void isUseMars(boolean use) {
        useMars = use;
    }

    public static synchronized void setMaxFileSize(long size) {
        maxFileSize = size;
    }

    public static synchronized void setMaxAliveTime(long seconds) {
        maxAliveSeconds = seconds;
    }

    public static synchronized void setConsoleLogOpen(boolean open) {
        consoleOpen = open;
    }

    /** Opens, or opens again at a new level; mode 0 holds lines until appenderFlush, 1 writes each at once. */
    public static synchronized void appenderOpen(int level, int mode, String cacheDir, String logDir,
                                                 String namePrefix, int cacheDays, String pubKey) {
        flushPending();
        Xlog.level = level;
        Xlog.async = mode == 0;
        Xlog.logDir = new File(logDir);
        Xlog.namePrefix = namePrefix;
        new File(cacheDir).mkdirs();
        Xlog.logDir.mkdirs();
        File[] files = Xlog.logDir.listFiles();
        long oldest = System.currentTimeMillis() - maxAliveSeconds * 1000;
        for (File file : files == null ? new File[0] : files) {
            if (file.isFile() && file.getName().startsWith(namePrefix) && maxAliveSeconds > 0 && file.lastModified() < oldest) {
                file.delete();
            }
        }
    }

    public void appenderFlush(boolean isSync) {
        synchronized (Xlog.class) {
            flushPending();
        }
    }

    static synchronized void write(int lineLevel, String tag, String msg) {
        if (lineLevel < level) {
            return;
        }
        if (consoleOpen) {
            android.util.Log.println(lineLevel + 2, tag, msg);
        }
        if (!useMars || logDir == null) {
            return;
        }
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
        pending.append('[').append(LEVELS[lineLevel]).append("][").append(time).append("][")
                .append(tag).append("] ").append(msg).append('\n');
        if (!async) {
            flushPending();
        }
    }

    /** Appends the held lines to today's file, moving on to a numbered one once it reaches the maximum size. */
    private static void flushPending() {
        if (pending.length() == 0 || logDir == null) {
            return;
        }
        String base = namePrefix + "_" + new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
        File file = new File(logDir, base + ".log");
        for (int i = 1; maxFileSize > 0 && file.length() >= maxFileSize; i++) {
            file = new File(logDir, base + "_" + i + ".log");
        }
        try (FileWriter writer = new FileWriter(file, true)) {
            writer.write(pending.toString());
            pending.setLength(0);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
