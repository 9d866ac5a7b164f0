package com.lanvebex.lcajnavmessage.request;

import com.lanvebex.lcajnavmessage.xml.BaseXmlRequest;

import java.util.Hashtable;

/** Layout of a Send Graph Parameters xml request. */
public class SendGraph_request extends BaseXmlRequest
{
    /**
    Constructor.
    @param params Parameter Hashtable.
    @param nodeId ID of node to use for message.
    */
    public SendGraph_request(Hashtable params, String nodeId)
    {
        _elem("SendGraph");
        // Parameters are added before the node, and both before SendGraph is closed.
        _params_(params);
        _node_(nodeId);
        elem_(); // SendGraph
        root_();
    }
}
