// Replacement in stubs/ of the corebounce library's XML utilities: only the members the OSM plug-in calls.
package org.corebounce.io;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;

public class XML {
	public static SAXParser getSAXParser(boolean validating) throws SAXException {
		SAXParserFactory f = SAXParserFactory.newInstance();
		f.setValidating(validating);
		try {
			return f.newSAXParser();
		} catch (ParserConfigurationException e) {
			throw new SAXException(e);
		}
	}
}
