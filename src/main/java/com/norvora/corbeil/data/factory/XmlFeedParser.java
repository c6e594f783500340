package com.norvora.corbeil.data.factory;

import java.io.IOException;
import java.io.StringReader;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Shared by the XML factories: runs a SAX handler over a whole response string.
 */
class XmlFeedParser {

	/**
	 * The parser is namespace-aware, so handlers get the local name ("encoded"), and it also
	 * reports prefixes, so they get the qualified name ("content:encoded") too. Leading
	 * whitespace before the XML declaration is dropped, since the parser rejects it.
	 */
	static void parse(String xml, DefaultHandler handler)
			throws ParserConfigurationException, SAXException, IOException {
		SAXParserFactory factory = SAXParserFactory.newInstance();
		factory.setNamespaceAware(true);
		factory.setFeature("http://xml.org/sax/features/namespace-prefixes", true);
		factory.newSAXParser().parse(new InputSource(new StringReader(xml.trim())), handler);
	}
}
