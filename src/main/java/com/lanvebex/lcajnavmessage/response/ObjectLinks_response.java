package com.lanvebex.lcajnavmessage.response;

import com.lanvebex.lcajnavmessage.xml.BaseXmlResponse;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * <pre>Layout of the ObjectLinks xml response and its substructure.</pre>
 * <pre>
 * &lt;ObjectLinks&gt;
 *   &lt;LinkType ID='Y' Label='Y'&gt;
 *   &lt;/LinkType&gt;
 * &lt;/ObjectLinks&gt;
 * </pre>
 */
public class ObjectLinks_response extends BaseXmlResponse
{
    /**
    Constructor.
    @param linkTypes Hashtable of Strings whose key is the link type id; value is the link type label.
    */
    public ObjectLinks_response(Hashtable linkTypes)
    {
        _elem("ObjectLinks");

            // Hashtable enumeration order is unspecified, so pairs may come out in any order;
            // each pair gets its own LinkType element, and non-String keys or values throw
            // ClassCastException.
            for (Enumeration e=linkTypes.keys(); e.hasMoreElements(); ) {
                String id = (String)e.nextElement();
                String name = (String)linkTypes.get(id);
                _elem("LinkType");
                _attr_("ID", id);
                _attr_("Label", name);
                elem_(); // LinkType
            }

        elem_(); // ObjectLinks

        root_();
    }
}
