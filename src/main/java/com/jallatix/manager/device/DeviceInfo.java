/*
 * Collects screen, OS, locale, carrier, network, Wi-Fi and identifier values, plus fixed SDK
 * constants, into a map. getInfo builds this map anew on each call. It reads the context from
 * AppContext, which must be set first, and the pid from ConfigStore, so a newly saved pid appears
 * in the next call. The singleton holds no state of its own, and getEncryptKey reads the static
 * key table by index.
 */
package com.jallatix.manager.device;

import android.content.Context;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.jallatix.base.app.AppContext;
import com.jallatix.manager.request.ConfigStore;

import java.io.File;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public final class DeviceInfo
{
    // SDK自身的代码
    private static final int PLATFORM = 1;
    private static final String SDK_VERSION = "2.0.0";
    private static final int CLIENT_TYPE = 1;
    private static final int AD_SOURCE_TYPE = 1;
    private static final int UID_TYPE = 1;
    private static final int MID_TYPE = 2;
    private static final String CHANNEL = "jallatix";
    private static final String[] ENCRYPT_KEYS = { "Jt8eF1dBh5Oc5zTo", "Vb4eV7bBe7Hw0zWa" };

    private static final DeviceInfo instance = new DeviceInfo();

    private DeviceInfo()
    {
    }

    public static DeviceInfo getInstance()
    {
	return DeviceInfo.instance;
    }

    public static String getEncryptKey(int index)
    {
	// Only indices 0 and 1 exist; any other index throws ArrayIndexOutOfBoundsException.
	return DeviceInfo.ENCRYPT_KEYS[index];
    }

    // 每次读取, 以便包含最新保存的pid
    public final Map<String, Object> getInfo()
    {
	Context context = AppContext.getContext();
	// A new map is made on each call, so a caller can add or change entries without affecting
	// later snapshots.
	HashMap<String, Object> info = new HashMap<String, Object>();
	DisplayMetrics metrics = context.getResources().getDisplayMetrics();
	info.put("sw", metrics.widthPixels);
	info.put("sh", metrics.heightPixels);
	info.put("density", metrics.densityDpi);
	// hor is "1" only in landscape; portrait and undefined orientations both give "0".
	boolean landscape = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
	info.put("hor", landscape ? "1" : "0");
	info.put("aid", Build.VERSION.SDK_INT);
	info.put("osv", Build.VERSION.RELEASE);
	info.put("devt", Build.MODEL);
	info.put("mt", Build.MANUFACTURER);
	// ijb is 1 when an su binary exists at either of the two checked paths, and 0 otherwise.
	info.put("ijb", new File("/system/bin/su").exists() || new File("/system/xbin/su").exists() ? 1 : 0);
	Locale locale = Locale.getDefault();
	info.put("language", locale.getLanguage());
	info.put("country", locale.getCountry());
	info.put("loc", locale.toString());
	TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	info.put("opers", DeviceInfo.orEmpty(telephony.getNetworkOperatorName()));
	String operator = telephony.getNetworkOperator();
	// oid is the MCC+MNC as a number, for example "310260" gives 310260; a null, empty or
	// non-digit value gives 0.
	info.put("oid", operator != null && operator.matches("\\d+") ? Integer.parseInt(operator) : 0);
	// 不申请位置权限, 没有基站信息
	info.put("cid", "");
	NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
	// nws is the ConnectivityManager network type, or -1 when there is no active network.
	info.put("nws", network == null ? -1 : network.getType());
	WifiInfo wifi = ((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).getConnectionInfo();
	// SSID带引号, 去掉以免破坏JSON
	info.put("d_ssid", wifi == null ? "" : DeviceInfo.orEmpty(wifi.getSSID()).replace("\"", ""));
	// Each Wi-Fi field falls back to an empty string when there is no connection info or the value
	// is null.
	info.put("d_bssid", wifi == null ? "" : DeviceInfo.orEmpty(wifi.getBSSID()));
	info.put("d_mid", wifi == null ? "" : DeviceInfo.orEmpty(wifi.getMacAddress()));
	info.put("midt", DeviceInfo.MID_TYPE);
	info.put("d_uid", DeviceInfo.orEmpty(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID)));
	info.put("uidt", DeviceInfo.UID_TYPE);
	info.put("appn", context.getPackageName());
	String pid = ConfigStore.getPid(context);
	info.put("pid", pid);
	// pid即服务器给的应用key
	info.put("appkey", pid);
	info.put("cn", DeviceInfo.CHANNEL);
	info.put("pf", DeviceInfo.PLATFORM);
	info.put("sdkv", DeviceInfo.SDK_VERSION);
	info.put("clientt", DeviceInfo.CLIENT_TYPE);
	info.put("astype", DeviceInfo.AD_SOURCE_TYPE);
	return info;
    }

    private static String orEmpty(String value)
    {
	return value == null ? "" : value;
    }
}
