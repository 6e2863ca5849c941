/*
 * Turns an XML license response into a Vector of strings, one per number element, with surrounding
 * whitespace trimmed. A pull-parser loop creates the Vector at the document start, appends the
 * text of each number tag found at any depth, and stops at the closing licenses tag. Any parse
 * failure reaches the caller as a RuntimeException wrapping the original.
 */
package com.obvevia.lib.parser;

import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.util.Vector;

import org.kxml2.io.KXmlParser;
import org.xmlpull.v1.XmlPullParser;

public class DistributorLicenseParser {

	KXmlParser parser = null;
	private static final String NUMBER = "number";
	private static final String LICENSES = "licenses";

	public DistributorLicenseParser() {
		parser = new KXmlParser();
	}

	public Vector parseXml(String xmlBody) throws Exception {

		Vector distributorLicenseNumbers = null;

		// The same parser object is re-pointed at this input on every call, so one instance must
		// not parse two bodies at once.
		parser.setInput(new InputStreamReader(new ByteArrayInputStream(xmlBody.getBytes())));

		Exception exception = null;
		try {
			int eventType = parser.getEventType();

			boolean done = false;
			while (eventType != XmlPullParser.END_DOCUMENT && !done) {
				String name = null;
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					distributorLicenseNumbers = new Vector();
					break;
				case XmlPullParser.START_TAG:
					name = parser.getName();
					if (name.equalsIgnoreCase(NUMBER)) {
						String distributorLicenseNumberText = parser.nextText().trim();
						distributorLicenseNumbers.addElement(distributorLicenseNumberText);
					}
					break;
				case XmlPullParser.END_TAG:
					name = parser.getName();
					// Stopping here means content after the closing licenses tag is never read, so
					// trailing malformed data raises no error.
					if (name.equalsIgnoreCase(LICENSES)) {
						done = true;
					}
					break;
				}
				if (!done) {
					eventType = parser.next();
				}
			}
		} catch (Exception e) {
			exception = e;
		}
		if (exception != null) {
			throw new RuntimeException(exception);
		}

		return distributorLicenseNumbers;
	}

}
