package com.norvora.corbeil.data.factory;

import com.norvora.corbeil.data.model.AgendaItem;

import java.io.IOException;
import java.util.ArrayList;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

/**
 * Parses an agenda RSS feed into one AgendaItem per item, with AgendaItemHandler.
 */
public class AgendaListXmlFactory {

	public static ArrayList<AgendaItem> parseResult(String wsResponse)
			throws ParserConfigurationException, SAXException, IOException {
		AgendaItemHandler handler = new AgendaItemHandler();
		XmlFeedParser.parse(wsResponse, handler);
		return handler.mItemList;
	}
}
