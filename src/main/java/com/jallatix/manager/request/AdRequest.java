/*
 * Builds the encrypted body of an ad request. buildAdRequest picks the JSON template and appends
 * the optional width and height fields and any caller extras. It fills {#data.*#} placeholders
 * from this request's data map, then {#dev.*#} placeholders from the DeviceInfo singleton, both
 * through RequestBase.fillTemplate. The filled JSON is encrypted and wrapped in an envelope
 * carrying pv and enc_index. If encryption fails the method returns null instead of the plain
 * text.
 */
package com.jallatix.manager.request;

import android.content.Context;
import android.text.TextUtils;

import com.jallatix.base.app.AppContext;
import com.jallatix.base.crypto.Encryptor;
import com.jallatix.manager.RequestBase;
import com.jallatix.manager.device.DeviceInfo;

public final class AdRequest extends RequestBase
{

    /**
     * The template has no closing brace, so size fields and extras can be appended before
     * closeBrace. Quoted placeholders take strings. Unquoted ones must fill with bare JSON numbers
     * or literals, or the result is not valid JSON.
     */
    public static String adTemplate = "{\"so\":{#data.so#}," + "\"astype\":{#dev.astype#}," + "\"dist\":{#data.dist#}," + "\"dpiw\":{#dev.sw#},"
	    + "\"dpih\":{#dev.sh#}," + "\"admc\":{#data.admc#}," + "\"aid\":{#dev.aid#}," + "\"sltkn\":\"{#data.sltken#}\","
	    + "\"cot\":{#data.cot#}," + "\"at\":{#data.actionType#}," + "\"fmt\":\"{#data.fmt#}\"," + "\"density\":{#dev.density#},"
	    + "\"ijb\":{#dev.ijb#}," + "\"osv\":\"{#dev.osv#}\"," + "\"devt\":\"{#dev.devt#}\"," + "\"opers\":\"{#dev.opers#}\","
	    + "\"loc\":\"{#dev.loc#}\"," + "\"uid\":\"{#dev.d_uid#}\"," + "\"uidt\":{#dev.uidt#}," + "\"mid\":\"{#dev.d_mid#}\","
	    + "\"midt\":{#dev.midt#}," + "\"pf\":{#dev.pf#}," + "\"sdkv\":\"{#dev.sdkv#}\"," + "\"appn\":\"{#dev.appn#}\","
	    + "\"appkey\":\"{#dev.appkey#}\"," + "\"language\":\"{#dev.language#}\"," + "\"cn\":\"{#dev.cn#}\"," + "\"oid\":{#dev.oid#},"
	    + "\"clientt\":{#dev.clientt#}," + "\"pid\":\"{#dev.pid#}\"," + "\"dfmt\":\"json\"," + "\"kw\":\"\"," + "\"cache\":{#data.cache#},"
	    + "\"hor\":\"{#dev.hor#}\"," + "\"nws\":{#dev.nws#}," + "\"ssid\":\"{#dev.d_ssid#}\"," + "\"bssid\":\"{#dev.d_bssid#}\","
	    + "\"cellid\":\"{#dev.cid#}\"," + "\"is_enterprise\":{#data.is_enterprise#}," + "\"tag\":{#data.tag#}," + "\"nst\":\"{#data.nst#}\","
	    + "\"js_ver\":\"2.0.0\"";
    /**
     * Each part starts with a comma because it follows the last field of the template.
     */
    public static String widthPart = ",\"w\":{#data.w#}";
    public static String heightPart = ",\"h\":{#data.h#}";
    public static String closeBrace = "}";

    @Override
    protected final void onSetup()
    {
	super.onSetup();
    }

    public final String buildAdRequest(String extras)
    {
	Context context = AppContext.getContext();
	// is_enterprise is the inverse of ConfigStore.isSwitchEnabled: 0 when the switch is on, 1
	// otherwise.
	setData("is_enterprise", ConfigStore.isSwitchEnabled(context) ? 0 : 1);
	String template = AdRequest.adTemplate;
	// With both h and w present, both parts are appended. With only h, just height is appended. In
	// every other case, including when neither key is present, the width field is appended.
	if (!getData().containsKey("h") || !getData().containsKey("w"))
	{
	    if (getData().containsKey("h"))
	    {
		template += AdRequest.heightPart;
	    }
	    else
	    {
		template += AdRequest.widthPart;
	    }
	}
	else
	{
	    template += AdRequest.heightPart;
	    template += AdRequest.widthPart;
	}
	// Extras are inserted verbatim before the closing brace, so they must begin with a comma and
	// hold valid JSON fields.
	if (!TextUtils.isEmpty(extras))
	{
	    template += extras;
	}
	template += AdRequest.closeBrace;
	// The data pass runs first and leaves {#dev.*#} placeholders for the second pass, which fills
	// them from device info.
	String data = RequestBase.fillTemplate(template, "data", getData(), false);
	String body = RequestBase.fillTemplate(data, "dev", DeviceInfo.getInstance().getInfo(), false);
	String request = null;
	try
	{
	    String encBody = Encryptor.encrypt(DeviceInfo.getEncryptKey(0), body);
	    // encBody is concatenated without escaping, so the envelope is valid JSON only if the
	    // encrypted text contains no characters that need JSON escaping.
	    request = "{\"pv\":18,\"enc_index\":1,\"data\":\"" + encBody + "\"}";
	}
	catch (Exception e)
	{
	    e.printStackTrace();
	    // 加密失败时返回null, 不发送明文
	    request = null;
	}
	return request;
    }
}
