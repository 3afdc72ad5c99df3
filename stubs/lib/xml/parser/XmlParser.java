package lib.xml.parser;

import lib.xml.XmlElement;
import lib.xml.XmlException;

import org.xml.sax.SAXException;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

/**
 * Stand-in for lib.xml's parser: reads a whole document with the JDK's DOM parser.
 */
public class XmlParser {
	public Document parse(InputStream in) throws XmlException, IOException {
		try {
			return new Document(new XmlElement(DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in)
					.getDocumentElement()));
		} catch (SAXException e) {
			throw new XmlException(e.getMessage(), e);
		} catch (ParserConfigurationException e) {
			throw new XmlException(e.getMessage(), e);
		}
	}

	/** A parsed document. */
	public static class Document {
		private final XmlElement root;

		Document(XmlElement root) {
			this.root = root;
		}

		public XmlElement getRoot() {
			return root;
		}
	}
}
