/*
 * Builds the plain JSON body of a stat report. It fills {#data.*#} fields (did, v, service, pv)
 * from this request's data map, then {#dev.*#} fields from the DeviceInfo singleton. Unlike the ad
 * request, the body is returned unencrypted and the template is already closed.
 */
package com.jallatix.manager.request;

import com.jallatix.manager.RequestBase;
import com.jallatix.manager.device.DeviceInfo;

public final class StatRequest extends RequestBase
{
    /**
     * did, pv, ns, pf, uidt and midt are unquoted, so they must fill with numbers for the body to
     * be valid JSON.
     */
    public static String statTemplate = "{\"uid\":\"{#dev.d_uid#}\",\"ns\":{#dev.nws#},\"country\":\"{#dev.country#}\",\"os_ver\":\"{#dev.osv#}\","
	    + "\"mt\":\"{#dev.mt#}\",\"did\":{#data.did#},\"pid\":\"{#dev.pid#}\",\"sdk_ver\":\"{#dev.sdkv#}\","
	    + "\"pcn\":\"{#dev.cn#}\",\"v\":\"{#data.v#}\",\"pf\":{#dev.pf#}," + "\"uidt\":{#dev.uidt#},\"service\":\"{#data.service#}\","
	    + "\"pv\":{#data.pv#},\"mid\":\"{#dev.d_mid#}\",\"midt\":{#dev.midt#}}";

    @Override
    protected final void onSetup()
    {
	super.onSetup();
    }

    public final String buildBody()
    {
	String data = RequestBase.fillTemplate(StatRequest.statTemplate, "data", getData(), false);
	String body = RequestBase.fillTemplate(data, "dev", DeviceInfo.getInstance().getInfo(), false);
	return body;
    }
}
