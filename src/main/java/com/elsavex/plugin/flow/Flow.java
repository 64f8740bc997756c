/*
 * Process-wide registry that maps action strings to Activity classes. startActivity looks up the
 * class for an action, builds an Intent, copies the String and primitive entries of an optional
 * Bundle into extras and launches it. The single instance is created eagerly and reached through
 * me(), so a registration made anywhere is seen by every later caller.
 */
package com.elsavex.plugin.flow;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class Flow {
    static Flow inst = new Flow();

    public static Flow me() {
        return inst;
    }

    private Flow() {
    }

    /**
     * Insertion-ordered; registering an action again replaces its class.
     */
    Map<String, Class<? extends Activity>> intentions = new LinkedHashMap<>();

    public void registerActivity(String action, Class<? extends Activity> page) {
        intentions.put(action, page);
    }

    public void startActivity(Context target, String action) {
        startActivity(target, action, null);
    }

    public void startActivity(Context target, String action, Bundle args) {
        Class<? extends Activity> activity = intentions.get(action);
        Intent intent = new Intent(target, activity);
        if (args != null) {
            Iterator<String> iterator = args.keySet().iterator();
            while (iterator.hasNext()) {
                String key = iterator.next();
                Object value = args.get(key);
                // Each value is read again with the typed getter that matches its runtime class.
                // Any other type, such as a Parcelable or an array, stops the launch with a
                // RuntimeException that names the class.
                if (value instanceof String) {
                    intent.putExtra(key, args.getString(key));
                } else if (value instanceof Integer) {
                    intent.putExtra(key, args.getInt(key));
                } else if (value instanceof Long) {
                    intent.putExtra(key, args.getLong(key));
                } else if (value instanceof Short) {
                    intent.putExtra(key, args.getShort(key));
                } else if (value instanceof Float) {
                    intent.putExtra(key, args.getFloat(key));
                } else if (value instanceof Double) {
                    intent.putExtra(key, args.getDouble(key));
                } else if (value instanceof Byte) {
                    intent.putExtra(key, args.getByte(key));
                } else if (value instanceof Character) {
                    intent.putExtra(key, args.getChar(key));
                } else if (value instanceof Boolean) {
                    intent.putExtra(key, args.getBoolean(key));
                } else {
                    throw new RuntimeException(value.getClass().getSimpleName() + "-> value type not supported");
                }
            }
        }
        target.startActivity(intent);
    }


}
