/*
 * Builds a PartnersListResultTO from an XML partner list response. A pull-parser loop creates the
 * result at the document start and reads the numeric response_code. It fills one PartnerTO at a
 * time from its partner_name, partner_id and logo_url child tags, plus a StationTO for each
 * station_name. Each partner is added to the result when its closing tag is seen. Parsing stops at
 * the closing rb_response tag, and any failure is rethrown as a RuntimeException wrapping the
 * cause.
 */
package com.obvevia.lib.parser;

import com.obvevia.lib.to.PartnerTO;
import com.obvevia.lib.to.PartnersListResultTO;
import com.obvevia.lib.to.StationTO;

import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.util.Vector;

import org.kxml2.io.KXmlParser;
import org.xmlpull.v1.XmlPullParser;

public class PartnerListParser {

	KXmlParser parser = null;
	private static final String RESPONSE_CODE = "response_code";
	private static final String PARTNER = "partner";
	private static final String PARTNER_NAME = "partner_name";
	private static final String PARTNER_ID = "partner_id";
	private static final String PARTNER_LOGO_URL = "logo_url";
	private static final String STATION_NAME = "station_name";
	private static final String RB_RESPONSE = "rb_response";

	public PartnerListParser() {
		parser = new KXmlParser();
	}

	public PartnersListResultTO parseXml(String xmlBody) throws Exception {

		PartnersListResultTO result = null;
		PartnerTO currentPartner = null;
		StationTO currentStation = null;
		Vector stations = null;

		// Each call resets the shared parser with new input, so calls on one instance must not
		// overlap.
		parser.setInput(new InputStreamReader(new ByteArrayInputStream(xmlBody.getBytes())));

		Exception exception = null;
		try {
			int eventType = parser.getEventType();

			boolean done = false;
			while (eventType != XmlPullParser.END_DOCUMENT && !done) {
				String name = null;

				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					result = new PartnersListResultTO();
					break;
				case XmlPullParser.START_TAG:
					name = parser.getName();
					if (name.equalsIgnoreCase(RESPONSE_CODE)) {
						String responseCode = parser.nextText();
						// Integer.parseInt throws NumberFormatException for text such as " 200" or
						// "ok"; the catch below turns it into a RuntimeException.
						result.setResponseCode(Integer.parseInt(responseCode));
					} else if (name.equalsIgnoreCase(PARTNER)) {
						currentPartner = new PartnerTO();
						// A fresh Vector per partner keeps the stations of one partner from
						// leaking into the next.
						stations = new Vector();
					} else if (name.equalsIgnoreCase(PARTNER_NAME)) {
						currentPartner.setName(parser.nextText());
					} else if (name.equalsIgnoreCase(PARTNER_ID)) {
						currentPartner.setNumber(parser.nextText());
					} else if (name.equalsIgnoreCase(PARTNER_LOGO_URL)) {
						currentPartner.setLogoUrl(parser.nextText());
					} else if (name.equalsIgnoreCase(STATION_NAME)) {
						// Only the station name is read here; the StationTO is appended at once,
						// so stations keep document order.
						currentStation = new StationTO();
						currentStation.setName(parser.nextText());
						stations.addElement(currentStation);
					}
					break;
				case XmlPullParser.END_TAG:
					name = parser.getName();
					if (name.equalsIgnoreCase(PARTNER)) {
						if (currentPartner != null) {
							// The station list is attached only at the closing tag, after every
							// station_name inside this partner has been collected.
							currentPartner.setStations(stations);
							result.addPartner(currentPartner);
						}
					} else if (name.equalsIgnoreCase(RB_RESPONSE)) {
						// Stopping at the closing rb_response tag leaves anything after it unread.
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

		return result;
	}

}
