package com.norvora.corbeil.data.factory;

import com.norvora.corbeil.config.XMLTag;
import com.norvora.corbeil.data.model.WebTvItem;

import java.io.IOException;
import java.util.ArrayList;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Parses a Picasa photo RSS feed into one WebTvItem per item: title and description from the
 * item's own tags, url from its guid, and thumbnail from the url of the image element (the one
 * whose type attribute is image/...) inside its media:group.
 */
public class PicassaPicsXmlFactory {

	public static ArrayList<WebTvItem> parseResult(String wsResponse)
			throws ParserConfigurationException, SAXException, IOException {
		PicassaPicsHandler handler = new PicassaPicsHandler();
		XmlFeedParser.parse(wsResponse, handler);
		return handler.mItemList;
	}

	private static class PicassaPicsHandler extends DefaultHandler {
		private StringBuilder mSb = new StringBuilder();
		private ArrayList<WebTvItem> mItemList = new ArrayList<WebTvItem>();
		private WebTvItem mCurrentItem = null;
		private boolean mInMediaGroup = false;

		@Override
		public void startElement(String namespaceURI, String localName, String qName, Attributes atts)
				throws SAXException {
			mSb.setLength(0);
			if (localName.equals(XMLTag.TAG_ITEM)) {
				mCurrentItem = new WebTvItem();
			} else if (qName.equals(XMLTag.TAG_ITEM_MEDIAGROUP)) {
				mInMediaGroup = true;
			} else if (mCurrentItem != null && mInMediaGroup) {
				// media:title and media:description carry type="plain", so only image types count.
				String type = atts.getValue(XMLTag.TAG_ITEM_TYPE);
				String url = atts.getValue(XMLTag.TAG_ITEM_URL);
				if (type != null && type.startsWith("image/") && url != null) {
					mCurrentItem.thumbnail = url;
				}
			}
		}

		@Override
		public void endElement(String namespaceURI, String localName, String qName) throws SAXException {
			if (localName.equals(XMLTag.TAG_ITEM)) {
				mItemList.add(mCurrentItem);
				mCurrentItem = null;
			} else if (qName.equals(XMLTag.TAG_ITEM_MEDIAGROUP)) {
				mInMediaGroup = false;
			} else if (mCurrentItem != null && !mInMediaGroup) {
				if (qName.equals(XMLTag.TAG_ITEM_URL_FEED_PICS)) {
					mCurrentItem.url = mSb.toString().trim();
				} else if (qName.equals(XMLTag.TAG_ITEM_TITLE)) {
					mCurrentItem.title = mSb.toString();
				} else if (qName.equals(XMLTag.TAG_ITEM_DC_TITLE)) {
					mCurrentItem.desc = mSb.toString();
				}
			}
		}

		@Override
		public void characters(char[] ch, int start, int length) throws SAXException {
			mSb.append(ch, start, length);
		}
	}
}
