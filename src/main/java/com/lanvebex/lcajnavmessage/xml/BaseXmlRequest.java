package com.lanvebex.lcajnavmessage.xml;

import java.util.Enumeration;
import java.util.Hashtable;

/** Base class for request type messages. **/
public class BaseXmlRequest extends BaseXmlMessage {
	public static final String REQUEST_TAG = "Request";
	public static final String PORTALUID_TAG = "PortalUID";
	public static final String PARAMETER_TAG = "Parameter";

	/**
	 * An empty Request envelope. Subclasses or callers add message elements to it.
	 */
	public BaseXmlRequest() {
		_root(REQUEST_TAG);
	}
	/**
	 * The message element becomes the only child of Request, and _body_ fills it.
	 */
	public BaseXmlRequest(String messageTag) {
		this();
		_elem(messageTag);
		_body_();
		elem_();
		root_();
	}
	public BaseXmlRequest(String messageTag, String portalName) {
		this();
		_elem(messageTag);
		_attr_(PORTALUID_TAG,portalName);
		_body_();
		elem_();
		root_();
	}
	/**
	 * _body_ is not called here. The element's content is only the Parameter children.
	 */
	public BaseXmlRequest(String messageTag, Hashtable messageParms) {
		this();
		_elem(messageTag);
		_params_(messageParms);
		elem_();
		root_();
	}

	/**
	 * A Request-tagged node is used as the root itself. Any other node is wrapped as a child of a
	 * new Request, and a null node leaves the Request empty.
	 */
	public BaseXmlRequest(AppletXmlNode requestRoot) {
		this();
		if (requestRoot != null && requestRoot.tagIs(REQUEST_TAG)) root = requestRoot;
		else _node_(requestRoot);
		root_();
	}
	void _body_() { /* child elements generated here */
	}
	void _test_() {
		_elem("LogMessage"); /* main request */ _attr_("mode","async"); _attr_("type","error");
			_elem("Parameter"); _attr_("Name","Client"); _attr_("required",false); _text_("CommonApplet-0.1"); elem_();
			_elem("Description"); _text_("... event information goes here ..."); elem_();
		elem_();
	}
	/** convenience method for serializing parameters (==> xml elements). **/
	public void _params_(Hashtable argv) {
		if (argv == null) return;
		for (Enumeration keys = argv.keys(); keys.hasMoreElements(); ) {
			String name = (String) keys.nextElement(), value = (String) argv.get(name);
			_elem(PARAMETER_TAG);
			_attr_(NAME_ATT, name);
			_text_(value);
			elem_();
		}
	}
	public static void main(String argv[]) {
		System.out.println(new BaseXmlRequest("Initialize"));
		System.out.println();
		System.out.println(new BaseXmlRequest());
		System.out.println();
		Hashtable args = new Hashtable();
		args.put("arg1", "some data");
		args.put("arg2","more information");
		args.put("arg3","a flag");
		System.out.println(new BaseXmlRequest("Testing", args));
	}
}
