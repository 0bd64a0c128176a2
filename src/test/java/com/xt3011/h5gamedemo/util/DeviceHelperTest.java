/*
 * Robolectric tests for DeviceHelper on a started Activity. The device-info JSON must carry nine
 * fixed keys, and its "imei" is a fresh random UUID without READ_PHONE_STATE but takes the
 * ANDROID_ID setting once that permission is granted. A second test adds package entries to the
 * shadow package manager to check that the WeChat, Alipay and general installed-app checks turn
 * from false to true.
 */
package com.xt3011.h5gamedemo.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageInfo;
import android.provider.Settings;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class DeviceHelperTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void deviceInfo() throws Exception {
        JSONObject info = new JSONObject(DeviceHelper.getDeviceInfo(activity));
        for (String key : new String[]{"imei", "ram", "hardware_serial_number", "phone_model",
                "manufacturer", "android_edition", "imsi", "mac", "version_name"}) {
            assertTrue(key, info.has(key));
        }
        // version_name is read as an int and must be 35 in this test environment.
        assertEquals(35, info.getInt("version_name"));
        // The RAM field is expected to begin with a Chinese available/total label.
        assertTrue(info.getString("ram").startsWith("可用/总共："));
        // Without READ_PHONE_STATE each call gives a new random UUID.
        String imei = info.getString("imei");
        // Throws, failing the test, if imei is not a valid UUID string.
        UUID.fromString(imei);
        // A second call must give a different value, so the fallback is not cached between calls.
        assertNotEquals(imei, new JSONObject(DeviceHelper.getDeviceInfo(activity)).getString("imei"));

        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // The ANDROID_ID set here is what imei must report once the permission is granted.
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        assertEquals("a1b2c3", new JSONObject(DeviceHelper.getDeviceInfo(activity)).getString("imei"));
    }

    @Test
    public void installedApps() {
        assertFalse(DeviceHelper.isWeChatInstalled(activity));
        assertFalse(DeviceHelper.isAliPayInstalled(activity));
        assertFalse(DeviceHelper.checkAppInstalled(activity, "com.tencent.mm"));
        for (String name : new String[]{"com.tencent.mm", "com.eg.android.AlipayGphone"}) {
            PackageInfo packageInfo = new PackageInfo();
            packageInfo.packageName = name;
            shadowOf(activity.getPackageManager()).installPackage(packageInfo);
        }
        assertTrue(DeviceHelper.isWeChatInstalled(activity));
        assertTrue(DeviceHelper.isAliPayInstalled(activity));
        assertTrue(DeviceHelper.checkAppInstalled(activity, "com.eg.android.AlipayGphone"));
        // An empty package name is expected to count as not installed.
        assertFalse(DeviceHelper.checkAppInstalled(activity, ""));
    }
}
