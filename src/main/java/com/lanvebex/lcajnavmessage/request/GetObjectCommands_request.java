package com.lanvebex.lcajnavmessage.request;

import com.lanvebex.lcajnavmessage.xml.BaseXmlRequest;

/** Layout of a GetObjectCommands xml request. */
public class GetObjectCommands_request extends BaseXmlRequest
{
    /**
    Constructor.
    @param portalUid PortalUID of object.
    */
    public GetObjectCommands_request(String portalUid)
    {
        // Object is closed before GetObjectCommands, mirroring the nesting, and root_ ends the
        // message.
        _elem("GetObjectCommands");

        _elem("Object");
        _attr_("PortalUID", portalUid);
        elem_(); // Object

        elem_(); // GetObjectCommands
        root_();
    }


    /**
    Constructor.
    @param PortalUIDs PortalUIDs of objects.
    */
    public GetObjectCommands_request(String[] PortalUIDs)
    {
        _elem("GetObjectCommands");

        // An empty array yields a GetObjectCommands element with no Object children.
        for (int i=0; i<PortalUIDs.length; i++) {
            _elem("Object");
            _attr_("PortalUID", PortalUIDs[i]);
            elem_(); // Object
        }

        elem_(); // GetObjectCommands
        root_();
    }
}
