package com.lanvebex.lcajnavmessage.response;

import com.lanvebex.lcajnavmessage.xml.BaseXmlResponse;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * <pre>Layout of the ObjectCommands xml response and its substructure.</pre>
 * <pre>
 * &lt;ObjectCommands&gt;
 *   &lt;Command ID='Y' Label='Y'&gt;
 *   &lt;/Command&gt;
 * &lt;/ObjectCommands&gt;
 * </pre>
 */
public class ObjectCommands_response extends BaseXmlResponse
{
    /**
    Constructor.
    @param commands Hashtable of Strings whose key is the command id; value is the command label.
    */
    public ObjectCommands_response(Hashtable commands)
    {
        _elem("ObjectCommands");

            // Hashtable enumeration order is unspecified, so pairs may come out in any order;
            // each pair gets its own Command element, and non-String keys or values throw
            // ClassCastException.
            for (Enumeration e=commands.keys(); e.hasMoreElements(); ) {
                String id = (String)e.nextElement();
                String name = (String)commands.get(id);
                _elem("Command");
                _attr_("ID", id);
                _attr_("Label", name);
                elem_(); // Command
            }

        elem_(); // ObjectCommands

        root_();
    }
}
