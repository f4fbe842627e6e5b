package cn.jpush.android.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Stand-in for {@code cn.jpush.android.service.JCommonService} of the JPush Android client, which
 * no registry serves: a plain service with nothing to bind, since the stand-in push service keeps
 * no connection.
 */
public class JCommonService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
