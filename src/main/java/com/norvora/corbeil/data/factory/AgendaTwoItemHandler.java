/*
 * Parses an RSS agenda feed into AgendaItem objects: each item element opens the current item,
 * seeding url from a link attribute, and closes it by adding it to mItemList. Between those,
 * endElement copies the buffered text into the field for the closing tag: description becomes
 * detailPage, pubDate becomes date, and lieu, title, link, theme, and the start and stop date and
 * hour elements fill their own fields. characters appends text and startElement clears it, so each
 * field gets only the text since the latest start tag. Branches test mCurrentItem for null, so
 * tags before the first item are skipped.
 */
package com.norvora.corbeil.data.factory;

import android.text.TextUtils;

import com.norvora.corbeil.config.XMLTag;
import com.norvora.corbeil.data.model.AgendaItem;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

class AgendaTwoItemHandler extends DefaultHandler {
	private StringBuilder mSb = new StringBuilder();
	public ArrayList<AgendaItem> mItemList = new ArrayList<AgendaItem>();
	public AgendaItem mCurrentItem = null;
	
	@Override
	public void startElement(String namespaceURI, String localName,
			String qName, Attributes atts) throws SAXException {
		mSb.setLength(0);
		if (localName.equals(XMLTag.TAG_ITEM)) {
			mCurrentItem = new AgendaItem();
			 try {
			// A link child element closing later overwrites this attribute value through the qName
			// link branch.
			mCurrentItem.url = atts.getValue(atts.getIndex("link"));
		} catch (NullPointerException e) {
			mCurrentItem.url = atts.getValue(atts.getIndex(XMLTag.TAG_ITEM_LINK));
		}
		}
	}

	@Override
	public void endElement(String namespaceURI, String localName, String qName)
			throws SAXException {

		if (localName.equals(XMLTag.TAG_ITEM)) {
			mItemList.add(mCurrentItem);

		}else if(mCurrentItem != null && localName.equals(XMLTag.TAG_ITEM_AGENDA_SPE_PLACE)&& qName.equals(XMLTag.TAG_ITEM_AGENDA_SPE_PLACE)){

			if (mCurrentItem.desc.length()>0 ) {
				mCurrentItem.place = mSb.toString();

			}else{
				mCurrentItem.place = mSb.toString();
			}

		}else if(mCurrentItem != null && qName.equals(XMLTag.TAG_ITEM_DC_TITLE)){
			mCurrentItem.detailPage = mSb.toString();
		}
		
		else if(mCurrentItem != null && qName.equals(XMLTag.TAG_ITEM_TITLE)){
			mCurrentItem.title = mSb.toString();
		}else if(mCurrentItem != null && qName.equals(XMLTag.TAG_ITEM_LINK)){
			mCurrentItem.url = mSb.toString();
		}else if(mCurrentItem != null && qName.equals(XMLTag.TAG_ITEM_AGENDA_DATE_TWO)){
			mCurrentItem.date = mSb.toString();
		}else if(mCurrentItem != null && qName.equals(XMLTag.TAG_ITEM_AGENDA_SPE_THEME)){
			mCurrentItem.theme = mSb.toString();
		}
		else if(mCurrentItem != null && qName.equals(XMLTag.TAG_ITEM_AGENDA_SPE_DATE_START)){
			mCurrentItem.date_start = mSb.toString();
		}
		else if(mCurrentItem != null && qName.equals(XMLTag.TAG_ITEM_AGENDA_SPE_DATE_STOP)){
			mCurrentItem.date_stop = mSb.toString();
		}else if(mCurrentItem != null && qName.equals(XMLTag.TAG_ITEM_AGENDA_SPE_HOUR_START)){
			mCurrentItem.date_hour_start = mSb.toString();
		}else if(mCurrentItem != null && qName.equals(XMLTag.TAG_ITEM_AGENDA_SPE_HOUR_STOP)){
			mCurrentItem.date_hour_stop = mSb.toString();
		}
		else if(mCurrentItem != null && localName.equals(XMLTag.TAG_ITEM_AGENDA_SPE_TITLE)){

			if (TextUtils.isEmpty(mCurrentItem.title)) {
				mCurrentItem.title = mSb.toString();
			}else{
				mCurrentItem.title = mSb.toString();
			}
		}else if(mCurrentItem != null && localName.equals(XMLTag.TAG_ITEM_AGENDA_SPE_PLACE)){

			if (mCurrentItem.place.length()>0) {
				mCurrentItem.place = mSb.toString();

			}else{
				mCurrentItem.place = mSb.toString();

			}
		}
		else if(mCurrentItem != null && localName.equals(XMLTag.TAG_ITEM_DC_TITLE)){
			mCurrentItem.detailPage = mSb.toString();
		}
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {		
		super.characters(ch, start, length);
		mSb.append(ch, start, length);

	}	
}
