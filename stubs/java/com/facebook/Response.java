// Stand-in for the Facebook SDK: the answer to a Graph request, or its error.
package com.facebook;

import com.facebook.model.GraphObject;

public class Response
{
    private final GraphObject graphObject;
    private final FacebookException error;

    Response(GraphObject graphObject, FacebookException error)
    {
        this.graphObject = graphObject;
        this.error = error;
    }

    public GraphObject getGraphObject()
    {
        return graphObject;
    }

    public FacebookException getError()
    {
        return error;
    }

    @Override
    public String toString()
    {
        return "{Response: graphObject: " + (graphObject == null ? null : graphObject.getInnerJSONObject()) + ", error: " + error + "}";
    }
}
