/*
 * Holds the settings that LoganUtils.initLogan reads, such as the context, projectNum, server
 * addresses, deviceSn, the default log level and the xCrash parameters. The constructor is
 * private, so instances come only from Builder, whose build copies each builder field onto a new
 * config through the config's setters; the fields are package-private and read directly by
 * LoganUtils. Log levels run from 0 to 6, with LEVEL_ALL and LEVEL_VERBOSE sharing 0.
 */
package com.alrilor.dc_logansdk_android;

import android.content.Context;

import xcrash.XCrash;

public class LoganUtilsConfig {
    String projectNum;
    String encryptKey16;
    String url = "";
    String port = "";
    String mqttUrl = "";
    Context context;
    String deviceSn = "";
    /**
     * Used by setLogMars and sent to the service only when no level has been saved in preferences.
     */
    int logLevel = LEVEL_DEBUG;

    private LoganUtilsConfig() {
    }

    /**
     * Stays null unless the builder was given parameters; initLogan calls setLogDir on it without
     * a check.
     */
    XCrash.InitParameters xCrashParams = null;

    //存储路径
    String mCachePath;
    String mPath;
    //单个log文件的大小
    long mMaxFile = DEFAULT_FILE_SIZE;
    //文件的有效期,此处设置为一周
    long mDay = 7 * DAYS;
    //队列的长度
    long mMaxQueue = DEFAULT_QUEUE;
    //内存卡可用空间最小值，避免存满内存卡，默认为50M
    long mMinSDCard = 50 * M;

    /**
     * These setters are private, so outside this class the values they set cannot change once
     * build has returned.
     */
    private void setCachePath(String cachePath) {
        mCachePath = cachePath;
    }

    private void setMaxFile(long maxFile) {
        mMaxFile = maxFile;
    }

    private void setDay(long day) {
        mDay = day;
    }

    private void setMinSDCard(long minSDCard) {
        mMinSDCard = minSDCard;
    }

    //日志级别（log level）
    public static final int LEVEL_ALL = 0;
    /**
     * Development time only logging.
     * verbose 开发时有用的信息日志
     */
    public static final int LEVEL_VERBOSE = 0;
    /**
     * Debug information especially useful in the development phase,
     * which may include information such as variables with important intermediate results.
     * debug 这是调试信息，对开发包，可以打印出重要的中间结果，比如变量值
     */
    public static final int LEVEL_DEBUG = 1;
    /**
     * Normal information that is worth being recorded, but not within regular behavior.
     */
    public static final int LEVEL_INFO = 2;
    /**
     * Something that is not expected.
     * warning 警告信息表示报警
     */
    public static final int LEVEL_WARNING = 3;
    /**
     * In cases where it will compromise the quality of service.
     * error 报错信息可以相当于程序已经挂了
     */
    public static final int LEVEL_ERROR = 4;
    /**
     * When there is no usual return expected.
     */
    public static final int LEVEL_FATAL = 5;
    /**
     * Special level used to disable all log messages.
     */
    public static final int LEVEL_NONE = 6;

    public void setUrl(String url) {
        this.url = url;
    }

    public void setPort(String port) {
        this.port = port;
    }

    public void setMqttUrl(String mqttUrl) {
        this.mqttUrl = mqttUrl;
    }

    public void setContext(Context context) {
        // Keeps the application context rather than the one passed in, so the config does not hold
        // on to an Activity; a null context throws here.
        this.context = context.getApplicationContext();
    }

    public void setProjectNum(String projectNum) {
        this.projectNum = projectNum;
    }


    public void setXCrashParams(XCrash.InitParameters params) {
        this.xCrashParams = params;
    }

    public void setEncryptKey16(String encryptKey16) {
        this.encryptKey16 = encryptKey16;
    }



    public void setDeviceSn(String deviceSn) {
        this.deviceSn = deviceSn;
    }

    public void setLogLevel(int logLevel) {
        this.logLevel = logLevel;
    }

    /**
     * 1M的大小(单位转换)
     */
    private static final long M = 1024 * 1024;
    /**
     * 默认的队列长度
     */
    private static final int DEFAULT_QUEUE = 500;
    /**
     * 默认的日志单个文件大小
     */
    private static final long DEFAULT_FILE_SIZE = 1;
    /**
     * 默认的日志有效期(一周，毫秒)
     */
    private static final long DEFAULT_DAY = 7 * 24 * 60 * 60 * 1000;
    /**
     * 一天的时间(毫秒)
     */
    private static final long DAYS = 24 * 60 * 60 * 1000;
    /**
     * 默认的内存卡最小限制(50M)
     */
    private static final long DEFAULT_MIN_SDCARD = 50 * M;

    /**
     * Builder defaults equal the config's field defaults, so a build with no setters leaves those
     * values unchanged; projectNum, encryptKey16, context and params stay null unless set.
     */
    public static final class Builder {
        long mMaxFile = DEFAULT_FILE_SIZE;
        /**
         * Milliseconds: 7 * 24 * 60 * 60 * 1000 = 604800000, within int range before it widens to
         * long.
         */
        long mDay = DEFAULT_DAY;
        String mCachePath;
        String mPath;
        /**
         * 50 * 1048576 = 52428800.
         */
        long mMinSDCard = DEFAULT_MIN_SDCARD;
        String projectNum;
        String encryptKey16;
        String url = "";
        String port = "";
        String mqttUrl = "";
        /**
         * Must be set before build, since build calls getApplicationContext on it.
         */
        Context context;
        XCrash.InitParameters params;
        String deviceSn = "";
        int logLevel = LEVEL_DEBUG;

        public Builder() {
        }

        public Builder setMqttUrl(String mqttUrl) {
            this.mqttUrl = mqttUrl;
            return this;
        }

        public Builder setXCrashParams(XCrash.InitParameters params) {
            this.params = params;
            return this;
        }

        public Builder setEncryptKey16(String encryptKey16) {
            this.encryptKey16 = encryptKey16;
            return this;
        }

        public Builder setProjectNum(String projectNum) {
            this.projectNum = projectNum;
            return this;
        }

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder setPort(String port) {
            this.port = port;
            return this;
        }

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder setCachePath(String cachePath) {
            mCachePath = cachePath;
            return this;
        }

        public Builder setPath(String path) {
            mPath = path;
            return this;
        }

        public Builder setMaxFile(long maxFile) {
            mMaxFile = maxFile;
            return this;
        }

        /**
         * Takes whole days and converts them to milliseconds, e.g. 3 gives 3 * 86400000 =
         * 259200000; build then copies that value with no further conversion.
         */
        public Builder setDay(long day) {
            mDay = day * DAYS;
            return this;
        }

        public Builder setMinSDCard(long minSDCard) {
            mMinSDCard = minSDCard;
            return this;
        }

        public Builder setDeviceSn(String deviceSn) {
            this.deviceSn = deviceSn;
            return this;
        }

        public Builder setLogLevel(int logLevel) {
            this.logLevel = logLevel;
            return this;
        }

        /**
         * Each call makes a new config, so setter calls made on the builder afterwards do not
         * change configs already built.
         */
        public LoganUtilsConfig build() {
            LoganUtilsConfig config = new LoganUtilsConfig();
            //缓存路径
            config.setCachePath(mCachePath);
            //保存的单个文件大小
            config.setMaxFile(mMaxFile);
            //内存最小限制
            config.setMinSDCard(mMinSDCard);
            //默认保存日志的时间
            config.setDay(mDay);
            config.setEncryptKey16(encryptKey16);
            config.setXCrashParams(params);
            config.setProjectNum(projectNum);
            // Goes through the config's setter, which swaps in the application context.
            config.setContext(context);
            config.setUrl(url);
            config.setPort(port);
            config.setMqttUrl(mqttUrl);
            config.setDeviceSn(deviceSn);
            config.setLogLevel(logLevel);
            return config;
        }
    }
}
