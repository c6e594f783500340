package com.norvora.corbeil.data.factory;

import com.norvora.corbeil.data.model.WebTvItem;

import java.io.IOException;
import java.util.ArrayList;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

/**
 * Parses the RSS feed PicassaWorker fetches, a DailyMotion feed, so it reuses DailyMotionItemHandler.
 */
public class PicassaXmlFactory {

	public static ArrayList<WebTvItem> parseResult(String wsResponse)
			throws ParserConfigurationException, SAXException, IOException {
		DailyMotionItemHandler handler = new DailyMotionItemHandler();
		XmlFeedParser.parse(wsResponse, handler);
		return handler.mItemList;
	}
}
