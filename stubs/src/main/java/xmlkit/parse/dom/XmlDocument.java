/*
 * Stand-in for the outside XML library's document that FidgetManager uses. Not the library
 * itself: it parses with the platform's DocumentBuilder (no external entities) and wraps the root.
 */
package xmlkit.parse.dom;

import java.io.InputStreamReader;

import javax.xml.parsers.DocumentBuilderFactory;

import org.xml.sax.InputSource;

import xmlkit.parse.io.XmlParser;

public class XmlDocument {

	private XmlElement root;

	public XmlDocument() {
	}

	public void parse(XmlParser parser) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setExpandEntityReferences(false);
		InputSource source = new InputSource(new InputStreamReader(parser.getInput(), parser.getEncoding()));
		root = new XmlElement(factory.newDocumentBuilder().parse(source).getDocumentElement());
	}

	public XmlElement getRootElement() {
		return root;
	}
}
