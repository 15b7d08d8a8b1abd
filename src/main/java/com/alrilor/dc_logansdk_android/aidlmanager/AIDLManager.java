/*
 * Binds to a service in another package over binder and passes SDK setup calls to it. startService
 * binds with the application context and stores the callback. onServiceConnected wraps the binder
 * as ILoganConnect, tells the callback, then registers a death recipient. When the remote process
 * dies, binderDied drops the proxy and binds again to the same explicit component, so a fresh
 * onServiceConnected follows. The init methods read the proxy once and do nothing while it is
 * null, so they take effect only after startService has run and the connection has arrived.
 */
package com.alrilor.dc_logansdk_android.aidlmanager;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.alrilor.loganservice.ILoganConnect;
import com.alrilor.loganservice.IMsgCallBack;

/**
 * 绑定 LoganService 并转发调用，binder 死亡后重新绑定
 */
public class AIDLManager {
    /**
     * Application context from startService; binderDied reuses it to rebind, so startService must
     * run before any death can be handled.
     */
    private Context mContext;
    private static final String TAG = "AIDLManager";
    /**
     * Remote proxy: null until the first connection, and null again from a binder death until the
     * rebind connects.
     */
    private ILoganConnect iLoganConnect;
    private MsgCallBack mMsgCallBack;
    private boolean isConnectService;
    private ServiceConnectCallBack serviceConnectCallBack;

    /**
     * bindService returns at once; the proxy becomes available only later, in onServiceConnected
     * on the main thread.
     */
    public void startService(Context context,ServiceConnectCallBack connectCallBack){
        mContext = context.getApplicationContext();
        serviceConnectCallBack = connectCallBack;

        Intent intent  = new Intent();
        intent .setClassName("com.alrilor.loganservice","com.alrilor.loganservice.LoganService");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        isConnectService = mContext.bindService(intent,mServiceConnection, Context.BIND_AUTO_CREATE);
    }

    private ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            //回调AIDL调用
            iLoganConnect = ILoganConnect.Stub.asInterface(service);
            // The callback runs before linkToDeath; if the binder is already dead, linkToDeath
            // throws RemoteException, which is only printed.
            serviceConnectCallBack.connect();
            try {
                service.linkToDeath(mDeathRecipient,0);

            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Only the callback is told here; iLoganConnect keeps its value, and clearing it
            // happens in binderDied.
            serviceConnectCallBack.disConnected();
        }
    };
    private IBinder.DeathRecipient mDeathRecipient = new IBinder.DeathRecipient() {
        @Override
        public void binderDied() {
            // Skips a death notice that arrives when no proxy is held, which would otherwise call
            // unlinkToDeath on null.
            if(iLoganConnect == null){
                return;
            }
            // Clearing the field makes every init method skip its call until the rebind connects
            // again.
            iLoganConnect.asBinder().unlinkToDeath(mDeathRecipient,0);
            iLoganConnect = null;
            Log.e(TAG, "binderDied: binder 死亡代理 " );
            Intent intent  = new Intent();
            intent .setClassName("com.alrilor.loganservice","com.alrilor.loganservice.LoganService");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

           // Reuses the same connection object, so the next onServiceConnected replaces the proxy
           // and links the recipient again.
           isConnectService= mContext.bindService(intent,mServiceConnection,Context.BIND_AUTO_CREATE);

        }
    };

    @Deprecated
    public  void  initDevice(String key, String url, String  port,MsgCallBack msgCallBack){
        try {
            // Local copy so a concurrent binderDied cannot null the field between the check and
            // the call.
            ILoganConnect connect = iLoganConnect;
            if(connect!=null){
                connect.initDevice(key,url,port,msgCallBack);
            }

        } catch (RemoteException e) {
            e.printStackTrace();
        }
    };

    @Deprecated
    public  void initProjectNum( String projectNum,MsgCallBack msgCallBack){
        try {
            ILoganConnect connect = iLoganConnect;
            if(connect!=null){
                connect.initProjectNum(projectNum,msgCallBack);
            }            } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public  void initDCLogSDK(String key, String projectNum,String url ,String port ,String mqttUrl,String deviceSn , IMsgCallBack msgCallBack){
        try {
            // Without a connection the call is dropped silently. One read of the field, as
            // binderDied may clear it meanwhile on a binder thread.
            ILoganConnect connect = iLoganConnect;
            if(connect!=null){

                // Sent as its own transaction before the main init; if it throws, initDCLogSDK is
                // not sent.
                connect.initDeviceSn(deviceSn);

                connect.initDCLogSDK(key,projectNum,url,port,mqttUrl,msgCallBack);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * connect fires on each successful binding, including rebinds; disConnected fires when the
     * system reports the service gone.
     */
    public interface  ServiceConnectCallBack{
        void connect();
        void disConnected();


    }

}
