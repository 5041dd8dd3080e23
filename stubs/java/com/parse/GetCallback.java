// Stand-in for Parse: called on the main thread with the first object a query found.
package com.parse;

public interface GetCallback<T extends ParseObject>
{
    void done(T object, ParseException e);
}
