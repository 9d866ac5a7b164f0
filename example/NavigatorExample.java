import com.lanvebex.lcajnavmessage.response.ObjectList_response;
import com.lanvebex.lcajnavmessage.xml.AppletXmlNode;
import com.lanvebex.lcajnavmessage.xml.BaseXmlMessage;
import com.lanvebex.lcajnavmessage.xml.BaseXmlRequest;
import com.lanvebex.lcajnavmessage.xml.BaseXmlResponse;

import java.util.Enumeration;

/**
 * Answers a server Request through processRequest, then reads the gathered Response back with
 * processResponse.  Run after the build: java -cp target/classes example/NavigatorExample.java
 */
public class NavigatorExample
{
    /** The navigator client: its callbacks are found by the message tags. */
    public static class Client
    {
        /** Answers a GetObjectList request with one Object per requested object. */
        public BaseXmlResponse callback_GetObjectList(AppletXmlNode request)
        {
            ObjectList_response list = new ObjectList_response();
            list._inst();
            for (Enumeration e = request.getChildren("Object").elements(); e.hasMoreElements(); ) {
                String uid = ((AppletXmlNode) e.nextElement()).getAttr("PortalUID", null);
                list._object(uid);
                list._objatt("name", "Object " + uid);
                list.objatt_();
                list.object_();
            }
            list.inst_();
            list.elem_(); // ObjectList
            list.root_();
            return list;
        }

        /** Accepts an ObjectList that holds at least one object. */
        public Boolean callback_ObjectList(AppletXmlNode response)
        {
            return Boolean.valueOf(response.getChildNode("InstanceData").getChildCount("Object") > 0);
        }
    }

    public static void main(String[] args)
    {
        String serverText = "<Request><GetObjectList><Object PortalUID=\"PRT012\"/><Object PortalUID=\"PRT013\"/></GetObjectList></Request>";
        BaseXmlRequest request = new BaseXmlRequest(AppletXmlNode.createNode(serverText));
        Client client = new Client();

        BaseXmlResponse response = BaseXmlMessage.processRequest(request, client);
        System.out.println(response);

        System.out.println(BaseXmlMessage.processResponse(response, client));
    }
}
