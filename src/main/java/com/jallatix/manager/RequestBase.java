/*
 * Base for request objects. Subclasses fill a key-value map through setData, may set defaults in
 * onSetup, and turn a text template into a request by placeholder substitution through
 * fillTemplate.
 */
package com.jallatix.manager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public abstract class RequestBase
{
    private final HashMap<String, Object> data = new HashMap<String, Object>();

    protected RequestBase()
    {
	// This runs from the base constructor, before any subclass field initializers, so an override
	// must not rely on the subclass's own fields.
	onSetup();
    }

    protected void onSetup()
    {
    }

    public final void setData(String key, Object value)
    {
	this.data.put(key, value);
    }

    public final Map<String, Object> getData()
    {
	return this.data;
    }

    // 用values替换模板中的{#prefix.key#}, flag为true时对值进行URL编码
    public static String fillTemplate(String template, String prefix, Map<String, ?> values, boolean flag)
    {
	String result = template;
	for (Map.Entry<String, ?> entry : values.entrySet())
	{
	    String value = String.valueOf(entry.getValue());
	    if (flag)
	    {
		try
		{
		    value = URLEncoder.encode(value, "UTF-8");
		}
		catch (UnsupportedEncodingException e)
		{
		    e.printStackTrace();
		}
	    }
	    // Example: prefix "d", key "w" and value 320 turn {#d.w#} into 320. Placeholders with no
	    // matching key stay in the text, and a null value becomes "null".
	    result = result.replace("{#" + prefix + "." + entry.getKey() + "#}", value);
	}
	return result;
    }
}
