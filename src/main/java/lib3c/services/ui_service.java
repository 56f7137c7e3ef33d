/*
 * Bound-only service whose onBind returns a new UiServiceImpl binder on each call.
 */
package lib3c.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import androidx.annotation.Nullable;

import app.ipc.UiServiceImpl;

public class ui_service extends Service  {
    @Override
    @Nullable
    public IBinder onBind(Intent intent) {
        return new UiServiceImpl();
    }
}
