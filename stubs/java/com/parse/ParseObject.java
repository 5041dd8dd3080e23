// Stand-in for Parse: an object of a named class. A save stores a copy of its fields on the in-memory
// server (assigning an objectId on the first save); queries answer with fresh copies.
package com.parse;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class ParseObject
{
    // class name -> objectId -> saved fields, in the order first saved
    private static final Map<String, Map<String, Map<String, Object>>> server = new HashMap<String, Map<String, Map<String, Object>>>();
    private static int lastObjectId = 0;

    private final String className;
    private String objectId = null;
    final Map<String, Object> data = new HashMap<String, Object>();

    ParseObject(String className)
    {
        this.className = className;
    }

    public static ParseObject create(String className)
    {
        return new ParseObject(className);
    }

    static synchronized void clearServer()
    {
        server.clear();
    }

    static synchronized Map<String, Map<String, Object>> table(String className)
    {
        if (!server.containsKey(className))
            server.put(className, new LinkedHashMap<String, Map<String, Object>>());
        return server.get(className);
    }

    // A copy of a saved object, as the server answers it
    static <T extends ParseObject> T fromServer(T object, String objectId, Map<String, Object> fields)
    {
        ParseObject copy = object;
        copy.objectId = objectId;
        copy.data.putAll(fields);
        return object;
    }

    public String getObjectId()
    {
        return objectId;
    }

    public void put(String key, Object value)
    {
        data.put(key, value);
    }

    public void remove(String key)
    {
        data.remove(key);
    }

    public Object get(String key)
    {
        return data.get(key);
    }

    public String getString(String key)
    {
        Object value = data.get(key);
        return value instanceof String ? (String) value : null;
    }

    public Number getNumber(String key)
    {
        Object value = data.get(key);
        return value instanceof Number ? (Number) value : null;
    }

    public void saveInBackground()
    {
        saveInBackground(null);
    }

    public void saveInBackground(final SaveCallback callback)
    {
        synchronized (ParseObject.class)
        {
            if (objectId == null)
                objectId = String.valueOf(++lastObjectId);
            table(className).put(objectId, new HashMap<String, Object>(data));
        }
        if (callback != null)
        {
            Parse.runOnMainThread(new Runnable() {
                @Override
                public void run()
                {
                    callback.done(null);
                }
            });
        }
    }
}
