// Stand-in for Parse: this device's installation, saved like any object.
package com.parse;

public class ParseInstallation extends ParseObject
{
    static ParseInstallation currentInstallation = null;

    private ParseInstallation()
    {
        super("_Installation");
    }

    public static synchronized ParseInstallation getCurrentInstallation()
    {
        if (currentInstallation == null)
            currentInstallation = new ParseInstallation();
        return currentInstallation;
    }
}
