/*
 * Builds each request type, writes it with toString, reparses the text and inspects the single
 * message element under the Request envelope. The helpers message, params and assertParams are
 * shared, and ResponseMessagesTest reuses message with a Response envelope and also uses
 * captureOut. The tests cover how arrays of IDs become Object children and how string arrays
 * become attribute text. They also cover how given nodes and XML strings end up inside the
 * envelope, and how the nesting builder behaves when elements are left open. Finally, main is run
 * and its printed sample requests are counted.
 */
package com.lanvebex.lcajnavmessage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.lanvebex.lcajnavmessage.request.ExecuteCommand_request;
import com.lanvebex.lcajnavmessage.request.ExpandObject_request;
import com.lanvebex.lcajnavmessage.request.GetObjectCommands_request;
import com.lanvebex.lcajnavmessage.request.GetObjectLinks_request;
import com.lanvebex.lcajnavmessage.request.GetObjectList_request;
import com.lanvebex.lcajnavmessage.request.LoadSession_request;
import com.lanvebex.lcajnavmessage.request.SendGraph_request;
import com.lanvebex.lcajnavmessage.xml.AppletXmlNode;
import com.lanvebex.lcajnavmessage.xml.BaseXmlMessage;
import com.lanvebex.lcajnavmessage.xml.BaseXmlRequest;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.EmptyStackException;
import java.util.Hashtable;

import org.junit.Test;

/** Requests, checked through the XML they write. */
public class RequestMessagesTest
{
    /** Parses what the message writes and returns its one message element. */
    static AppletXmlNode message(BaseXmlMessage m, String tag)
    {
        // Requests are always checked against the "Request" envelope.
        return message(m, "Request", tag);
    }

    /** Parses what the message writes, checks its envelope and returns its one message element. */
    static AppletXmlNode message(BaseXmlMessage m, String envelope, String tag)
    {
        // Checking the reparsed text rather than the message object means escaping and nesting are
        // tested as well.
        AppletXmlNode root = AppletXmlNode.createNode(m.toString());
        assertEquals(envelope, root.getTag());
        // Exactly one child is required, so a builder that leaves a stray element beside the
        // message fails here.
        assertEquals(1, root.getChildCount(null));
        AppletXmlNode msg = root.getChildNode(0);
        assertEquals(tag, msg.getTag());
        return msg;
    }

    /**
     * The "mode" value holds an ampersand, so it must be escaped on writing and decoded on
     * reading. Because Hashtable order is not fixed, assertParams looks each parameter up by its
     * Name.
     */
    static Hashtable params()
    {
        Hashtable p = new Hashtable();
        p.put("depth", "2");
        p.put("mode", "a & b");
        return p;
    }

    static void assertParams(AppletXmlNode msg)
    {
        assertEquals(2, msg.getChildCount("Parameter"));
        // getChildren(tag, attr, value) keeps only the Parameter children whose Name equals the
        // value, and get(0) takes the first match.
        assertEquals("2", ((AppletXmlNode) msg.getChildren("Parameter", "Name", "depth").get(0)).getContent());
        assertEquals("a & b", ((AppletXmlNode) msg.getChildren("Parameter", "Name", "mode").get(0)).getContent());
    }

    @Test
    public void executeCommandMatchesNodeIdsByIndex()
    {
        // There are three PortalUIDs but only one NodeID. IDs are paired by index, so P1 gets N1,
        // while P2 and P3 get no NodeID attribute and no error is raised.
        AppletXmlNode msg = message(new ExecuteCommand_request(new String[] {"P1", "P2", "P3"}, new String[] {"N1"}, "delete", params()), "ExecuteCommand");
        assertEquals("delete", msg.getAttr("Command", null));
        assertParams(msg);
        java.util.Vector objects = msg.getChildren("Object");
        assertEquals(3, objects.size());
        for (int i=0; i<3; i++)
            assertEquals("P"+(i+1), ((AppletXmlNode) objects.get(i)).getAttr("PortalUID", null));
        assertEquals("N1", ((AppletXmlNode) objects.get(0)).getAttr("NodeID", null));
        assertNull(((AppletXmlNode) objects.get(1)).getAttr("NodeID", null));

        // A null NodeID array gives an Object without NodeID, and a null table gives no Parameter
        // children.
        msg = message(new ExecuteCommand_request(new String[] {"P1"}, null, "open", null), "ExecuteCommand");
        assertNull(msg.getChildNode("Object").getAttr("NodeID", null));
        assertEquals(0, msg.getChildCount("Parameter"));
    }

    @Test
    public void expandObjectWithOneOrSeveralLinkTypes()
    {
        // An array of link types is written as one bracketed, comma-joined attribute:
        // {"parent","child"} gives "[parent,child]". The single-string form below writes "parent"
        // as it is, without brackets.
        AppletXmlNode msg = message(new ExpandObject_request("P1", new String[] {"parent", "child"}, params()), "ExpandObject");
        assertEquals("[parent,child]", msg.getAttr("LinkType", null));
        assertParams(msg);
        assertEquals("P1", msg.getChildNode("Object").getAttr("PortalUID", null));

        msg = message(new ExpandObject_request("P2", "parent", null), "ExpandObject");
        assertEquals("parent", msg.getAttr("LinkType", null));
        assertEquals("P2", msg.getChildNode("Object").getAttr("PortalUID", null));
    }

    @Test
    public void objectRequestsListTheirObjects()
    {
        AppletXmlNode msg = message(new GetObjectCommands_request(new String[] {"P1", "P2"}), "GetObjectCommands");
        // With a null value, getChildCount(tag, attr, value) counts the children that carry the
        // attribute at all. That is why PortalUID counts 2 and NodeID counts 0 below.
        assertEquals(2, msg.getChildCount("Object", "PortalUID", null));
        assertEquals("P2", msg.getChildNode(1).getAttr("PortalUID", null));
        msg = message(new GetObjectCommands_request("P3"), "GetObjectCommands");
        assertEquals("P3", msg.getChildNode("Object").getAttr("PortalUID", null));
        // An empty ID array still writes the message element, just with no children.
        assertTrue(!message(new GetObjectCommands_request(new String[0]), "GetObjectCommands").hasChildren());

        msg = message(new GetObjectLinks_request("P4"), "GetObjectLinks");
        assertEquals("P4", msg.getChildNode("Object").getAttr("PortalUID", null));

        // The two-argument form adds the NodeID to the Object. The one-argument form below leaves
        // it off entirely.
        msg = message(new GetObjectList_request("P5", "N5"), "GetObjectList");
        assertEquals("N5", msg.getChildNode("Object").getAttr("NodeID", null));
        msg = message(new GetObjectList_request("P6"), "GetObjectList");
        assertEquals("P6", msg.getChildNode("Object").getAttr("PortalUID", null));
        assertNull(msg.getChildNode("Object").getAttr("NodeID", null));
        msg = message(new GetObjectList_request(new String[] {"P7", "P8"}), "GetObjectList");
        assertEquals(2, msg.getChildCount("Object", "PortalUID", null));
        assertEquals(0, msg.getChildCount("Object", "NodeID", null));
    }

    @Test
    public void nodeRequestsHoldTheParsedNode()
    {
        // The string argument is parsed as XML and inserted as an element, not written as escaped
        // text, so its single-quoted attribute can be read back.
        AppletXmlNode msg = message(new LoadSession_request("<Node ID='N1'/>"), "LoadSession");
        assertEquals("N1", msg.getChildNode("Node").getAttr("ID", null));

        // The parameters come first and the parsed Node comes last, which is why getLastChild
        // finds it.
        msg = message(new SendGraph_request(params(), "<Node ID='N2'><Layout>tree</Layout></Node>"), "SendGraph");
        assertParams(msg);
        assertEquals("Node", msg.getLastChild().getTag());
        assertEquals("tree", msg.getLastChild().getChildNode("Layout").getContent());
    }

    @Test
    public void plainRequestEnvelopes()
    {
        // BaseXmlRequest(tag, uid) writes the uid as a PortalUID attribute, BaseXmlRequest(tag,
        // table) writes Parameter children, and the no-argument form holds no message.
        assertEquals("PRT1", message(new BaseXmlRequest("Open", "PRT1"), "Open").getAttr("PortalUID", null));
        assertParams(message(new BaseXmlRequest("Testing", params()), "Testing"));
        assertEquals(0, new BaseXmlRequest().messageCount());

        // a parsed Request is the root itself; any other node is wrapped; null leaves it empty
        BaseXmlRequest parsed = new BaseXmlRequest(AppletXmlNode.createNode("<Request><A/><B/></Request>"));
        assertEquals(2, parsed.messageCount());
        // getXmlNode indexes the messages inside the envelope in document order.
        assertEquals("B", parsed.getXmlNode(1).getTag());
        assertEquals("ID", message(new BaseXmlRequest(AppletXmlNode.createNode("<Init ID='ID'/>")), "Init").getAttr("ID", null));
        // With a null node a request still has an empty Request root, so the count is 0. A
        // response built from null has no root and gives -1.
        assertEquals(0, new BaseXmlRequest((AppletXmlNode) null).messageCount());
    }

    /** A request whose body uses the list and array attributes and leaves nesting open. */
    static class Built extends BaseXmlRequest
    {
        /**
         * Opens Select and fills its attributes. _list_ joins with commas, gives "" for an empty
         * array and leaves a null array out. _attr_ with an array adds brackets, and with a
         * boolean writes "true". Inner is then opened inside Select, and neither element is closed
         * before root_.
         */
        Built()
        {
            _elem("Select");
            _list_("Plain", new String[] {"a", "b"});
            _list_("Empty", new String[0]);
            _list_("None", null);
            _attr_("Bracketed", new String[] {"a", "b"});
            _attr_("EmptyArray", new String[0]);
            _attr_("Flag", true);
            _elem("Inner");
            root_();
        }
    }

    @Test
    public void listAndArrayAttributesAndUnclosedElements()
    {
        Built built = new Built();
        AppletXmlNode root = AppletXmlNode.createNode(built.toString());
        // root_ flattens what is still open: Inner then Select, both straight under Request
        assertEquals(2, root.getChildCount(null));
        // Inner comes before Select, so the still-open elements are written innermost first.
        assertEquals("Inner", root.getChildNode(0).getTag());
        AppletXmlNode select = root.getChildNode("Select");
        assertEquals("a,b", select.getAttr("Plain", null));
        assertEquals("", select.getAttr("Empty", null));
        assertNull(select.getAttr("None", null));
        assertEquals("[a,b]", select.getAttr("Bracketed", null));
        assertEquals("[]", select.getAttr("EmptyArray", null));
        assertEquals("true", select.getAttr("Flag", null));
        // After root_ the nesting stack is empty, shown by elem_count of -1, and one more elem_
        // throws EmptyStackException instead of being ignored.
        assertEquals(-1, built.elem_count());
        try {
            built.elem_();
            throw new AssertionError("elem_ with nothing open");
        } catch (EmptyStackException expected) {
        }
    }

    @Test
    public void mainPrintsSampleRequests() throws Exception
    {
        String out = captureOut(() -> BaseXmlRequest.main(new String[0]));
        assertTrue(out, out.contains("<Initialize/>"));
        assertTrue(out, out.contains("<Request/>"));
        assertTrue(out, out.contains("<Parameter Name=\"arg2\">more information</Parameter>"));
        // Counts the envelopes by splitting on "<Request". Each start of an envelope, including
        // the self-closed "<Request/>", makes one more piece, so three envelopes give four pieces.
        assertEquals(3, out.split("<Request").length - 1);
    }

    static String captureOut(Runnable run) throws Exception
    {
        // Swaps standard output for a UTF-8 buffer and restores it in finally, so an exception
        // from run does not leave later output captured.
        PrintStream old = System.out;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buf, true, "UTF-8"));
        try {
            run.run();
        } finally {
            System.setOut(old);
        }
        return buf.toString("UTF-8");
    }
}
