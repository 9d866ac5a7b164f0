package com.lanvebex.lcajnavmessage.request;

import com.lanvebex.lcajnavmessage.xml.BaseXmlRequest;

import java.util.Hashtable;

/** Layout of an ExecuteCommand xml request. */
public class ExecuteCommand_request extends BaseXmlRequest
{
    /**
    Constructor.
    @param portalUids PortalUIDs of the objects to which the command is applied.
    @param nodeIds Optional node IDs, matched by index to portalUids.
    @param command Command to execute.
    @param params Command parameters.
    */
    public ExecuteCommand_request(String[] portalUids, String[] nodeIds, String command, Hashtable params)
    {
        // Each element opened with _elem is closed by a matching elem_, innermost first, and root_
        // comes last.
        _elem("ExecuteCommand");

        _attr_("Command", command);

        _params_(params);

        // One Object element per portal UID, in array order; a null portalUids array throws here.
        for (int i=0; i<portalUids.length; i++) {
            _elem("Object");
            _attr_("PortalUID", portalUids[i]);
            // NodeID is optional and matched by index: with three UIDs and one node ID, only the
            // first Object gets a NodeID.
            if ((nodeIds != null) && (i < nodeIds.length)) _attr_("NodeID", nodeIds[i]);
            elem_(); // Object
        }

        elem_(); // ExecuteCommand
        root_();
    }
}
