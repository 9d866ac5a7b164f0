package com.lanvebex.lcajnavmessage.request;

import com.lanvebex.lcajnavmessage.xml.BaseXmlRequest;

/** Layout of a LoadSession xml request. */
public class LoadSession_request extends BaseXmlRequest
{
    /**
    Constructor.
    @param nodeId ID of node to use for message.
    */
    public LoadSession_request(String nodeId)
    {
        _elem("LoadSession");
        // The node is added inside LoadSession, so it must come before elem_ closes it.
        _node_(nodeId);
        elem_(); // LoadSession
        root_();
    }
}
