package com.lanvebex.lcajnavmessage.request;

import com.lanvebex.lcajnavmessage.xml.BaseXmlRequest;

/** Layout of a GetObjectList xml request. */
public class GetObjectList_request extends BaseXmlRequest
{
    /**
    Constructor.  Will not specify a nodeID.
    @param portalUid PortalUid of object whose attributes are desired.
    */
    public GetObjectList_request(String portalUid)
    {
        // Delegates with a null node ID so both single-object forms share one layout.
        this(portalUid, null);
    }

    /**
    Constructor.
    @param portalUid PortalUid of object whose attributes are desired.
    @param nodeID ID of node to use for message.  This is optional.
    */
    public GetObjectList_request(String portalUid, String nodeID)
    {
        _elem("GetObjectList");

        _elem("Object");
            _attr_("PortalUID", portalUid);
            // NodeID is always passed to _attr_, even when nodeID is null.
            _attr_("NodeID", nodeID);
        elem_(); // Object

        elem_(); // GetObjectList
        root_();
    }


    /**
    Constructor.
    @param PortalUIDs PortalUIDs of objects whose attributes are desired.
    */
    public GetObjectList_request(String[] PortalUIDs)
    {
        // Unlike the single-object form, no NodeID is written for any of these objects.
        _elem("GetObjectList");

        for (int i=0; i<PortalUIDs.length; i++) {
            _elem("Object");
            _attr_("PortalUID", PortalUIDs[i]);
            elem_(); // Object
        }

        elem_(); // GetObjectList
        root_();
    }
}
