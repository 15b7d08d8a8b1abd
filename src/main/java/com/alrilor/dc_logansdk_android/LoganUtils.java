/*
 * Sets up the logging SDK once and then routes log calls. initLogan works out the debug flag,
 * opens the Mars xlog appender under SD_CARD_PATH/projectNum, starts xCrash with a crash folder
 * beside it, and binds the AIDL service. Once connected, the service can push a new log level,
 * which is saved in shared preferences and reopens the appender. The static v/d/i/w/e methods read
 * the shared debug flag: when true they print through LogUtils with the caller's file, line and
 * method, otherwise they go to the Mars Log, which writes through the Xlog instance installed by
 * setLogMars.
 */
package com.alrilor.dc_logansdk_android;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.alrilor.dc_logansdk_android.aidlmanager.AIDLManager;
import com.alrilor.dc_logansdk_android.aidlmanager.MsgCallBack;
import com.tencent.mars.xlog.Xlog;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Map;

import xcrash.XCrash;

public class LoganUtils {

    private static final String TAG = "LoganUtils";

    /**
     * Created on the first getInstance call, with no locking.
     */
    private static LoganUtils loganUtils = null;
    // 保存日志存放地址
    //mars_xlog_sdk 的日志根目录，手机设置的日志
    public static final String SD_CARD_PATH = Environment.getExternalStorageDirectory() + File.separator + "DCard" + File.separator + "log";

    private Xlog xlog;

    /**
     * Static and false until initLogan assigns it, so static log calls made earlier go to the Mars
     * Log.
     */
    private static boolean debug;

    private LoganUtils() {

    }

    public static LoganUtils getInstance() {
        if (loganUtils == null) {
            loganUtils = new LoganUtils();
        }
        return loganUtils;
    }

    //进行aidl 链接服务
    private AIDLManager aidlManager;


    public void initLogan(final LoganUtilsConfig loganUtilsConfig) {

        Log.d(TAG, "initLogan: path:::" + LoganUtils.SD_CARD_PATH + File.separator + loganUtilsConfig.projectNum);

        // Reads <package>.BuildConfig.DEBUG. An application id that differs from BuildConfig's
        // package finds no class; the manifest's debuggable flag, which DEBUG mirrors, decides then.
        Object buildConfigDebug = getBuildConfigValue(loganUtilsConfig.context, "DEBUG");
        debug = buildConfigDebug != null ? (boolean) buildConfigDebug
                : (loganUtilsConfig.context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        setLogMars(loganUtilsConfig);
        // xCrashParams is dereferenced here, so the config must carry InitParameters; crash files
        // land in a "crash" folder under the project's log directory.
        loganUtilsConfig.xCrashParams.setLogDir(SD_CARD_PATH + File.separator + loganUtilsConfig.projectNum + File.separator + "crash");
        initXCrash(loganUtilsConfig.context, loganUtilsConfig.xCrashParams);

        aidlManager = new AIDLManager();
        // The callback runs after the service binds; the SDK registration and the level request
        // are sent only from connect, so nothing reaches the service before then.
        aidlManager.startService(loganUtilsConfig.context, new AIDLManager.ServiceConnectCallBack() {
            @Override
            public void connect() {
                Log.d(TAG, "服务连接成功 " + System.currentTimeMillis());
                aidlManager.initDCLogSDK(loganUtilsConfig.encryptKey16, loganUtilsConfig.projectNum, loganUtilsConfig.url, loganUtilsConfig.port, loganUtilsConfig.mqttUrl, loganUtilsConfig.deviceSn, new MsgCallBack() {
                    @Override
                    public void response(Map map) {
                        // The service's level arrives as a string under "logLevel" and is stored
                        // before setLogMars runs, because setLogMars reads the level back from
                        // preferences rather than from the map.
                        String logLevel = (String) map.get("logLevel");
                        Log.d(TAG, "修改日志级别操作：" + logLevel);
                        SharedPrefUtils.putString(loganUtilsConfig.context, "logLevel", logLevel);

                        setLogMars(loganUtilsConfig);
                    }
                });

                // A level saved earlier by the service wins over the config's logLevel; only an
                // empty or missing value falls back to it.
                String logLevel = SharedPrefUtils.getString(loganUtilsConfig.context, "logLevel", "");


                aidlManager.initProjectNum(TextUtils.isEmpty(logLevel) ? String.valueOf(loganUtilsConfig.logLevel) : logLevel, new MsgCallBack() {
                    @Override
                    public void response(Map map) {

                    }
                });


            }

            @Override
            public void disConnected() {
                Log.d(TAG, "服务断开连接 ");
            }
        });


    }


    private void setLogMars(LoganUtilsConfig loganUtilsConfig) {
        // Same preference lookup as in initLogan; a stored value that is not an integer makes
        // Integer.parseInt below throw NumberFormatException.
        String logLevel = SharedPrefUtils.getString(loganUtilsConfig.context, "logLevel", "");
        Xlog.isUseMars(true);
        // 7 * 1024 * 10 = 71680.
        Xlog.setMaxFileSize(7 * 1024 * 10);

        //一周
        Xlog.setMaxAliveTime(7 * 24 * 60 * 60);

        Xlog.appenderOpen(
                TextUtils.isEmpty(logLevel) ? loganUtilsConfig.logLevel : Integer.parseInt(logLevel),
                0
                //mmap 文件存放的路径
                , loganUtilsConfig.context.getFilesDir() + "/xlog"
                //存放log 文件的路径
                , SD_CARD_PATH + File.separator + loganUtilsConfig.projectNum
                , "ALRILOR"
                , 0
                , "572d1e2710ae5fbca54c76a382fdd44050b3a675cb2bf39feebe85ef63d947aff0fa4943f1112e8b6af34bebebbaefa1a0aae055d9259b89a1858f7cc9af9df1");

        if (debug) {
            Xlog.setConsoleLogOpen(true);
        } else {
            Xlog.setConsoleLogOpen(false);
        }
        // A fresh Xlog is installed on each call and kept in xlog, which flushLog uses; flushLog
        // called before initLogan finds xlog null.
        xlog = new Xlog();
        com.tencent.mars.xlog.Log.setLogImp(xlog);
    }

    /**
     * 将MD5产生的32位长转成16位长
     *
     * @param str
     * @return
     */
    private static String convertMd532ToMd516(String str) {
        // Keeps the middle 16 characters, indices 8 to 23, of a 32-character string; any other
        // length or null yields "".
        if (str != null && str.length() == 32) {
            return str.substring(8, 24);
        } else {
            return "";
        }
    }


    /**
     * 将缓存的日志写入文件
     *
     * @param isSync 是否同步写入
     */
    public void flushLog(boolean isSync) {
        xlog.appenderFlush(isSync);
    }

    //日志收集
    private void initXCrash(Context context, XCrash.InitParameters params) {
        XCrash.init(context, params);
    }

    //下面为测试 代码
    public void test() {
        // Asks xCrash to raise test native and Java crashes.
        XCrash.testNativeCrash(true);
        XCrash.testJavaCrash(true);
        XCrash.testNativeCrash(false);
        XCrash.testJavaCrash(false);
    }

    // 通过反射得到 包名.BuildConfig 参数
    private static Object getBuildConfigValue(Context context, String fieldName) {
        // Any of the three lookup failures is printed and yields null, which initLogan treats as
        // no BuildConfig and answers with the manifest's debuggable flag.
        try {
            Class<?> clazz = Class.forName(context.getPackageName() + ".BuildConfig");
            Field field = clazz.getField(fieldName);
            return field.get(null);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return null;
    }


    public static void v(String tag, String msg, int... line) {
        // This overload adds a stack frame, so the offset passed on is one more than the caller's:
        // no argument gives 1 and d(tag, msg, 2) gives 3; passing two or more values is treated
        // like passing none.
        v(tag, msg, 2, true, line.length == 1 ? line[0] + 1 : 1);
    }

    public static void d(String tag, String msg, int... line) {
        d(tag, msg, 2, true, line.length == 1 ? line[0] + 1 : 1);
    }

    public static void i(String tag, String msg, int... line) {
        i(tag, msg, 2, true, line.length == 1 ? line[0] + 1 : 1);
    }

    public static void w(String tag, String msg, int... line) {
        w(tag, msg, 2, true, line.length == 1 ? line[0] + 1 : 1);
    }

    public static void e(String tag, String msg, int... line) {
        e(tag, msg, 2, true, line.length == 1 ? line[0] + 1 : 1);
    }

    @Deprecated
    public static void d(Class<?> clazz, String msg, int type, boolean isWriteNow, int... line) {

        if (debug) {
            // The offset goes to LogUtils unchanged, 0 when line does not hold exactly one value;
            // the class's simple name serves as the tag.
            LogUtils.logd(clazz.getSimpleName(), line.length == 1 ? line[0] : 0, msg);
        } else {
            com.tencent.mars.xlog.Log.d(clazz.getSimpleName(), msg);
        }
    }

    public static void d(String tag, String msg, int type, boolean isWriteNow, int... line) {
        // In debug the message reaches logcat with caller details; otherwise it goes to the Mars
        // Log and through the Xlog implementation set in setLogMars.
        if (debug) {
            LogUtils.logd(tag, line.length == 1 ? line[0] : 0, msg);
        } else {
            com.tencent.mars.xlog.Log.d(tag, msg);
        }
    }

    public static void v(String tag, String msg, int type, boolean isWriteNow, int... line) {
        if (debug) {
            LogUtils.logv(tag, line.length == 1 ? line[0] : 0, msg);
        } else {
            com.tencent.mars.xlog.Log.v(tag, msg);
        }
    }

    public static void i(String tag, String msg, int type, boolean isWriteNow, int... line) {
        if (debug) {
            LogUtils.logi(tag, line.length == 1 ? line[0] : 0, msg);
        } else {
            com.tencent.mars.xlog.Log.i(tag, msg);
        }
    }

    public static void w(String tag, String msg, int type, boolean isWriteNow, int... line) {
        if (debug) {
            LogUtils.logw(tag, line.length == 1 ? line[0] : 0, msg);
        } else {
            com.tencent.mars.xlog.Log.w(tag, msg);
        }
    }

    public static void e(String tag, String msg, int type, boolean isWriteNow, int... line) {
        if (debug) {
            LogUtils.loge(tag, line.length == 1 ? line[0] : 0, msg);
        } else {
            com.tencent.mars.xlog.Log.e(tag, msg);
        }
    }


}
