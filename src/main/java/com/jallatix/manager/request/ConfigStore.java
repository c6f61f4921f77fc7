/*
 * Reads settings from a JSON config kept as a string under "config" in the "JallaTix"
 * SharedPreferences, alongside plain pid and auditkey strings. Each getter re-reads and re-parses
 * the stored JSON, so the next call sees a saveConfig. Failed lookups return sentinels: -1 for
 * top-level ints and booleans, -1000 for per-slot ints. Public getters map each sentinel to a
 * default, and slot settings live under slots.<name>.
 */
package com.jallatix.manager.request;

import android.content.Context;
import android.text.TextUtils;

import com.jallatix.base.app.AppContext;

import org.json.JSONException;
import org.json.JSONObject;

public final class ConfigStore
{
    private static final JSONObject defaults = new JSONObject();

    public static boolean isBsaEnabled()
    {
	int bsa = ConfigStore.getBooleanOption("bsa");
	// Only a stored true gives true; a missing, unparsable or false value gives false.
	return bsa == -1 ? false : bsa == 0 ? false : true;
    }

    public static int getTrackOn()
    {
	int trackOn = ConfigStore.getIntOption("track_on");
	// The -1 sentinel becomes the default 1, so a stored -1 cannot be told apart from a missing
	// value.
	return trackOn == -1 ? 1 : trackOn;
    }

    public static int getIso()
    {
	int autoShowIso = ConfigStore.getIntOption("iso");
	return autoShowIso == -1 ? 1 : autoShowIso;
    }

    public static int getCallType()
    {
	int callType = ConfigStore.getIntOption("calltype");
	return callType == -1 ? 1 : callType;
    }

    public static int getJumpDetail()
    {
	int jumpDetail = ConfigStore.getIntOption("JumpDetail");
	// Unlike the neighbouring getters, a missing JumpDetail defaults to 0.
	return jumpDetail == -1 ? 0 : jumpDetail;
    }

    public static boolean isSecondConfirmRequired(Context context)
    {
	// With the switch off, confirmation is always required. With it on, only a stored
	// secondconfirm of 1 requires it; for example 0, 2 or a missing value give false.
	if (ConfigStore.isSwitchEnabled(context))
	{
	    int secondConfirm = ConfigStore.getIntOption("secondconfirm");
	    return secondConfirm == -1 ? false : secondConfirm == 1 ? true : false;
	}
	else
	    return true;
    }

    public static boolean isSwitchEnabled(Context context)
    {
	// With no audit key the switch counts as on. With a key, values 0 and 2 are on, while 1, other
	// numbers and -1 (no config) are off. getSwitchValue is read up to three times here.
	if (!TextUtils.isEmpty(getAuditKey(context)))
	{
	    return getSwitchValue(context) == -1 ? false : getSwitchValue(context) == 0 ? true : getSwitchValue(context) == 2 ? true
		    : false;
	}
	else
	    return true;
    }

    public static boolean isAdSwitchOn(String auditName)
    {
	int adSwitch = ConfigStore.getSlotBoolean(auditName, "adswitch");
	// A missing or unreadable adswitch defaults to on; only a stored false turns it off.
	return adSwitch == -1 ? true : adSwitch == 0 ? false : true;
    }

    private static int getSwitchValue(Context context)
    {
	// -1 失败
	int switchValue = -1;
	JSONObject config = ConfigStore.readConfig();
	if (config != null)
	{
	    // Set to 0 before the lookup, so a config that exists but lacks the switch object or the
	    // audit key entry yields 0, which isSwitchEnabled treats as on.
	    switchValue = 0;
	    try
	    {
		switchValue = Integer.parseInt(config.getJSONObject("switch").getString(ConfigStore.getAuditKey(context)));
	    }
	    catch (JSONException e)
	    {
	    }

	}
	return switchValue;
    }

    private static JSONObject readConfig()
    {
	try
	{
	    String config = "";
	    // Without an app context the config stays empty and null is returned, the same result as
	    // nothing having been saved.
	    if (AppContext.getContext() != null)
	    {
		config = AppContext.getContext().getSharedPreferences("JallaTix", Context.MODE_PRIVATE).getString("config", "");
	    }
	    if (!TextUtils.isEmpty(config))
	    {
		// Malformed JSON is caught below and also yields null.
		return new JSONObject(config);
	    }
	}
	catch (JSONException e)
	{
	    e.printStackTrace();
	}
	return null;
    }

    private static int getIntOption(String name)
    {
	// -1 失败
	int intOption = -1;
	JSONObject config = ConfigStore.readConfig();
	if (config != null)
	{
	    try
	    {
		// org.json's getInt also accepts numeric strings and doubles, truncating the latter.
		intOption = config.getInt(name);
	    }
	    catch (JSONException e)
	    {
	    }
	}
	return intOption;
    }

    public static int getSlotValue(String slotName, String attrName)
    {
	// -1000 失败
	int slotValue = -1000;
	JSONObject config = ConfigStore.readConfig();
	if (config != null)
	{
	    try
	    {
		// A missing level (slots, the named slot, or the attribute) throws JSONException and
		// leaves -1000.
		slotValue = config.getJSONObject("slots").getJSONObject(slotName).getInt(attrName);
	    }
	    catch (JSONException e)
	    {
	    }
	}
	return slotValue;
    }

    private static int getSlotBoolean(String slotName, String attrName)
    {
	// -1 失败　
	int slotBoolean = -1;
	JSONObject config = ConfigStore.readConfig();
	if (config != null)
	{
	    try
	    {
		// org.json's getBoolean also accepts the strings "true" and "false"; the result is mapped
		// to 1 or 0.
		slotBoolean = config.getJSONObject("slots").getJSONObject(slotName).getBoolean(attrName) ? 1 : 0;
	    }
	    catch (JSONException e)
	    {
	    }
	}
	return slotBoolean;
    }

    private static int getBooleanOption(String option)
    {
	// -1 失败
	int booleanOption = -1;
	JSONObject config = ConfigStore.readConfig();
	if (config != null)
	{
	    try
	    {
		booleanOption = config.getBoolean(option) ? 1 : 0;
	    }
	    catch (JSONException e)
	    {
	    }
	}
	return booleanOption;
    }

    public static void saveConfig(Context context, String config)
    {
	// commit writes synchronously; its success result is ignored here.
	context.getSharedPreferences("JallaTix", Context.MODE_PRIVATE).edit().putString("config", config).commit();
    }

    public static void savePid(Context context, String pid)
    {
	context.getSharedPreferences("JallaTix", Context.MODE_PRIVATE).edit().putString("pid", pid).commit();
    }

    public static String getPid(Context context)
    {
	return context.getSharedPreferences("JallaTix", Context.MODE_PRIVATE).getString("pid", "");
    }

    public static String getAuditKey(Context context)
    {
	return context.getSharedPreferences("JallaTix", Context.MODE_PRIVATE).getString("auditkey", "");
    }

    public static void saveAuditKey(Context context, String auditKey)
    {
	context.getSharedPreferences("JallaTix", Context.MODE_PRIVATE).edit().putString("auditkey", auditKey).commit();
    }

    // 广告动画
    public static int getAdAnimation(String auditName)
    {
	int slotValue = ConfigStore.getSlotValue(auditName, "adanimation");
	// Defaults when missing: adanimation 1, intervaltime 20, intervalswitchtype 0.
	return slotValue == -1000 ? 1 : slotValue;
    }

    public static int getIntervalTime(String auditName)
    {
	int slotValue = ConfigStore.getSlotValue(auditName, "intervaltime");
	return slotValue == -1000 ? 20 : slotValue;
    }

    public static int getIntervalSwitchType(String auditName)
    {
	int slotValue = ConfigStore.getSlotValue(auditName, "intervalswitchtype");
	return slotValue == -1000 ? 0 : slotValue;
    }
}
