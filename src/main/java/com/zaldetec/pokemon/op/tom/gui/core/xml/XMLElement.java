package com.zaldetec.pokemon.op.tom.gui.core.xml;

import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * An XML element with its attributes, trimmed text and child elements.
 */
public class XMLElement {

	private String name;
	private String content = "";
	private Map<String, String> attributes = new HashMap<String, String>();
	private List<XMLElement> children = new ArrayList<XMLElement>();

	public XMLElement() {
	}

	/**
	 * Parse a document and make this element its root element.
	 */
	public void parseFromReader(Reader reader) throws IOException, XMLParseException {
		try {
			fill(DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new InputSource(reader)).getDocumentElement());
		} catch (SAXException e) {
			throw new XMLParseException(e.getMessage(), e);
		} catch (ParserConfigurationException e) {
			throw new XMLParseException(e.getMessage(), e);
		}
	}

	private void fill(Element element) {
		name = element.getTagName();
		NamedNodeMap attrs = element.getAttributes();
		for (int i = 0; i < attrs.getLength(); i++) {
			attributes.put(attrs.item(i).getNodeName(), attrs.item(i).getNodeValue());
		}
		StringBuilder text = new StringBuilder();
		NodeList nodes = element.getChildNodes();
		for (int i = 0; i < nodes.getLength(); i++) {
			Node node = nodes.item(i);
			if (node.getNodeType() == Node.ELEMENT_NODE) {
				XMLElement child = new XMLElement();
				child.fill((Element) node);
				children.add(child);
			} else if (node.getNodeType() == Node.TEXT_NODE || node.getNodeType() == Node.CDATA_SECTION_NODE) {
				text.append(node.getNodeValue());
			}
		}
		content = text.toString().trim();
	}

	public String getName() {
		return name;
	}

	/**
	 * Child elements in document order.
	 */
	public List<XMLElement> getChildren() {
		return children;
	}

	/**
	 * Trimmed text of the element, "" when empty.
	 */
	public String getContent() {
		return content;
	}

	/**
	 * Attribute value as a String, or null when absent.
	 */
	public Object getAttribute(String name) {
		return attributes.get(name);
	}

	/**
	 * Attribute value, or null when absent.
	 */
	public String getStringAttribute(String name) {
		return attributes.get(name);
	}

	/**
	 * Attribute as an int, 0 when absent.
	 */
	public int getIntAttribute(String name) {
		return getIntAttribute(name, 0);
	}

	/**
	 * Attribute as an int, the default when absent.
	 */
	public int getIntAttribute(String name, int defaultValue) {
		String value = attributes.get(name);
		if (value == null) return defaultValue;
		try {
			return Integer.parseInt(value.trim());
		} catch (NumberFormatException e) {
			throw new XMLParseException(name + ": " + value);
		}
	}

	/**
	 * Attribute as a double, the default when absent.
	 */
	public double getDoubleAttribute(String name, double defaultValue) {
		String value = attributes.get(name);
		if (value == null) return defaultValue;
		try {
			return Double.parseDouble(value.trim());
		} catch (NumberFormatException e) {
			throw new XMLParseException(name + ": " + value);
		}
	}
}
