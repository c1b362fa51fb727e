/*
 * Checks that StartServiceReceiver is registered as not exported and that a broadcast addressed to
 * it starts the loading screen. The broadcast reaches the receiver through the main looper, so the
 * looper is idled before the started activity is read.
 */
package com.galvebex.social;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.galvebex.ui.LoadingActivity;
import com.galvebex.ui.StartServiceReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartServiceReceiverTest {

    @Test
    public void theRegisteredReceiverOpensTheLoadingScreenInANewTask() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ComponentName name = new ComponentName(app, StartServiceReceiver.class);
        ActivityInfo registered = app.getPackageManager().getReceiverInfo(name, PackageManager.GET_META_DATA);
        assertFalse(registered.exported);

        // Setting the component makes this an explicit broadcast that reaches only this receiver.
        app.sendBroadcast(new Intent().setComponent(name));
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(LoadingActivity.class.getName(), started.getComponent().getClassName());
        // A receiver has no activity to start from, so the intent needs FLAG_ACTIVITY_NEW_TASK.
        // The bit test passes whatever other flags are also set.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }
}
