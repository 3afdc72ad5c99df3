package lib.xml;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for lib.xml's element: one element of a parsed document, over the JDK's DOM.
 */
public class XmlElement {
	private final Element element;

	public XmlElement(Element element) {
		this.element = element;
	}

	/** The first child element of this name, or null. */
	public XmlElement getChild(String name) {
		List<XmlElement> children = getChildren(name);
		return children.isEmpty() ? null : children.get(0);
	}

	/** The child elements of this name, in document order. */
	public List<XmlElement> getChildren(String name) {
		List<XmlElement> children = new ArrayList<XmlElement>();
		for (Node node = element.getFirstChild(); node != null; node = node.getNextSibling()) {
			if (node instanceof Element && name.equals(node.getNodeName())) {
				children.add(new XmlElement((Element) node));
			}
		}
		return children;
	}

	/** The text of the first child element of this name; an XmlException when there is none. */
	public String getChildText(String name) throws XmlException {
		XmlElement child = getChild(name);
		if (child == null) {
			throw new XmlException("no <" + name + "> in <" + element.getNodeName() + ">", null);
		}
		return child.element.getTextContent();
	}
}
