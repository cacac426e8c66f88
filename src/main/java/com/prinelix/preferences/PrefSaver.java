/*
 * Wraps the "prefsaver" SharedPreferences file as a process-wide singleton that stores values by
 * PrefKey. init must run before getInstance, which otherwise throws; calling init again replaces
 * the instance. load and save dispatch on the key's type, lists are stored as one joined string,
 * and booleans as TriState names. Every write commits at once on the shared editor.
 */
package com.prinelix.preferences;

import android.content.Context;
import android.content.SharedPreferences;

import com.prinelix.ai.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PrefSaver
{
    private static PrefSaver instance = null;
    /**
     * Lists are joined and split on this one character (code 29), so list items must not contain
     * it or they will split into extra items on load.
     */
    private static final String separator = String.valueOf((char) 29);
    private SharedPreferences prefs = null;
    /**
     * One editor is kept for all writes and committed after each put, so each save is written
     * before the call returns.
     */
    private SharedPreferences.Editor editor = null;

    private PrefSaver(final Context context)
    {
        prefs = context.getSharedPreferences("prefsaver", Context.MODE_PRIVATE);
        editor = prefs.edit();
        Logger.getInstance().info("Getting the preference file. It has "+prefs.getAll().keySet().size()+" keys.");
        Logger.getInstance().info("sharedPref.contains(key) ='"+prefs.contains(PrefKeys.selectedLang.getName())+"'");
    }

    public static PrefSaver getInstance()
    {
        if (instance == null)
        {
            throw new RuntimeException("Null instance. Call PrefSaver.init() first.");
        }

        return instance;
    }

    public static void init(final Context context)
    {
        instance = new PrefSaver(context);
    }

    public Object load(final PrefKey item)
    {
        Object result = null;

        // Missing keys give "" for strings and 0 for numbers. A missing TriState key reads as the
        // NOTSET name and so returns NOT_SET_VALUE. PrefList and any other type throw.
        if (item.getType().equals(String.class))
            result = prefs.getString(item.getName(), "");
        else if (item.getType().equals(Integer.class))
            result = prefs.getInt(item.getName(), 0);
        else if (item.getType().equals(Long.class))
            result = prefs.getLong(item.getName(), 0);
        else if (item.getType().equals(Float.class))
            result = prefs.getFloat(item.getName(), 0);
        else if (item.getType().equals(TriState.class))
            result = TriState.fromString(prefs.getString(item.getName(), TriState.NOT_SET_VALUE.toString()));
        else
            throw new RuntimeException("Load unsupported pref type: "+item.getType()+" for variable "+item.getName());

        return result;
    }

    public void save(final PrefKey item, final Object value)
    {
        // The value must be the boxed type the key names, or the cast throws ClassCastException.
        // TriState and PrefList keys throw here and need saveBool or saveList.
        if (item.getType().equals(String.class))
            editor.putString(item.getName(), (String)value);
        else if (item.getType().equals(Integer.class))
            editor.putInt(item.getName(), (Integer)value);
        else if (item.getType().equals(Long.class))
            editor.putLong(item.getName(), (Long)value);
        else if (item.getType().equals(Float.class))
            editor.putFloat(item.getName(), (Float)value);
        else
            throw new RuntimeException("Save unsupported pref type: "+item.getType()+" for variable "+item.getName());

        editor.commit();
    }

    public void saveList(final PrefKey pref, final List<String> list)
    {
        // Items are joined with the separator only between them, so ["a", "b"] is stored as a,
        // separator, b. An empty list is stored as "".
        String values = "";

        for (int i = 0; i < list.size(); i++)
        {
            if (i != 0)
                values += separator;

            values += list.get(i);
        }

        editor.putString(pref.getName(), values);
        editor.commit();
    }

    public void saveBool(final PrefKey pref, final boolean value)
    {
        // Stored as "TRUE" or "FALSE", which load turns back into the shared TriState constants.
        editor.putString(pref.getName(), TriState.fromBoolean(value).toString());
        editor.commit();
    }

    public List<String> loadList(final PrefKey pref)
    {
        final String values = prefs.getString(pref.getName(), "");
        final List<String> result = new ArrayList<String>();

        // An empty stored string gives an empty list, so a list holding one empty item loads back
        // empty. split also drops trailing empty items.
        if (values != null && values.length() > 0)
            result.addAll(Arrays.asList(values.split(separator)));

        return result;
    }
}
