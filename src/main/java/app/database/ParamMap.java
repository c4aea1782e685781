/*
 * Holds a preset's fields beside a sorted string map and converts that map to and from one
 * URL-style text. setValues and decode both replace the whole map rather than merge into it. The
 * typed getters parse the stored text again on each call, and toString includes a fresh encoding.
 */
package app.database;

import android.net.Uri;

import java.util.Map;
import java.util.TreeMap;

/**
 * One PRESET row: its id, name and time, and named string values. encode() is deterministic
 * (sorted keys, each key and value escaped), so equal values give equal strings, and decode()
 * restores them exactly.
 */
public class ParamMap
{
    public long id;
    public String name;
    public long time;

    private final TreeMap<String, String> values = new TreeMap<String, String>();

    /**
     * Clears first, so keys missing from map are dropped; a null map throws from putAll after the
     * map is already empty.
     */
    public void setValues(Map map)
    {
        values.clear();
        values.putAll(map);
    }

    /**
     * Example: {"Angle"="0.0", "InitialPosition"="1,4"} gives "Angle=0.0&InitialPosition=1%2C4".
     */
    public String encode()
    {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : values.entrySet())
        {
            if (sb.length() > 0)
                sb.append("&");
            // Uri.encode escapes '&' and '=' inside keys and values, so the separators stay
            // unambiguous; for example, the value "a&b" is written as "a%26b".
            sb.append(Uri.encode(entry.getKey())).append("=").append(Uri.encode(entry.getValue()));
        }
        return sb.toString();
    }

    public void decode(String data)
    {
        values.clear();
        // An empty string splits into one empty piece, which has no '=' and is skipped, so it
        // decodes to an empty map.
        for (String pair : data.split("&"))
        {
            int p = pair.indexOf('=');
            // Splits at the first '=' only, which is enough because encode never leaves a raw '='
            // inside a key or value.
            if (p >= 0)
                values.put(Uri.decode(pair.substring(0, p)), Uri.decode(pair.substring(p + 1)));
        }
    }

    public String getString(String key, String defaultValue)
    {
        // A key present with a null value, possible only through setValues, returns null rather
        // than defaultValue.
        return values.containsKey(key) ? values.get(key) : defaultValue;
    }

    /**
     * The typed getters return defaultValue when the key is missing or its value does not parse.
     */
    public int getInt(String key, int defaultValue)
    {
        try
        {
            return Integer.parseInt(values.get(key));
        }
        catch (Exception e)
        {
            return defaultValue;
        }
    }

    public float getFloat(String key, float defaultValue)
    {
        try
        {
            // Float.parseFloat(null) throws NullPointerException, which the catch also turns into
            // the default.
            return Float.parseFloat(values.get(key));
        }
        catch (Exception e)
        {
            return defaultValue;
        }
    }

    /**
     * Stored as "1"/"0"; any integer above 0 is true, as in AppDatabase.getConfigBoolean.
     */
    public boolean getBoolean(String key, boolean defaultValue)
    {
        try
        {
            // A value such as "1.0" does not parse as an int, so it yields defaultValue, not true.
            return Integer.parseInt(values.get(key)) > 0;
        }
        catch (Exception e)
        {
            return defaultValue;
        }
    }

    @Override
    public String toString()
    {
        return "ID=" + id + ",NAME=" + name + ",DATA=" + encode() + ",TIME=" + time;
    }
}
