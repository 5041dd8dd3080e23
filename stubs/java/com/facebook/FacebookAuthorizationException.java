// Stand-in for the Facebook SDK: the player's authorization failed.
package com.facebook;

public class FacebookAuthorizationException extends FacebookException
{
    public FacebookAuthorizationException(String message)
    {
        super(message);
    }
}
