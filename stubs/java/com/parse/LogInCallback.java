// Stand-in for Parse: called on the main thread when a login is done; user is null when it was cancelled.
package com.parse;

public interface LogInCallback
{
    void done(ParseUser user, ParseException e);
}
