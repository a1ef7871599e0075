// Stand-in for the outside library ges.common.xml, which no registry serves: one element of an XmlDoc,
// with the members BatchProcessor and BatchDocument call.
package ges.common.xml;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class DocNode {

	private final Element element;

	DocNode(Node element) {
		this.element = (Element) element;
	}

	public String getNodeName() {
		return element.getNodeName();
	}

	public String getNodeValue() {
		return element.getTextContent();
	}

	public void setNodeValue(String value) {
		element.setTextContent(value);
	}

	public int getChildNodeCount() {
		return children().size();
	}

	public DocNode getChildNode(int index) {
		return new DocNode(children().get(index));
	}

	public DocNode findNode(String name) {
		for (Element child : children()) {
			if (child.getNodeName().equals(name)) {
				return new DocNode(child);
			}
		}
		return null;
	}

	public String getValue(String name) {
		return getValueDefault(name, "");
	}

	public String getValueDefault(String name, String def) {
		DocNode node = findNode(name);
		return node == null ? def : node.getNodeValue();
	}

	public boolean getBooleanDefault(String name, boolean def) {
		String value = getValueDefault(name, null);
		return value == null ? def : Boolean.parseBoolean(value);
	}

	public String getAttribute(String name, String def) {
		return element.hasAttribute(name) ? element.getAttribute(name) : def;
	}

	public void setAttribute(String name, String value) {
		element.setAttribute(name, value);
	}

	public DocNode addNode(String name) {
		return new DocNode(element.appendChild(element.getOwnerDocument().createElement(name)));
	}

	private List<Element> children() {
		List<Element> children = new ArrayList<Element>();
		for (Node child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
			if (child instanceof Element) {
				children.add((Element) child);
			}
		}
		return children;
	}
}
