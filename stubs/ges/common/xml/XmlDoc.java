// Stand-in for the outside library ges.common.xml, which no registry serves: an XML document over the
// JDK's DOM parser and Transformer, with the members BatchProcessor calls.
package ges.common.xml;

import java.io.File;
import java.io.IOException;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;

public class XmlDoc {

	public DocNode Root;
	private Document document;

	public XmlDoc() throws XmlDocException {
		try {
			document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		} catch (Exception e) {
			throw new XmlDocException(e);
		}
		Root = new DocNode(document.appendChild(document.createElement("batch")));
	}

	public void loadFromFile(String fileName) throws XmlDocException {
		try {
			document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(fileName));
		} catch (Exception e) {
			throw new XmlDocException(e);
		}
		Root = new DocNode(document.getDocumentElement());
	}

	public void saveToFile(String fileName) throws IOException {
		write(fileName, false);
	}

	public void saveToFilePretty(String fileName) throws IOException {
		write(fileName, true);
	}

	private void write(String fileName, boolean pretty) throws IOException {
		try {
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			if (pretty) {
				transformer.setOutputProperty(OutputKeys.INDENT, "yes");
				transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");
			}
			transformer.transform(new DOMSource(document), new StreamResult(new File(fileName)));
		} catch (Exception e) {
			throw new IOException(e);
		}
	}
}
