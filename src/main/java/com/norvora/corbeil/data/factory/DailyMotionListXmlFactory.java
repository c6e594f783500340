package com.norvora.corbeil.data.factory;

import com.norvora.corbeil.data.model.WebTvItem;

import java.io.IOException;
import java.util.ArrayList;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

/**
 * Parses a DailyMotion RSS feed into one WebTvItem per item, with DailyMotionItemHandler.
 */
public class DailyMotionListXmlFactory {

	public static ArrayList<WebTvItem> parseResult(String wsResponse)
			throws ParserConfigurationException, SAXException, IOException {
		DailyMotionItemHandler handler = new DailyMotionItemHandler();
		XmlFeedParser.parse(wsResponse, handler);
		return handler.mItemList;
	}
}
