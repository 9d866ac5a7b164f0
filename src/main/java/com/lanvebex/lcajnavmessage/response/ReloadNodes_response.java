package com.lanvebex.lcajnavmessage.response;

import com.lanvebex.lcajnavmessage.xml.BaseXmlResponse;

/** Layout of a ReloadNodes xml response. */
public class ReloadNodes_response extends BaseXmlResponse
{
    /**
    Constructor.
    @param nodeIDs PortalUIDs of the nodes to reload.
    */
    public ReloadNodes_response(String[] nodeIDs)
    {
        _elem("ReloadNodes");

        // One Object per node ID; an empty array gives an empty ReloadNodes and a null array
        // throws.
        for (int i=0; i<nodeIDs.length; i++) {
        _elem("Object");
            _attr_("PortalUID", nodeIDs[i]);
        elem_();
        }

        elem_(); // ReloadNodes
        root_();
    }
}
