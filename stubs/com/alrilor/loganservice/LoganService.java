/*
 * Stand-in for the LoganService app that AIDLManager binds. The real one is another program that
 * talks to the log server at url/port and mqttUrl and passes its commands back; this one contacts
 * no server. It keeps what each call hands it, and sendLogLevel sends the kept callbacks a
 * log-level change as the server's command would.
 */
package com.alrilor.loganservice;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LoganService extends Service {
    public String key, projectNum, url, port, mqttUrl, deviceSn, projectNumValue;
    public final List<IMsgCallBack> callBacks = new ArrayList<>();

    private final ILoganConnect.Stub binder = new ILoganConnect.Stub() {
        @Override
        public void initDevice(String key, String url, String port, IMsgCallBack msgCallBack) {
            LoganService.this.key = key;
            LoganService.this.url = url;
            LoganService.this.port = port;
            callBacks.add(msgCallBack);
        }

        @Override
        public void initProjectNum(String projectNum, IMsgCallBack msgCallBack) {
            projectNumValue = projectNum;
            callBacks.add(msgCallBack);
        }

        @Override
        public void initDeviceSn(String deviceSn) {
            LoganService.this.deviceSn = deviceSn;
        }

        @Override
        public void initDCLogSDK(String key, String projectNum, String url, String port, String mqttUrl, IMsgCallBack msgCallBack) {
            LoganService.this.key = key;
            LoganService.this.projectNum = projectNum;
            LoganService.this.url = url;
            LoganService.this.port = port;
            LoganService.this.mqttUrl = mqttUrl;
            callBacks.add(msgCallBack);
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    public void sendLogLevel(String logLevel) throws RemoteException {
        Map<String, String> map = new HashMap<>();
        map.put("logLevel", logLevel);
        for (IMsgCallBack callBack : callBacks) {
            callBack.response(map);
        }
    }
}
