/*
 * Builds Response-rooted XML messages with the base class's element stack: constructors set the
 * Response root, may open one message element, let _body_ fill it, then close and commit it. An
 * incoming node becomes the root if tagged Response; otherwise it is wrapped as the root's child.
 * _props_ adds one Property child per table entry.
 */
package com.lanvebex.lcajnavmessage.xml;

import java.util.Enumeration;
import java.util.Hashtable;

/** Base class for response type messages. **/
public class BaseXmlResponse extends BaseXmlMessage {
	public static final String RESPONSE_TAG = "Response";
	public static final String PROPERTY_TAG = "Property";

	public BaseXmlResponse() {
		_root(RESPONSE_TAG);
	}
	public BaseXmlResponse(String messageTag) {
		this();
		_elem(messageTag);
		_body_();
		elem_();
		root_();
	}
	public BaseXmlResponse(AppletXmlNode responseRoot){
		// A null or untagged node leaves root null, so messageCount returns -1 and toString
		// returns an empty string.
		if (responseRoot == null || responseRoot.getTag() == null) return; // invalid message
		if (responseRoot.getTag().equals(RESPONSE_TAG)) root = responseRoot; // build messag directly from given message
		else { // wrap this root into a standard response
			_root(RESPONSE_TAG);
			_node_(responseRoot);
			root_();
		}		
	}
	void _body_() { /* child elements here */ }
	void _test_() {
		_root("RootElement");
		_attr_("attribute1","one");
		_attr_("attribute2","two");
		_elem("ChildElement1");
		_attr_("onlychild","true");
		_text_("supercalifragilisticexpialidocious");
		elem_();
		root_();
	}

	/** convenience method for serializing properties (==> xml elements). **/
	public void _props_(Hashtable argv) {
		if (argv == null) return;
		for (Enumeration keys = argv.keys(); keys.hasMoreElements(); ) {
			// Keys and values must be Strings or the casts throw.
			String name = (String) keys.nextElement(), value = (String) argv.get(name);
			_elem(PROPERTY_TAG);
			_attr_(NAME_ATT, name);
			_text_(value);
			elem_();
		}
	}
	public static void main(String argv[]) {
		// The override runs inside the constructor, between opening and closing LoadXmlData.
		BaseXmlResponse response = new BaseXmlResponse("LoadXmlData") {void _body_() {
			_attr_("addDataToModel", "true");
			_elem("SDM"); _elem("ECO");
				_attr_("alias", "CO40 | 1");
				_attr_("id","UID/ENOVIA/default/10554F06...ECO?Nickname=CO40+%7C+1");
				_elem("property"); _attr_("name","CO ID"); _text_("CO40"); elem_();
				_elem("property"); _attr_("name","CO Version"); _text_("1"); elem_();
				_elem("property"); _attr_("name","Creator"); _text_("USER01"); elem_();
				_elem("property"); _attr_("name","Owner"); _text_("USER01"); elem_();
			elem_();
			elem_();
		}};
		System.out.println(response.toString());
	}
}
