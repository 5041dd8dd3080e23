// Stand-in for the Facebook SDK: a Graph API user.
package com.facebook.model;

public interface GraphUser extends GraphObject
{
    String getId();

    String getName();

    String getFirstName();

    String getLastName();
}
