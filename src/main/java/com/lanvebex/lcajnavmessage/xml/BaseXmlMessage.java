package com.lanvebex.lcajnavmessage.xml;

import java.io.StringReader;
import java.lang.reflect.Method;
import java.util.Stack;
import java.util.StringTokenizer;
import java.util.Vector;

/** Base class for xml-based request and response messages. **/
public abstract class BaseXmlMessage {
	public static final String NAME_ATT = "Name";

	// root xml data for this message
	AppletXmlNode root = null;

	// transient references during string message construction
	AppletXmlNode elem = null;
	AppletXmlNode attr = null;
	StringBuffer text = null;
	// marked Elements
	Stack elems = new Stack(), attrs = new Stack(), texts = new Stack();

	public BaseXmlMessage() {
		// derived constructor will set the root element - this base class represents a partial structure
	}
	/**
	 * The abstract _body_ runs inside this constructor, before any subclass field initializers, so
	 * an override must not rely on subclass fields. root_ then attaches whatever _body_ left open.
	 */
	public BaseXmlMessage(String topTag) {
		// common case of createing an xml envelope - convenience interface for root elements with element bodies
		_root(topTag);
		_body_();
		root_();
	}
	/**
	 * Called from constructors with the message element open. Anything added here goes into that
	 * element, or into root if no element is open.
	 */
	abstract void _body_();
	/* functional interface for constructing a request/response */
	public void _root(String topTag) {
		// Replaces any earlier root and drops elements still open on the stack. They are never
		// attached.
		root = new AppletXmlNode(topTag);
		// must be at top level when set root element
		elems.removeAllElements();
		elem = null; // redundant
	}
	public void _elem(String elemTag) {
		elem = new AppletXmlNode(elemTag);
		// The pushed node becomes the target of later _attr_, _text_ and _node_ calls until elem_
		// closes it.
		elems.push(elem);
	}
	public void _attr_(String attrTag, String[] argv) {
		// A null array sets nothing. Otherwise the value is stored bracketed, e.g. {"a","b"} gives
		// "[a,b]".
		if (argv != null) _attr_(attrTag,fromArray(argv));
	}
	public void _attr_(String attrTag, String attrVal) {
		(elem != null ? elem : root).setAttr(attrTag, attrVal);
	}
	public void _attr_(String attrTag, boolean attrVal) {
		(elem != null ? elem : root).setAttr(attrTag, attrVal + "");
	}
	public void _text_(String text) {
		(elem != null ? elem : root).setContent(text);
	}
	/**
	 * Joined without brackets, e.g. {"a","b"} gives "a,b". An empty array stores "".
	 */
	public void _list_(String name, String[] values) {
		if (values == null){
			return;
		}
		StringBuffer list = new StringBuffer();
		for (int i = 0; i < values.length; i++) {
			if (list.length() > 0) list.append(',');
			list.append(values[i]);
		}
		(elem != null ? elem : root).setAttr(name, list.toString());
	}
	public void _node_(String elemSpec) {
		// parse this node from the element specification
		AppletXmlNode cnt = AppletXmlNode.createNode(elemSpec);
		(elem != null ? elem : root).addNode(cnt);
	}
	public void _node_(AppletXmlNode node) {
		(elem != null ? elem : root).addNode(node);
	}
	public void elem_() {
		// On an empty stack, pop throws EmptyStackException. The closed node is attached to the
		// enclosing open element, or to root at top level.
		AppletXmlNode node = (AppletXmlNode) elems.pop(); // force stack error if no matching _elem(string) was called
		elem = (elems.isEmpty() ? null : (AppletXmlNode) elems.peek());
		(elem != null ? elem : root).addNode(node);
	}
	public int elem_count() {
		// -1 means no element is open, as distinct from an open element with 0 children.
		return (elem == null ? -1 : elem.getChildCount(null));
	}
	/** builds the root element for this xml message - pops any <i>uncommitted</i> xml nodes to this element, if necessary **/
	public void root_() {
		// Each still-open element is added straight to root, innermost first. Unclosed nesting is
		// therefore flattened rather than kept.
		while (!elems.isEmpty()) {
			AppletXmlNode node = (AppletXmlNode) elems.pop(); // force stack error if no matching _elem() call for an element
			root.addNode(node);
		}
		elem = null;
	}
	/* attribute references -- not for set up, but getting results of server operations */
	/** retrieves the root AppletXmlNode element for this xml message **/
	public AppletXmlNode getXmlRoot() {
		return root;
	}
	public AppletXmlNode getXmlNode(int i) {
		AppletXmlNode node = null;
		if (root != null && i >=0 && i < root.getChildCount(null)) node = root.getChildNode(i);
		return node;
	}
	/** how many callbacks maybe made during processing this request/response? **/
	public int messageCount() {
		// -1 with no root. 1 when the root is itself a message. Otherwise one per child of a
		// Request or Response envelope.
		int messages = -1;
		if (root != null) {
			if (!root.getTag().equals(BaseXmlRequest.REQUEST_TAG) && !root.getTag().equals(BaseXmlResponse.RESPONSE_TAG)) messages = 1; // a single callback can be invoked for this message
			else messages = root.getChildCount(null); // there are n callbacks one per child element
		}
		return messages;
	}
	/* callback processing -- not for set up; used to process server requests */
	/** processes an incoming server request represented as a parsed xml message, invoking a supplied callback object
	<li>The server message is an xml structure of the form {@code <Request> ... </Request> }</li>
	<li>The response is an xml structure of the form {@code <Response> ... </Response> } and may be checked for validity with {@link processResponse}.</li>
	**/
	public static BaseXmlResponse processRequest(BaseXmlRequest request, Object client) {
		BaseXmlResponse response = new BaseXmlResponse();
		for (int i = 0, imax = request.messageCount(); i < imax; i++) {
			Object clientMessage = processCallback(request.getXmlNode(i), client); // callback_message_type(message_xml_node)
			if (clientMessage instanceof BaseXmlResponse) { // gather the messages of the returned Response
				BaseXmlResponse messages = (BaseXmlResponse) clientMessage;
				for (int j = 0, jmax = messages.messageCount(); j < jmax; j++) response._node_(messages.getXmlNode(j));
			}
		}
		return response;
	}
	/** processes an incoming server response represented as a parsed xml message, invoking a supplied callback object
	<li>The server message is an xml structure of the form {@code <Response> ... </Response> }</li>
	<li>The response is an xml structure of the form {@code <callback_message_type> ... </callback_message_type> } and should be can be translated into a simple boolean response</li>
	**/
	public static boolean processResponse(BaseXmlResponse serverMessage, Object client) {
		// A message with no children, or no root (-1), is false without any callback. The loop
		// stops at the first false or non-Boolean result, so null counts as failure.
		boolean result = (serverMessage.messageCount() > 0);
		for (int i = 0, imax = serverMessage.messageCount(); result && i < imax; i++) {
			Object clientMessage = processCallback(serverMessage.getXmlNode(i), client); // callback_message_type(message_xml_node)
			if (clientMessage instanceof Boolean) result = result && ((Boolean) clientMessage).booleanValue();
			else result = false; // invalid response
		}
		return result;
	}
	/** invoke a supplied callback object for the AppletXML message supplied as an xml node of the form {@code <messagetype param="arg">...</messagetype> } **/
	/**
	 * The tag picks the method, e.g. tag "Initialize" calls
	 * client.callback_Initialize(AppletXmlNode). If that method is absent,
	 * callback_Initialize(CATXMLNode) is tried with a node re-parsed from current.toString(). A
	 * null client or any failed invocation is logged and yields null.
	 */
	public static Object processCallback(AppletXmlNode current, Object client) {
		Object returnValue = null;
		try {
			if (current == null) return returnValue; // no callbacks
			String methodName = "callback_" + current.getTag();
			System.out.println("\n" + methodName + " => ");
			// first try: use the new one
			try {
				Method runner = client.getClass().getMethod(methodName, new Class[] {AppletXmlNode.class});
				returnValue = runner.invoke(client, new Object[] {current});
			} catch (NoSuchMethodException nsme) {
				// second try: use the old one - reflect a CATXMLNode instance using the current parsed xml stream
				Class catxmlClass = null;
				// A NoSuchMethodException here, from a client lacking both signatures, reaches the
				// outer catch and yields null.
				try {
					catxmlClass = Class.forName("com.lanvebex.catjsystem.CATXMLNode");
					Object catxmlNode = catxmlClass.getMethod("createNode", new Class[] {StringReader.class}).invoke(null, new StringReader(current.toString()));
					Method runner = client.getClass().getMethod(methodName, new Class[] {catxmlClass});
					returnValue = runner.invoke(client, new Object[] {catxmlNode});
				} catch (ClassNotFoundException cnfe) {
					System.out.println("Client message processing does not have access to the CATXMLNode class...");
					returnValue = null;
				}
			}
		} catch(NoClassDefFoundError ndf) {
			// the parameter class of the callback could not be loaded
			System.out.println("Callback method does not exist for this request type...");
			returnValue = null;
		} catch (Exception x) {
			x.printStackTrace();
		}
		System.out.println(returnValue == null ? "KO!" : "OK.");
		return returnValue;
	}
	/** pretty format xml message as a String **/
	public String toString() {
		String xml = "";
		// Empty string when no root has been set.
		if (root != null) xml = root.toString(true, true, "");
		return xml;
	}
	private String[] toArray(String string) {
		if (string == null) return null;
		// comma-delimiter string into a vector
		String values = string;
		if (values.startsWith("[") && values.endsWith("]")) values = values.substring(1, values.length() - 1);
		StringTokenizer stripper = new StringTokenizer(values, ",");
		Vector vals = new Vector();
		while (stripper.hasMoreElements())
			vals.addElement(stripper.nextToken().trim());
		// Vector into a String[]
		String vec[] = new String[vals.size()];
		for (int i = 0; i < vec.length; i++) {
			vec[i] = (String) vals.elementAt(i);
		}
		return vec;
	}
	/**
	 * e.g. {"a","b"} gives "[a,b]", and an empty array gives "[]".
	 */
	private String fromArray(String[] array) {
		if (array == null) return null;
		StringBuffer str = new StringBuffer();
		str.append('[');
		for (int i = 0; i < array.length; i++) {
			if (i > 0) str.append(',');
			str.append(array[i]);
		}
		str.append(']');
		return str.toString();
	}
}
