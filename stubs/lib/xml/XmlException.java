package lib.xml;

/**
 * Stand-in for the small XML library the update module reads its server's answers with
 * (lib.xml): an answer that is not well-formed XML, or lacks an element asked for.
 */
public class XmlException extends Exception {
	public XmlException(String message, Throwable cause) {
		super(message, cause);
	}
}
