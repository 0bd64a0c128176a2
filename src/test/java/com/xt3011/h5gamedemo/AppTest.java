/*
 * Robolectric test that the application class is App and that, after startup, it logs the X5
 * kernel load result under the "app" tag.
 */
package com.xt3011.h5gamedemo;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    @Test
    public void startLogsX5LoadResult() throws InterruptedException {
        ShadowLog.stream = System.out;
        assertTrue(RuntimeEnvironment.getApplication() instanceof App);
        boolean logged = false;
        // Polls up to 300 times at 100 ms, about 30 seconds in all, and idles the main looper each
        // round so posted work runs; it stops as soon as the message appears.
        for (int i = 0; i < 300 && !logged; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("app")) {
                // The test expects the logged load result to be false in this environment.
                logged |= item.msg.equals("X5内核加载结果: false");
            }
        }
        assertTrue(logged);
    }
}
