/*
 * Builds logcat output that points back to the calling code: the tag becomes "(File.java:N)"
 * followed by the given tag, and the message reports whether the current thread owns the main
 * Looper, the caller's method name and the varargs joined by commas. Both getTag and getMsg read
 * the current thread's stack trace at index 5 plus the line offset, so a wrapper that adds stack
 * frames passes a larger offset to reach the same caller.
 */
package com.alrilor.dc_logansdk_android;

import android.os.Looper;
import android.util.Log;

class LogUtils {
    protected static void logv(String tag, int line, Object... out) {
        Log.v(getTag(tag, line, out), getMsg(tag, line, out));
    }

    protected static void logd(String tag, int line, Object... out) {
        Log.d(getTag(tag, line, out), getMsg(tag, line, out));
    }

    protected static void logi(String tag, int line, Object... out) {
        Log.i(getTag(tag, line, out), getMsg(tag, line, out));
    }

    protected static void logw(String tag, int line, Object... out) {
        Log.w(getTag(tag, line, out), getMsg(tag, line, out));
    }

    protected static void loge(String tag, int line, Object... out) {
        Log.e(getTag(tag, line, out), getMsg(tag, line, out));
    }


    /**
     * 获取文件名:行号
     */
    private static String getTag(String tag, int line, Object... out) {
        StackTraceElement[] s = Thread.currentThread().getStackTrace();

        // An offset that pushes 5 + line past the depth of the stack throws
        // ArrayIndexOutOfBoundsException.
        String fileName = s[5 + line].getFileName();
        int lines = s[5 + line].getLineNumber();
        return "(" + fileName + ":" + lines + ")" + tag;
    }

    /**
     * 获取线程名 和 方法名
     */
    private static String getMsg(String tag, int line, Object... out) {

        boolean next = false;
        StackTraceElement[] s = Thread.currentThread().getStackTrace();
        // A frame whose method name starts with "lambda" anywhere in the stack makes getMsg read
        // one frame further up, for example s[6] instead of s[5] when line is 0.
        for (StackTraceElement value : s) {
            if (value.getMethodName().startsWith("lambda")) {
                next = true;
            }
        }

        String methodName;

        //在lambda 中的 自定 +1  日志 （默认的不需要）  ,不在lamba 中  不要 +1
        if (!next) {
            methodName = s[5 + line].getMethodName();
        } else {
            methodName =  s[6 + line].getMethodName();
        }

        String threadMsg = "isMainThread：" +
                // 判断线程是否是主线程
                (Thread.currentThread() == Looper.getMainLooper().getThread());

        StringBuilder temp = new StringBuilder();
        for (Object anOut : out) {
            temp.append(anOut).append(",");
        }

        // Drops the trailing comma, so out = {"a", 3} gives "a,3"; with no arguments nothing was
        // appended and nothing is removed.
        if (out.length != 0) {
            temp.deleteCharAt(temp.length() - 1);
        }


        return threadMsg + ", Method Called：" + methodName + "- " + temp;
    }

}
