/*
 * Checks callback dispatch in BaseXmlMessage. processRequest hands each message of a Request to
 * the client method named callback_ plus the message tag, and gathers the responses those methods
 * return under one Response root. processResponse runs the matching callback for each message of a
 * Response and gives true only when every callback returns Boolean.TRUE. Client produces the
 * answers and ResponseReader judges them, with one callback that deliberately returns a
 * non-Boolean. processCallback gives null when either the node or the client is null.
 */
package com.lanvebex.lcajnavmessage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.lanvebex.lcajnavmessage.response.ObjectCommands_response;
import com.lanvebex.lcajnavmessage.response.ObjectList_response;
import com.lanvebex.lcajnavmessage.xml.AppletXmlNode;
import com.lanvebex.lcajnavmessage.xml.BaseXmlMessage;
import com.lanvebex.lcajnavmessage.xml.BaseXmlRequest;
import com.lanvebex.lcajnavmessage.xml.BaseXmlResponse;

import java.util.Hashtable;

import org.junit.Test;

/** Callback dispatch of server requests and responses. */
public class CallbackTest
{
    /** A client answering GetObjectList and GetObjectCommands requests. */
    public static class Client
    {
        /**
         * The PortalUID of the Object child that getChildNode returns is used twice: inside the
         * name attribute and as the object ID of the response.
         */
        public BaseXmlResponse callback_GetObjectList(AppletXmlNode message)
        {
            Hashtable attributes = new Hashtable();
            attributes.put("name", "Object " + message.getChildNode("Object").getAttr("PortalUID", null));
            return new ObjectList_response(message.getChildNode("Object").getAttr("PortalUID", null), attributes);
        }

        /**
         * Ignores which objects were asked for and always answers with the same two commands.
         */
        public BaseXmlResponse callback_GetObjectCommands(AppletXmlNode message)
        {
            Hashtable commands = new Hashtable();
            commands.put("del", "Delete");
            commands.put("ren", "Rename");
            return new ObjectCommands_response(commands);
        }
    }

    /** A client reading responses; it refuses an ObjectList without objects. */
    public static class ResponseReader
    {
        /**
         * An ObjectList counts as accepted only if its InstanceData holds at least one Object, so
         * an empty InstanceData makes this return false.
         */
        public Boolean callback_ObjectList(AppletXmlNode message)
        {
            return Boolean.valueOf(message.getChildNode("InstanceData").getChildCount("Object") > 0);
        }

        public Boolean callback_ObjectCommands(AppletXmlNode message)
        {
            return Boolean.TRUE;
        }

        /**
         * Returns a String instead of a Boolean, which processResponse must treat as failure, as
         * the Status case below shows.
         */
        public String callback_Status(AppletXmlNode message)
        {
            return "not a Boolean";
        }
    }

    /**
     * Wraps hand-written XML as a response so that processResponse can be fed any message mix.
     */
    static BaseXmlResponse response(String text)
    {
        return new BaseXmlResponse(AppletXmlNode.createNode(text));
    }

    @Test
    public void answersAServerRequestWithEveryMessage()
    {
        BaseXmlRequest request = new BaseXmlRequest(AppletXmlNode.createNode(
            "<Request><GetObjectList><Object PortalUID=\"P1\"/></GetObjectList>"
            + "<GetObjectCommands><Object PortalUID=\"P1\"/></GetObjectCommands></Request>"));
        // Each of the two messages reaches its own callback, and both results are gathered under
        // one Response.
        BaseXmlResponse answer = BaseXmlMessage.processRequest(request, new Client());

        // The answer is reparsed from its text, so the check covers the written form rather than
        // only the object tree.
        AppletXmlNode root = AppletXmlNode.createNode(answer.toString());
        assertEquals("Response", root.getTag());
        assertEquals(2, root.getChildCount(null));
        AppletXmlNode object = root.getChildNode("ObjectList").getChildNode("InstanceData").getChildNode("Object");
        assertEquals("P1", object.getAttr("PortalUID", null));
        assertEquals("Object P1", object.getChildNode("Attribute").getContent());
        assertEquals(2, root.getChildNode("ObjectCommands").getChildCount("Command"));
        // Feeding the gathered answer back through processResponse gives true, because both
        // ObjectList and ObjectCommands callbacks accept it.
        assertTrue(BaseXmlMessage.processResponse(answer, new ResponseReader()));

        // a message without a callback adds nothing
        request = new BaseXmlRequest(AppletXmlNode.createNode("<Request><Unknown/></Request>"));
        // A messageCount of 0 means the Response root exists but nothing was added for the tag
        // that has no callback.
        assertEquals(0, BaseXmlMessage.processRequest(request, new Client()).messageCount());
    }

    @Test
    public void responseIsTrueOnlyWhenEveryCallbackIs()
    {
        String good = "<ObjectList><InstanceData><Object PortalUID=\"P1\"/></InstanceData></ObjectList>";
        // In order: a good list followed by ObjectCommands gives true. A second, empty ObjectList
        // makes the whole result false even after a good one. A tag with no callback gives false.
        // A callback returning a String gives false. An empty Response gives false, so having no
        // messages does not count as success.
        assertTrue(BaseXmlMessage.processResponse(response("<Response>" + good + "<ObjectCommands/></Response>"), new ResponseReader()));
        assertFalse(BaseXmlMessage.processResponse(response("<Response>" + good + "<ObjectList><InstanceData/></ObjectList></Response>"), new ResponseReader()));
        assertFalse(BaseXmlMessage.processResponse(response("<Response>" + good + "<Missing/></Response>"), new ResponseReader()));
        assertFalse(BaseXmlMessage.processResponse(response("<Response><Status/></Response>"), new ResponseReader()));
        assertFalse(BaseXmlMessage.processResponse(response("<Response/>"), new ResponseReader()));
    }

    @Test
    public void callbackFailuresGiveNull()
    {
        // A null client and a null node both give null rather than throwing.
        assertNull(BaseXmlMessage.processCallback(new AppletXmlNode("ObjectCommands"), null));
        assertNull(BaseXmlMessage.processCallback(null, new ResponseReader()));
    }
}
