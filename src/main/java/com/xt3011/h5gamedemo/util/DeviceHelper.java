/*
 * Gathers device and network identifiers and reports whether given apps are installed.
 * getDeviceInfo calls the individual getters and packs their answers into a JSON string. Most
 * getters catch their own failures and return empty text, so one missing value does not drop the
 * rest. The MAC address is looked up first through the interface that carries the first
 * non-loopback IPv4 address, then by scanning every interface for any hardware address.
 * Identifiers that need READ_PHONE_STATE fall back to empty text or, for the device id, a random
 * UUID.
 */
package com.xt3011.h5gamedemo.util;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.format.Formatter;

import com.xt3011.h5gamedemo.permissions.PermissionHelper;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.List;
import java.util.Objects;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取当前手机设备信息
 */
public class DeviceHelper {


    /**
     * 检查设备上是否安装了微信
     *
     * @param context 上下文
     * @return 是否安装了微信
     */
    public static boolean isWeChatInstalled(Context context) {
        String weChatPkgName = "com.tencent.mm";
        try {
            // getPackageInfo throws NameNotFoundException when the package is absent, which the
            // catch turns into false. Flag 0 asks for no extra package details.
            return context.getPackageManager().getPackageInfo(weChatPkgName, 0) != null;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 检查设备上是否安装了支付宝
     *
     * @param context 上下文
     * @return 是否安装了支付宝
     */
    public static boolean isAliPayInstalled(Context context) {
        String aliPayPkgName = "com.eg.android.AlipayGphone";
        try {
            return context.getPackageManager().getPackageInfo(aliPayPkgName, 0) != null;
        } catch (Exception e) {
            return false;
        }
    }

    // 检查是否存在指定包名的app
    public static boolean checkAppInstalled(Context context, String pkgName) {
        // Null or empty names are rejected before the package list is fetched. Unlike the two
        // checks above, this scans the full list from getInstalledPackages and compares names
        // exactly.
        if (pkgName == null || pkgName.isEmpty())
            return false;
        PackageManager packageManager = context.getPackageManager();
        List<PackageInfo> info = packageManager.getInstalledPackages(0);
        if (info == null || info.isEmpty())
            return false;
        for (int i = 0; i < info.size(); i++) {
            if (pkgName.equals(info.get(i).packageName)) {
                return true;
            }
        }
        return false;
    }

    // 获取当前手机设备信息
    public static String getDeviceInfo(Activity activity) {
        try {
            JSONObject json = new JSONObject();
            // Android's JSONObject.put removes the key when the value is null, so a null
            // identifier, such as a MAC address that was never found, simply leaves its key out.
            json.put("imei", getDeviceId(activity));
            json.put("ram", getTotalRAM(activity));
            json.put("hardware_serial_number", getSerial());
            json.put("phone_model", getModelName()); //手机型号名称
            json.put("manufacturer", getManufacturerName());//生产厂商名称
            json.put("android_edition", getDeviceVersionName());//Android版本名
            json.put("imsi", getIMSI(activity));
            json.put("mac", getMacAddress());
            // This key holds the numeric API level; the release string is stored under
            // android_edition.
            json.put("version_name", Build.VERSION.SDK_INT);
            return json.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String getMacAddress() {
        // An empty result from the first lookup, including its failure case, triggers the scan of
        // all interfaces.
        String macStr = findMacAddressByLocalIpAddress();
        if (TextHelper.isNotEmpty(macStr)) {
            return macStr;
        }
        return getMachineHardwareAddress();
    }

    private static String getMachineHardwareAddress() {
        String strMacAddr = null;
        try {
            Enumeration<NetworkInterface> interfaceEnumeration = NetworkInterface.getNetworkInterfaces();
            while (interfaceEnumeration.hasMoreElements()) {
                NetworkInterface anInterface = interfaceEnumeration.nextElement();
                byte[] arrayOfByte = anInterface.getHardwareAddress();
                // Interfaces without a hardware address yield null and the scan moves on, so the
                // first formatted address wins. If none is found the method returns null rather
                // than empty text.
                strMacAddr = convertAddressToString(arrayOfByte);
                if (strMacAddr != null)
                    break;
            }

        } catch (NullPointerException | SocketException e) {
            e.printStackTrace();
            return "";
        }
        return strMacAddr;
    }

    private static String convertAddressToString(byte[] addr) {
        if (addr == null || addr.length == 0)
            return null;
        StringBuilder stringBuilder = new StringBuilder();
        for (byte b : addr) {
            // %02X on a Byte adds 256 to negative values, so each byte prints as two upper-case
            // hex digits. {0x00, 0x1A, (byte) 0xFF} becomes "00:1A:FF" once the trailing colon is
            // removed.
            stringBuilder.append(String.format("%02X:", b));
        }
        if (stringBuilder.length() > 0)
            stringBuilder.deleteCharAt(stringBuilder.length() - 1);
        return stringBuilder.toString();
    }

    private static String findMacAddressByLocalIpAddress() {
        try {
            InetAddress address = getLocalIpAddress();
            // A null address from getLocalIpAddress, or an interface with no hardware address,
            // raises NullPointerException, which the catch maps to empty text.
            byte[] bytes = NetworkInterface.getByInetAddress(address).getHardwareAddress();
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < bytes.length; i++) {
                if (i != 0) {
                    builder.append(':');
                }
                String str = Integer.toHexString(bytes[i] & 0xFF);
                // Adding the int 0 to the string is concatenation, so the hex digit "a" is padded
                // to "0a" before the whole result is upper-cased.
                builder.append(str.length() == 1 ? 0 + str : str);
            }
            return builder.toString().toUpperCase();
        } catch (NullPointerException | SocketException e) {
            return "";
        }
    }

    private static InetAddress getLocalIpAddress() {
        InetAddress anInetAddress = null;
        try {
            Enumeration<NetworkInterface> mNetworkInterfaces = NetworkInterface.getNetworkInterfaces();
            while (mNetworkInterfaces.hasMoreElements()) {
                NetworkInterface thisNet = mNetworkInterfaces.nextElement();
                Enumeration<InetAddress> mInetAddresses = thisNet.getInetAddresses();
                while (mInetAddresses.hasMoreElements()) {
                    anInetAddress = mInetAddresses.nextElement();
                    // Address text containing a colon is IPv6, so only a non-loopback IPv4 address
                    // ends the inner loop. Any other candidate is reset to null so that the outer
                    // loop keeps searching.
                    if (!anInetAddress.isLoopbackAddress() && !Objects.requireNonNull(anInetAddress.getHostAddress()).contains(":")) {
                        break;
                    } else {
                        anInetAddress = null;
                    }
                }
                if (anInetAddress != null) {
                    break;
                }
            }
        } catch (NullPointerException | SocketException pEx) {
            pEx.printStackTrace();
        }
        // Null is returned when no interface has such an address or when enumeration fails.
        return anInetAddress;
    }

    // 获取IMSI
    public static String getIMSI(Activity activity) {
        try {
            TelephonyManager tm = (TelephonyManager) activity.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
            // Missing permission, a missing telephony service or a null subscriber id all end in
            // the catch and give empty text.
            String imsi = tm.getSubscriberId();
            if (imsi.equals(Build.UNKNOWN))
                return "";
            return imsi;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Android版本名
     */
    public static String getDeviceVersionName() {
        try {
            String version = Build.VERSION.RELEASE;
            if (version.equals(Build.UNKNOWN))
                return "";
            return version;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 获取生产厂商名称
     */
    public static String getManufacturerName() {
        return Build.MANUFACTURER;
    }

    /**
     * 获取手机型号名称
     */
    public static String getModelName() {
        return Build.MODEL;
    }

    // 获取手机硬件序列号
    public static String getSerial() {
        try {
            String serial = Build.SERIAL;
            // From API 26 the serial comes from Build.getSerial, which throws SecurityException
            // without phone-state permission. The catch turns that into empty text, as the UNKNOWN
            // placeholder check does.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                serial = Build.getSerial();
            }
            if (serial.equals(Build.UNKNOWN))
                return "";
            return serial;
        } catch (Exception e) {
            return "";
        }
    }

    // 运行内存
    public static String getTotalRAM(Activity activity) {
        //系统剩余内存:<获得系统可用内存，保存在MemoryInfo对象上>
        Context context = activity.getApplication();
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // getMemoryInfo fills the MemoryInfo in place. formatFileSize then renders both byte
        // counts in human-readable units, available first and total second.
        activityManager.getMemoryInfo(memory);
        long availSize = memory.availMem;
        long totalSize = memory.totalMem;
        return "可用/总共：" + Formatter.formatFileSize(context, availSize) + "/" + Formatter.formatFileSize(context, totalSize);
    }

    //获取设备id
    public static String getDeviceId(Activity activity) {
        Context context = activity.getApplication();
        // A fresh random UUID is the default, so any call that cannot read a hardware id returns a
        // different value each time.
        String deviceId = UUID.randomUUID().toString();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // On API 23 and later, lacking READ_PHONE_STATE returns the UUID before
            // TelephonyManager is touched.
            if (!PermissionHelper.hasPermissions(context, Manifest.permission.READ_PHONE_STATE)) {
                return deviceId;
            }
        }
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                // From API 28 the secure ANDROID_ID is used instead of phone identifiers. It is
                // reached only when the permission check above has passed.
                deviceId = Settings.Secure.getString(
                        context.getContentResolver(),
                        Settings.Secure.ANDROID_ID);


            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // API 26 and 27 use getImei and older versions use getDeviceId. Any exception
                    // leaves the UUID in place.
                    deviceId = tm.getImei();
                } else {
                    deviceId = tm.getDeviceId();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return deviceId;

    }
}
