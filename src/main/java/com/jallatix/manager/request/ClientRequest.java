/*
 * Builds a small JSON body whose c field comes from the data map, set to "mobi" in onSetup, and
 * whose key field comes from the device pid.
 */
package com.jallatix.manager.request;

import com.jallatix.manager.RequestBase;
import com.jallatix.manager.device.DeviceInfo;

public final class ClientRequest extends RequestBase
{
    public static String template = "{\"c\":\"{#data.c#}\",\"key\":\"{#dev.pid#}\"}";
    public static String clientType = "mobi";

    @Override
    protected final void onSetup()
    {
	super.onSetup();
	// buildBody reads c from the data map, so this value is present only after onSetup has run.
	super.setData("c", ClientRequest.clientType);
    }

    public final String buildBody()
    {
	String data = RequestBase.fillTemplate(ClientRequest.template, "data", getData(), false);
	String body = RequestBase.fillTemplate(data, "dev", DeviceInfo.getInstance().getInfo(), false);
	return body;

    }
}
