/*
 * Stand-in for the outside XML library's parser input that FidgetManager uses. Not the library
 * itself: it keeps the stream and encoding, and XmlDocument hands the parsing to the platform's
 * own XML parser.
 */
package xmlkit.parse.io;

import java.io.InputStream;

public class XmlParser {

	private InputStream input;
	private String encoding;

	public XmlParser() {
	}

	public void setInput(InputStream input, String encoding) {
		this.input = input;
		this.encoding = encoding;
	}

	public InputStream getInput() {
		return input;
	}

	public String getEncoding() {
		return encoding;
	}
}
