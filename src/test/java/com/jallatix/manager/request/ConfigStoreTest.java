/*
 * Robolectric tests of ConfigStore. Each test saves a JSON config string, then reads typed values
 * through the getters. They cover values taken from the config and the defaults for an empty,
 * incomplete or unparsable config. They also cover per-slot values under slots and the audit
 * switch chosen by the saved audit key.
 */
package com.jallatix.manager.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.jallatix.base.app.AppContext;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ConfigStoreTest
{
    private Context context;

    @Before
    public void setUp()
    {
	context = RuntimeEnvironment.getApplication();
	AppContext.setContext(context);
    }

    @Test
    public void answersFromTheSavedConfig()
    {
	ConfigStore.saveConfig(context, "{\"track_on\":0,\"iso\":2,\"calltype\":3,\"JumpDetail\":1,\"bsa\":true,\"slots\":{\"banner\":"
		+ "{\"adanimation\":0,\"intervaltime\":30,\"intervalswitchtype\":1,\"adswitch\":false}}}");
	assertEquals(0, ConfigStore.getTrackOn());
	assertEquals(2, ConfigStore.getIso());
	assertEquals(3, ConfigStore.getCallType());
	assertEquals(1, ConfigStore.getJumpDetail());
	assertTrue(ConfigStore.isBsaEnabled());
	assertEquals(0, ConfigStore.getAdAnimation("banner"));
	assertEquals(30, ConfigStore.getIntervalTime("banner"));
	assertEquals(1, ConfigStore.getIntervalSwitchType("banner"));
	assertFalse(ConfigStore.isAdSwitchOn("banner"));
	// A slot missing from slots falls back to the default interval of 20.
	assertEquals(20, ConfigStore.getIntervalTime("splash"));
    }

    @Test
    public void givesDefaultsWithoutConfigWithAMissingFieldAndWithBrokenJson()
    {
	// Each case must give the same defaults: track_on, iso and call type 1, jump detail 0, bsa
	// off, animation 1, interval 20, switch type 0 and ad switch on.
	for (String config : new String[] { "", "{}", "{not json" })
	{
	    ConfigStore.saveConfig(context, config);
	    assertEquals(1, ConfigStore.getTrackOn());
	    assertEquals(1, ConfigStore.getIso());
	    assertEquals(1, ConfigStore.getCallType());
	    assertEquals(0, ConfigStore.getJumpDetail());
	    assertFalse(ConfigStore.isBsaEnabled());
	    assertEquals(1, ConfigStore.getAdAnimation("banner"));
	    assertEquals(20, ConfigStore.getIntervalTime("banner"));
	    assertEquals(0, ConfigStore.getIntervalSwitchType("banner"));
	    assertTrue(ConfigStore.isAdSwitchOn("banner"));
	}
    }

    @Test
    public void auditSwitchFollowsTheAuditKeyAndItsValue()
    {
	ConfigStore.saveConfig(context, "{\"secondconfirm\":1,\"switch\":{\"v1\":\"1\",\"v2\":\"2\",\"v0\":\"0\"}}");
	// The switch reads as enabled before this test saves an audit key.
	assertTrue(ConfigStore.isSwitchEnabled(context));
	assertTrue(ConfigStore.isSecondConfirmRequired(context));

	ConfigStore.saveAuditKey(context, "v1");
	// The value mapped to the saved audit key decides the switch: "1" turns it off, while "2" and
	// "0" leave it on.
	assertFalse(ConfigStore.isSwitchEnabled(context));
	ConfigStore.saveAuditKey(context, "v2");
	assertTrue(ConfigStore.isSwitchEnabled(context));
	ConfigStore.saveAuditKey(context, "v0");
	assertTrue(ConfigStore.isSwitchEnabled(context));

	// A new config replaces the old one; key v0 now maps to "1", so the switch turns off.
	ConfigStore.saveConfig(context, "{\"switch\":{\"v0\":\"1\"}}");
	assertFalse(ConfigStore.isSwitchEnabled(context));
	assertTrue(ConfigStore.isSecondConfirmRequired(context));
	ConfigStore.saveConfig(context, "");
	// An empty config turns the switch off, but the audit key survives because saving a config
	// does not clear it.
	assertFalse(ConfigStore.isSwitchEnabled(context));
	assertEquals("v0", ConfigStore.getAuditKey(context));
    }
}
