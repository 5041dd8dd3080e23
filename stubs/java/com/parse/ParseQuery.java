// Stand-in for Parse: a query on the in-memory server. It filters, orders (by the named key, as
// given) and limits what was saved; the answer comes on the main thread.
package com.parse;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ParseQuery<T extends ParseObject>
{
    private final String className;
    // key -> the values it may have
    private final Map<String, Collection<?>> constraints = new LinkedHashMap<String, Collection<?>>();
    private String descendingKey = null;
    /**
     * There is no limit by default (-1); Parse's queries return at most 100 results when no limit
     * is set.
     */
    private int limit = -1;

    private ParseQuery(String className)
    {
        this.className = className;
    }

    public static <T extends ParseObject> ParseQuery<T> getQuery(String className)
    {
        return new ParseQuery<T>(className);
    }

    public ParseQuery<T> whereEqualTo(String key, Object value)
    {
        constraints.put(key, Collections.singletonList(value));
        return this;
    }

    public ParseQuery<T> whereContainedIn(String key, Collection<? extends Object> values)
    {
        constraints.put(key, values);
        return this;
    }

    public ParseQuery<T> setLimit(int newLimit)
    {
        limit = newLimit;
        return this;
    }

    public ParseQuery<T> orderByDescending(String key)
    {
        descendingKey = key;
        return this;
    }

    public void findInBackground(final FindCallback<T> callback)
    {
        // The search runs at once on the calling thread and only the callback is posted, while
        // Parse runs the query in the background.
        final List<T> objects = find();
        Parse.runOnMainThread(new Runnable() {
            @Override
            public void run()
            {
                callback.done(objects, null);
            }
        });
    }

    public void getFirstInBackground(final GetCallback<T> callback)
    {
        limit = 1;
        final List<T> objects = find();
        Parse.runOnMainThread(new Runnable() {
            @Override
            public void run()
            {
                if (objects.isEmpty())
                    callback.done(null, new ParseException(ParseException.OBJECT_NOT_FOUND, "no results found for query"));
                else
                    callback.done(objects.get(0), null);
            }
        });
    }

    @SuppressWarnings("unchecked")
    private List<T> find()
    {
        List<T> found = new ArrayList<T>();
        synchronized (ParseObject.class)
        {
            for (Map.Entry<String, Map<String, Object>> saved : ParseObject.table(className).entrySet())
            {
                // Results are plain ParseObject copies of the named class, never subclass
                // instances such as ParseUser, which Parse returns for its own subclasses.
                if (matches(saved.getValue()))
                    found.add((T) ParseObject.fromServer(new ParseObject(className), saved.getKey(), saved.getValue()));
            }
        }
        if (descendingKey != null)
        {
            Collections.sort(found, new Comparator<T>() {
                @Override
                public int compare(T a, T b)
                {
                    return compareValues(b.get(descendingKey), a.get(descendingKey));
                }
            });
        }
        return limit >= 0 && found.size() > limit ? found.subList(0, limit) : found;
    }

    private boolean matches(Map<String, Object> fields)
    {
        for (Map.Entry<String, Collection<?>> constraint : constraints.entrySet())
        {
            boolean any = false;
            for (Object value : constraint.getValue())
                any |= same(fields.get(constraint.getKey()), value);
            if (!any)
                return false;
        }
        return true;
    }

    private static boolean same(Object a, Object b)
    {
        if (a instanceof Number && b instanceof Number)
            return ((Number) a).doubleValue() == ((Number) b).doubleValue();
        return a == null ? b == null : a.equals(b);
    }

    // Numbers by value, other values of one class by their natural order; a missing value sorts first
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static int compareValues(Object a, Object b)
    {
        if (a == null || b == null)
            return a == b ? 0 : (a == null ? -1 : 1);
        if (a instanceof Number && b instanceof Number)
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        if (a.getClass() == b.getClass() && a instanceof Comparable)
            return ((Comparable) a).compareTo(b);
        return 0;
    }
}
