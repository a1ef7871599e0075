// Stand-in for the outside library ges.common.xml, which no registry serves: its exception for XML failures.
package ges.common.xml;

public class XmlDocException extends Exception {

	public XmlDocException(Throwable cause) {
		super(cause);
	}
}
