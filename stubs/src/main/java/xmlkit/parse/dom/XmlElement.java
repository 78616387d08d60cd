/*
 * Stand-in for the outside XML library's element that FidgetManager uses. Not the library
 * itself: a wrapper of an org.w3c.dom.Element with the members that FidgetManager calls.
 */
package xmlkit.parse.dom;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class XmlElement {

	private final Element element;

	XmlElement(Element element) {
		this.element = element;
	}

	/** All child nodes, text included. */
	public int getChildCount() {
		return element.getChildNodes().getLength();
	}

	/** The child at that index when it is an element, else null. */
	public XmlElement getElement(int index) {
		Node node = element.getChildNodes().item(index);
		return node instanceof Element ? new XmlElement((Element) node) : null;
	}

	public String getName() {
		return element.getTagName();
	}

	/** The attribute's value, or null when it is absent. */
	public String getAttribute(String name) {
		return element.hasAttribute(name) ? element.getAttribute(name) : null;
	}

	/** The text of the child at that index when it is text or CDATA, else null. */
	public String getText(int index) {
		Node node = element.getChildNodes().item(index);
		if (node != null && (node.getNodeType() == Node.TEXT_NODE || node.getNodeType() == Node.CDATA_SECTION_NODE)) {
			return node.getNodeValue();
		}
		return null;
	}
}
