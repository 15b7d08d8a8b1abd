/*
 * Stand-in for Tencent Mars xlog's Log, which no registry here serves: only the members that
 * LoganUtils calls. Lines go to the Xlog appender that setLogImp hands it.
 */
package com.tencent.mars.xlog;

public class Log {
    private static Xlog logImp;

    public static void setLogImp(Xlog imp) {
        logImp = imp;
    }

    public static void v(String tag, String msg) {
        write(0, tag, msg);
    }

    public static void d(String tag, String msg) {
        write(1, tag, msg);
    }

    public static void i(String tag, String msg) {
        write(2, tag, msg);
    }

    public static void w(String tag, String msg) {
        write(3, tag, msg);
    }

    public static void e(String tag, String msg) {
        write(4, tag, msg);
    }

    private static void write(int level, String tag, String msg) {
        if (logImp != null) {
            Xlog.write(level, tag, msg);
        }
    }
}
