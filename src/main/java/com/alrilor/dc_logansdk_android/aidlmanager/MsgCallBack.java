/*
 * Base for callbacks: subclasses implement response and are sent as binder objects.
 */
package com.alrilor.dc_logansdk_android.aidlmanager;

import com.alrilor.loganservice.IMsgCallBack;

public  abstract class MsgCallBack extends IMsgCallBack.Stub {

}
