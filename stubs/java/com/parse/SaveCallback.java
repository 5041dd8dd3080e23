// Stand-in for Parse: called on the main thread when a save is done.
package com.parse;

public interface SaveCallback
{
    void done(ParseException e);
}
