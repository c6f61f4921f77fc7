/*
 * Robolectric tests of the three request builders, run against the test application with pid
 * "pub-1" saved. An ad request is built into an envelope whose data field is AES-encrypted JSON.
 * body() checks the envelope and decrypts it with key 0. Each test then reads fields filled from
 * request data, device info, config and an extra JSON fragment. Client and stat bodies are plain
 * JSON and are checked directly.
 */
package com.jallatix.manager.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Build;
import android.util.Base64;

import com.jallatix.base.app.AppContext;
import com.jallatix.manager.device.DeviceInfo;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RequestsTest
{
    private Context context;

    @Before
    public void setUp()
    {
	context = RuntimeEnvironment.getApplication();
	AppContext.setContext(context);
	ConfigStore.savePid(context, "pub-1");
    }

    /** An ad request with every data field that the template reads, but w and h. */
    private static AdRequest adRequest()
    {
	AdRequest request = new AdRequest();
	for (String key : new String[] { "so", "dist", "admc", "cot", "actionType", "cache", "tag" })
	{
	    request.setData(key, 1);
	}
	for (String key : new String[] { "sltken", "fmt", "nst" })
	{
	    request.setData(key, "banner");
	}
	return request;
    }

    /** Checks the envelope and gives its data, decrypted and parsed. */
    private static JSONObject body(String envelope) throws Exception
    {
	JSONObject outer = new JSONObject(envelope);
	assertEquals(18, outer.getInt("pv"));
	assertEquals(1, outer.getInt("enc_index"));
	Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
	cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(DeviceInfo.getEncryptKey(0).getBytes("UTF-8"), "AES"));
	// Decoding with Base64.DEFAULT accepts input with or without line breaks.
	return new JSONObject(new String(cipher.doFinal(Base64.decode(outer.getString("data"), Base64.DEFAULT)), "UTF-8"));
    }

    @Test
    public void adRequestEncryptsTheTemplateFilledFromDataDeviceAndExtras() throws Exception
    {
	AdRequest request = adRequest();
	request.setData("w", 320);
	request.setData("h", 50);
	// The extra argument is a JSON fragment that begins with a comma, so kw2 ends up as a
	// top-level key of the body.
	JSONObject body = body(request.buildAdRequest(",\"kw2\":\"tetris\""));
	assertEquals("banner", body.getString("sltkn"));
	assertEquals(1, body.getInt("at"));
	assertEquals(320, body.getInt("w"));
	assertEquals(50, body.getInt("h"));
	assertEquals("tetris", body.getString("kw2"));
	assertEquals("com.zentetia.tetris", body.getString("appn"));
	assertEquals("pub-1", body.getString("pid"));
	assertEquals(Build.VERSION.RELEASE, body.getString("osv"));
	// dpiw is expected to equal the screen width in pixels from the display metrics.
	assertEquals(context.getResources().getDisplayMetrics().widthPixels, body.getInt("dpiw"));
	// is_enterprise is 0 while the audit switch is on, which holds when no audit config has been
	// saved.
	assertEquals(0, body.getInt("is_enterprise"));
    }

    @Test
    public void adRequestAddsTheWidthOrHeightPartThatItHas() throws Exception
    {
	AdRequest onlyHeight = adRequest();
	onlyHeight.setData("h", 50);
	// A null or empty extras string adds no fields, and each size field appears only when its data
	// was set.
	JSONObject body = body(onlyHeight.buildAdRequest(null));
	assertEquals(50, body.getInt("h"));
	assertFalse(body.has("w"));

	AdRequest onlyWidth = adRequest();
	onlyWidth.setData("w", 320);
	body = body(onlyWidth.buildAdRequest(""));
	assertEquals(320, body.getInt("w"));
	assertFalse(body.has("h"));
    }

    @Test
    public void adRequestIsEnterpriseWhenTheAuditSwitchIsOff() throws Exception
    {
	// Audit key v1 mapped to "1" turns the switch off, which flips is_enterprise to 1.
	ConfigStore.saveAuditKey(context, "v1");
	ConfigStore.saveConfig(context, "{\"switch\":{\"v1\":\"1\"}}");
	AdRequest request = adRequest();
	request.setData("w", 320);
	assertEquals(1, body(request.buildAdRequest(null)).getInt("is_enterprise"));
    }

    @Test
    public void clientBodyCarriesThePidSavedLast()
    {
	// The client body holds only the fixed c field and the pid under key.
	assertEquals("{\"c\":\"mobi\",\"key\":\"pub-1\"}", new ClientRequest().buildBody());
	ClientRequest request = new ClientRequest();
	// The pid is read when the body is built, not when the request is constructed.
	ConfigStore.savePid(context, "pub-2");
	assertEquals("{\"c\":\"mobi\",\"key\":\"pub-2\"}", request.buildBody());
    }

    @Test
    public void statBodyIsJsonWithDeviceAndData() throws Exception
    {
	StatRequest request = new StatRequest();
	request.setData("did", 7);
	request.setData("v", "1.0");
	request.setData("service", "show");
	request.setData("pv", 18);
	// The stat body is unencrypted JSON that mixes the set data with device fields under their own
	// names, such as os_ver and mt.
	JSONObject body = new JSONObject(request.buildBody());
	assertEquals(7, body.getInt("did"));
	assertEquals("show", body.getString("service"));
	assertEquals("pub-1", body.getString("pid"));
	assertEquals(Build.VERSION.RELEASE, body.getString("os_ver"));
	assertEquals(Build.MANUFACTURER, body.getString("mt"));
	assertTrue(body.has("uid") && body.has("ns") && body.has("country") && body.has("mid"));
    }
}
