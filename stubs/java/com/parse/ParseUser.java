// Stand-in for Parse: a user; the current one is kept until logOut().
package com.parse;

public class ParseUser extends ParseObject
{
    private static ParseUser currentUser = null;

    private final boolean isNew;

    ParseUser(boolean isNew)
    {
        super("_User");
        this.isNew = isNew;
    }

    public static ParseUser getCurrentUser()
    {
        return currentUser;
    }

    static void setCurrentUser(ParseUser user)
    {
        currentUser = user;
    }

    public static void logOut()
    {
        currentUser = null;
    }

    // True when the user was signed up by the login that returned it
    public boolean isNew()
    {
        return isNew;
    }
}
