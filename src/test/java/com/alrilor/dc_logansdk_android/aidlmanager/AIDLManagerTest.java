/*
 * Drives AIDLManager and both sides of the ILoganConnect binder against LoganService under
 * Robolectric. register() makes a bindService for the service's component return a chosen binder,
 * so a test can use one that records its death recipient. remote() wraps a binder so that
 * asInterface finds no local object and builds a Proxy, which sends each call through real
 * Parcels. A connection completes only when the main looper is idled. connects counts connect()
 * callbacks, and received keeps the last map the service sent back.
 */
package com.alrilor.dc_logansdk_android.aidlmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;

import com.alrilor.loganservice.ILoganConnect;
import com.alrilor.loganservice.IMsgCallBack;
import com.alrilor.loganservice.LoganService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AIDLManagerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final LoganService service = Robolectric.setupService(LoganService.class);
    private final IBinder stub = service.onBind(null);
    /**
     * A one-element array, so the anonymous callback can store the last map it receives.
     */
    private final Map[] received = new Map[1];
    private final MsgCallBack callBack = new MsgCallBack() {
        @Override
        public void response(Map map) {
            received[0] = map;
        }
    };
    private int connects;
    private final AIDLManager.ServiceConnectCallBack connectCallBack = new AIDLManager.ServiceConnectCallBack() {
        @Override
        public void connect() {
            connects++;
        }

        @Override
        public void disConnected() {
        }
    };

    private void register(IBinder binder) {
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName("com.alrilor.loganservice", "com.alrilor.loganservice.LoganService"), binder);
    }

    /** A binder as another process would see it: no local interface, so asInterface gives a Proxy. */
    private static IBinder remote(IBinder local) {
        // Forwards every transaction to the local binder. A plain Binder has no attached
        // interface, so asInterface sees no local object.
        return new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
                return local.transact(code, data, reply, flags);
            }
        };
    }

    @Test
    public void callsAreDroppedUntilConnectedThenReachTheService() {
        register(stub);
        AIDLManager manager = new AIDLManager();
        // These calls come before the bind has run, so they find no connection and the service's
        // fields stay null.
        manager.initDCLogSDK("k", "P", "u", "1", "m", "SN", callBack);
        manager.startService(app, connectCallBack);
        manager.initProjectNum("3", callBack);
        assertNull(service.deviceSn);
        assertNull(service.projectNumValue);

        // Idling runs the bind: connect() fires once, and from then on calls go straight to the
        // service.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, connects);
        manager.initDevice("k1", "u1", "1", callBack);
        assertEquals("k1|u1|1", String.join("|", service.key, service.url, service.port));
        manager.initDCLogSDK("k2", "P", "u2", "2", "m", "SN", callBack);
        // The manager's initDCLogSDK also delivers the serial number, which the binder interface
        // carries only through initDeviceSn.
        assertEquals("SN", service.deviceSn);
    }

    @Test
    public void rebindsOnceAfterTheBinderDiesAndConnectsAgain() {
        IBinder.DeathRecipient[] recipient = new IBinder.DeathRecipient[1];
        // Answers queryLocalInterface with the real stub, so calls land locally. It keeps the
        // death recipient instead of linking it, so the test can fire binderDied by hand.
        register(new Binder() {
            @Override
            public IInterface queryLocalInterface(String descriptor) {
                return stub.queryLocalInterface(descriptor);
            }

            @Override
            public void linkToDeath(DeathRecipient deathRecipient, int flags) {
                recipient[0] = deathRecipient;
            }
        });
        AIDLManager manager = new AIDLManager();
        manager.startService(app, connectCallBack);
        shadowOf(Looper.getMainLooper()).idle();

        // Two deaths in a row lead to one rebind: after idling, connects is 2, not 3. Until then
        // the manager has no connection and the call is dropped.
        recipient[0].binderDied();
        recipient[0].binderDied();
        manager.initProjectNum("3", callBack);
        assertNull(service.projectNumValue);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, connects);
        manager.initProjectNum("3", callBack);
        assertEquals("3", service.projectNumValue);
    }

    @Test
    public void proxiesParcelEachCallToTheStub() throws RemoteException {
        // Within one process, asInterface returns the stub itself.
        assertSame(stub, ILoganConnect.Stub.asInterface(stub));
        ILoganConnect proxy = ILoganConnect.Stub.asInterface(remote(stub));
        assertFalse(proxy instanceof ILoganConnect.Stub);
        proxy.initDeviceSn("SN");
        proxy.initDevice("k1", "u1", "1", callBack);
        assertEquals("k1|u1|1", String.join("|", service.key, service.url, service.port));
        proxy.initProjectNum("3", callBack);
        proxy.initDCLogSDK("k2", "P", "u2", "2", "m", callBack);
        // The proxied initDCLogSDK overwrote the key, url and port set by initDevice. All seven
        // fields come out as written.
        assertEquals("SN|k2|P|u2|2|m|3", String.join("|", service.deviceSn, service.key, service.projectNum,
                service.url, service.port, service.mqttUrl, service.projectNumValue));

        // The callbacks passed through the proxy are reached by sendLogLevel, and the SDK's
        // MsgCallBack sees a map with the key logLevel.
        service.sendLogLevel("4");
        assertEquals("4", received[0].get("logLevel"));
        received[0] = null;
        Map<String, String> map = new HashMap<>();
        map.put("logLevel", "5");
        // Sends the map through a Parcel via IMsgCallBack's proxy, so it arrives equal to the
        // original but is not the same object.
        IMsgCallBack.Stub.asInterface(remote(callBack)).response(map);
        assertEquals(map, received[0]);
    }
}
