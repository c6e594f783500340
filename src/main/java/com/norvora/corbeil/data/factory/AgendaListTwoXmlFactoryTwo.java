package com.norvora.corbeil.data.factory;

import com.norvora.corbeil.data.model.AgendaItem;

import java.io.IOException;
import java.util.ArrayList;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

/**
 * Parses an agenda RSS feed into one AgendaItem per item, with AgendaTwoItemHandler (date from pubDate, description as detailPage).
 */
public class AgendaListTwoXmlFactoryTwo {

	public static ArrayList<AgendaItem> parseResult(String wsResponse)
			throws ParserConfigurationException, SAXException, IOException {
		AgendaTwoItemHandler handler = new AgendaTwoItemHandler();
		XmlFeedParser.parse(wsResponse, handler);
		return handler.mItemList;
	}
}
