package com.lanvebex.lcajnavmessage.request;

import com.lanvebex.lcajnavmessage.xml.BaseXmlRequest;

/** Layout of a GetObjectLinks xml request. */
public class GetObjectLinks_request extends BaseXmlRequest
{
    /**
    Constructor.
    @param portalUid PortalUID of the object.
    */
    public GetObjectLinks_request(String portalUid)
    {
        // Builds a single Object child, closed innermost first before root_.
        _elem("GetObjectLinks");

        _elem("Object");
        _attr_("PortalUID", portalUid);
        elem_(); // Object

        elem_(); // GetObjectLinks
        root_();
    }
}
