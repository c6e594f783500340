/*
 * Builds the WebTvItem list for one response string by running a new WebTvItemHandler through
 * XmlFeedParser, then returning the list that handler filled.
 */
package com.norvora.corbeil.data.factory;

import com.norvora.corbeil.data.model.WebTvItem;

import java.io.IOException;
import java.util.ArrayList;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

/**
 * Parses an RSS feed into one WebTvItem per item, with WebTvItemHandler.
 */
public class WebTvListXmlFactory {

	public static ArrayList<WebTvItem> parseResult(String wsResponse)
			throws ParserConfigurationException, SAXException, IOException {
		WebTvItemHandler handler = new WebTvItemHandler();
		// A parse error propagates as SAXException or IOException, so callers get no partial list.
		XmlFeedParser.parse(wsResponse, handler);
		return handler.mItemList;
	}
}
