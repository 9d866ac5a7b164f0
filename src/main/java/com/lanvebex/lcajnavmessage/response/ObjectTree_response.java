package com.lanvebex.lcajnavmessage.response;

/**
<pre>Layout of the ObjectTree xml response and its substructure.

&lt;Response&gt;
  &lt;ObjectTree&gt;
    &lt;InstanceData Count=\&quot;3\&quot;&gt;
      &lt;Object PortalUID=\&quot;PRT012\&quot;&gt;
        &lt;Attribute ID=\&quot;name\&quot;&gt; Object 1 &lt;/Attribute&gt;
      &lt;/Object&gt;
    &lt;/InstanceData&gt;
    &lt;StructureData&gt;
      &lt;Relationship&gt;
        &lt;ObjectReference PortalUID=\&quot;PRT012\\&quot;/&gt;
      &lt;/Relationship&gt;
    &lt;/StructureData&gt;
  &lt;/ObjectTree&gt;
&lt;/Response&gt;
</pre>
*/
public class ObjectTree_response extends ObjectList_response
{
    /**
    Constructor.
    */
    public ObjectTree_response()
    {
        // The implicit super() call has already run, so ObjectList was opened before Response and
        // ObjectTree.
        _root("Response");

        _elem("ObjectTree");
    }

    // ObjectTree substructure build routines.

    public void _struct()
    {
        _elem("StructureData");
    }

    public void struct_()
    {
        elem_();
    }

    public void _objref(String portalUid)
    {
        _elem("ObjectReference");
        _attr_("PortalUID", portalUid);
    }

    public void objref_()
    {
        elem_();
    }

    /**
     * Like _object, leaves Relationship open so references can be added before relate_.
     */
    public void _relate(String name)
    {
        _elem("Relationship");
        _attr_("Name", name);
    }

    public void relate_()
    {
        // Count is taken at close time, after the ObjectReference children are in.
        _attr_("Count", elem_count()+"");
        elem_();
    }
}
