package com.lanvebex.lcajnavmessage.request;

import com.lanvebex.lcajnavmessage.xml.BaseXmlRequest;

import java.util.Hashtable;

/** Layout of an ExpandObject xml request. */
public class ExpandObject_request extends BaseXmlRequest
{
  /**
   * Constructor.
   * @param portalUid Portal UID of the Object whose graphical neighborhood is desired.
   * @param linkType Type of link to expand.
   * @param params Request parameters.
   */
  public ExpandObject_request(String portalUid, String linkType, Hashtable params)
  {
    // LinkType and the parameters go on ExpandObject before its single Object child is opened.
    _elem("ExpandObject");

    _attr_("LinkType", linkType);

    _params_(params);

      _elem("Object");
      _attr_("PortalUID", portalUid);
      elem_(); // Object

    elem_(); // ExpandObject
    root_();
  }


    /**
    Constructor.  Expands link by each specified type.
    @param portalUid Portal UID of the Object whose graphical neighborhood is desired.
    @param linkTypes Types of link to expand.
    @param params Request parameters.
    */
    public ExpandObject_request(String portalUid, String[] linkTypes, Hashtable params)
    {
        // Same layout as the single-type constructor; only the LinkType attribute is given the
        // whole array.
        _elem("ExpandObject");

        _attr_("LinkType", linkTypes);

        _params_(params);

        _elem("Object");
        _attr_("PortalUID", portalUid);
        elem_(); // Object

        elem_(); // ExpandObject
        root_();
    }
}
