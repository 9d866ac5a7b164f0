/*
 * Builds each response type, writes it, reparses it and inspects the single message element under
 * the Response envelope through RequestMessagesTest.message. Responses built from a table, such as
 * commands and link types, are compared as sets, because Hashtable order is not fixed. Responses
 * built step by step (ObjectList, ObjectTree) pair each opening _x call with its closing x_ call.
 * Closing an InstanceData or Relationship writes a Count of the entries added inside it.
 * BaseXmlResponse envelopes and the sample from its main are covered too.
 */
package com.lanvebex.lcajnavmessage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lanvebex.lcajnavmessage.response.ObjectCommands_response;
import com.lanvebex.lcajnavmessage.response.ObjectLinks_response;
import com.lanvebex.lcajnavmessage.response.ObjectList_response;
import com.lanvebex.lcajnavmessage.response.ObjectTree_response;
import com.lanvebex.lcajnavmessage.response.ReloadNodes_response;
import com.lanvebex.lcajnavmessage.xml.AppletXmlNode;
import com.lanvebex.lcajnavmessage.xml.BaseXmlMessage;
import com.lanvebex.lcajnavmessage.xml.BaseXmlResponse;

import java.util.Enumeration;
import java.util.Hashtable;

import org.junit.Test;

/** Responses, checked through the XML they write. */
public class ResponseMessagesTest
{
    /** Parses what the message writes and returns its one message element. */
    static AppletXmlNode message(BaseXmlMessage m, String tag)
    {
        return RequestMessagesTest.message(m, "Response", tag);
    }

    static Hashtable table(String k1, String v1, String k2, String v2)
    {
        Hashtable t = new Hashtable();
        t.put(k1, v1);
        t.put(k2, v2);
        return t;
    }

    /** Each ID with its own Label, in any order. */
    static void assertEntries(AppletXmlNode msg, String tag, Hashtable expected)
    {
        // First checks that the child count matches, then gathers ID to Label into a table and
        // compares it with the expected one. This proves each pair is present in any order, and
        // the count check catches a duplicate ID that the table would otherwise merge.
        assertEquals(expected.size(), msg.getChildCount(null));
        Hashtable found = new Hashtable();
        for (Enumeration e = msg.getChildren(); e.hasMoreElements(); ) {
            AppletXmlNode entry = (AppletXmlNode) e.nextElement();
            assertEquals(tag, entry.getTag());
            found.put(entry.getAttr("ID", null), entry.getAttr("Label", null));
        }
        assertEquals(expected, found);
    }

    @Test
    public void objectCommandsListsEveryCommand()
    {
        Hashtable commands = table("del", "Delete", "ren", "Rename");
        assertEntries(message(new ObjectCommands_response(commands), "ObjectCommands"), "Command", commands);
        // An empty table still writes the message element, just with no children.
        assertFalse(message(new ObjectCommands_response(new Hashtable()), "ObjectCommands").hasChildren());
    }

    @Test
    public void objectLinksListsEveryLinkType()
    {
        Hashtable links = table("parent", "Parents", "child", "Children");
        assertEntries(message(new ObjectLinks_response(links), "ObjectLinks"), "LinkType", links);
        assertFalse(message(new ObjectLinks_response(new Hashtable()), "ObjectLinks").hasChildren());
    }

    @Test
    public void objectListFromAttributeTable()
    {
        // The table form writes one Object with a Count of "1" and one Attribute child per entry,
        // keyed by ID. The value "<3>" has to survive escaping and come back whole.
        AppletXmlNode inst = message(new ObjectList_response("PRT012", table("name", "Object 1", "size", "<3>")), "ObjectList").getChildNode("InstanceData");
        assertEquals("1", inst.getAttr("Count", null));
        AppletXmlNode object = inst.getChildNode("Object");
        assertEquals("PRT012", object.getAttr("PortalUID", null));
        assertEquals(2, object.getChildCount("Attribute"));
        assertEquals("<3>", ((AppletXmlNode) object.getChildren("Attribute", "ID", "size").get(0)).getContent());
    }

    @Test
    public void objectListBuiltStepByStepCountsInstances()
    {
        // The first InstanceData gets two objects, the first with one attribute, so it closes with
        // Count "2". The second InstanceData is opened and closed empty and gets Count "0". elem_
        // then closes ObjectList, and root_ closes the envelope.
        ObjectList_response list = new ObjectList_response();
        list._inst();
        list._object("P1");
        list._objatt("name", "One");
        list.objatt_();
        list.object_();
        list._object("P2");
        list.object_();
        list.inst_();
        list._inst();
        list.inst_();
        list.elem_();
        list.root_();
        AppletXmlNode msg = message(list, "ObjectList");
        assertEquals("2", msg.getChildNode(0).getAttr("Count", null));
        assertEquals("One", msg.getChildNode(0).getChildNode("Object").getChildNode("Attribute").getContent());
        assertEquals("0", msg.getChildNode(1).getAttr("Count", null));
    }

    @Test
    public void objectTreeHoldsInstanceAndStructureData()
    {
        // InstanceData counts its two objects. StructureData holds a Relationship whose Count "2"
        // is the number of object references added between _relate and relate_.
        ObjectTree_response tree = new ObjectTree_response();
        tree._inst();
        tree._object("P1");
        tree.object_();
        tree._object("P2");
        tree.object_();
        tree.inst_();
        tree._struct();
        tree._relate("contains");
        tree._objref("P1");
        tree.objref_();
        tree._objref("P2");
        tree.objref_();
        tree.relate_();
        tree.struct_();
        tree.root_();
        AppletXmlNode msg = message(tree, "ObjectTree");
        assertEquals(2, msg.getChildCount(null));
        assertEquals("2", msg.getChildNode("InstanceData").getAttr("Count", null));
        AppletXmlNode rel = msg.getChildNode("StructureData").getChildNode("Relationship");
        assertEquals("contains", rel.getAttr("Name", null));
        assertEquals("2", rel.getAttr("Count", null));
        assertEquals("P2", rel.getChildNode(1).getAttr("PortalUID", null));
    }

    @Test
    public void reloadNodesListsEachNode()
    {
        // Each ID in the array becomes an Object whose ID sits in the PortalUID attribute, in
        // array order.
        AppletXmlNode msg = message(new ReloadNodes_response(new String[] {"N1", "N2"}), "ReloadNodes");
        assertEquals(2, msg.getChildCount("Object"));
        assertEquals("N2", msg.getChildNode(1).getAttr("PortalUID", null));
    }

    @Test
    public void plainResponseEnvelopes()
    {
        // _props_ writes one Property per table entry, named by its key, inside the element opened
        // with _elem.
        BaseXmlResponse props = new BaseXmlResponse();
        props._elem("Info");
        props._props_(table("a", "1", "b", "2"));
        props.elem_();
        AppletXmlNode info = message(props, "Info");
        assertEquals(2, info.getChildCount("Property", "Name", null));
        assertEquals("2", ((AppletXmlNode) info.getChildren("Property", "Name", "b").get(0)).getContent());

        // The tag-only form writes the message as an empty element.
        message(new BaseXmlResponse("Done"), "Done");

        // a Response-tagged node is the root itself, another node is wrapped, null gives no root
        assertEquals(2, new BaseXmlResponse(AppletXmlNode.createNode("<Response><A/><B/></Response>")).messageCount());
        message(new BaseXmlResponse(new AppletXmlNode("Alone")), "Alone");
        BaseXmlResponse none = new BaseXmlResponse((AppletXmlNode) null);
        // A response built from null has no root at all, so messageCount is -1 and toString is "".
        // A null request, by contrast, gives 0.
        assertEquals(-1, none.messageCount());
        assertEquals("", none.toString());
    }

    @Test
    public void mainPrintsSampleResponse() throws Exception
    {
        String out = RequestMessagesTest.captureOut(() -> BaseXmlResponse.main(new String[0]));
        // The printed sample parses as a Response holding LoadXmlData, with nested SDM and ECO
        // elements. The alias attribute keeps its spaces and bar, and ECO has four property
        // children.
        AppletXmlNode data = message(new BaseXmlResponse(AppletXmlNode.createNode(out)), "LoadXmlData");
        assertEquals("true", data.getAttr("addDataToModel", null));
        AppletXmlNode eco = data.getChildNode("SDM").getChildNode("ECO");
        assertEquals("CO40 | 1", eco.getAttr("alias", null));
        assertEquals(4, eco.getChildCount("property"));
        assertTrue(out, out.contains("<property name=\"Owner\">USER01</property>"));
    }
}
