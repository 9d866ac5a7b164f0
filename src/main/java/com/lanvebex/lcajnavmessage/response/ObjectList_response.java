package com.lanvebex.lcajnavmessage.response;

import com.lanvebex.lcajnavmessage.xml.BaseXmlResponse;

import java.util.Enumeration;
import java.util.Hashtable;

/**
<pre>Layout of the ObjectList xml response and its substructure.

&lt;ObjectList&gt;
    &lt;InstanceData Count=\&quot;3\&quot;&gt;
        &lt;Object PortalUID=\&quot;PRT012\&quot;&gt;
            &lt;Attribute ID=\&quot;name\&quot;&gt; Object 1 &lt;/Attribute&gt;
        &lt;/Object&gt;
    &lt;/InstanceData&gt;
&lt;/ObjectList&gt;
</pre>
*/
public class ObjectList_response extends BaseXmlResponse
{
    /**
    Constructor for importing.
    */
    public ObjectList_response()
    {
        // Leaves ObjectList open so the build routines below can fill it.
        _elem("ObjectList");
    }

    /**
    Constructor.
    @param portalUID PortalUID of the object.
    @param attributes Hashtable of attribute id to attribute value.
    */
    public ObjectList_response(String portalUID, Hashtable attributes)
    {
        _elem("ObjectList");

            _inst();
                _object(portalUID);
                // Hashtable order is unspecified, so Attribute elements may appear in any order.
                for (Enumeration e=attributes.keys(); e.hasMoreElements(); ) {
                    String attribute = (String)e.nextElement();
                    _objatt(attribute, (String)attributes.get(attribute));
                    objatt_();
                }
                object_();
            inst_();

        elem_(); // ObjectList
        root_();
    }


    // ObjectList substructure build routines.

    public void _inst()
    {
        _elem("InstanceData");
    }

    public void inst_()
    {
        // Count is written only when InstanceData is closed, after its children have been added.
        _attr_("Count", elem_count()+"");
        elem_();
    }

    public void _object(String portalUid)
    { // Defer 'elem_()' until after all attributes have been entered.
        _elem("Object");
        _attr_("PortalUID", portalUid);
    }

    public void object_()
    {
        elem_();
    }

    /**
     * Each _objatt must be followed by objatt_ before the next Attribute or object_.
     */
    public void _objatt(String attribute, String value)
    {
        _elem("Attribute");
        _attr_("ID", attribute);
        _text_(value);
    }

    public void objatt_()
    {
        elem_();
    }
}
