/*
 * Parses an agenda feed whose records are entry elements into AgendaItem objects, using the same
 * SAX pattern as the other handlers. startElement clears the text buffer and, at each entry,
 * creates the current item with url seeded from a link attribute; characters accumulates text;
 * endElement copies the buffer into title, place, detailPage, date, theme, start and stop dates
 * and hours. Each item joins mItemList when its entry closes. The "titre" element fills title only
 * through a localName test late in the chain, while an element named "title" fills it through an
 * earlier qName test.
 */
package com.norvora.corbeil.data.factory;

import android.text.TextUtils;

import com.norvora.corbeil.config.XMLTag;
import com.norvora.corbeil.data.model.AgendaItem;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

class AgendaItemThreeHandler extends DefaultHandler {
	private StringBuilder mSb = new StringBuilder();
	public ArrayList<AgendaItem> mItemList = new ArrayList<AgendaItem>();
	public AgendaItem mCurrentItem = null;
	
	@Override
	public void startElement(String namespaceURI, String localName,
			String qName, Attributes atts) throws SAXException {
		
		mSb.setLength(0);
		if (localName.equals(XMLTag.TAG_ITEM_AGENDA_SPE)) {
			mCurrentItem = new AgendaItem();
			 try {
			// With no link attribute getValue returns null; a link child element closing later
			// replaces this value in endElement.
			mCurrentItem.url = atts.getValue(atts.getIndex("link"));
		} catch (NullPointerException e) {
			mCurrentItem.url = atts.getValue(atts.getIndex(XMLTag.TAG_ITEM_LINK));
		}
		}
	}

	@Override
	public void endElement(String namespaceURI, String localName, String qName)
			throws SAXException {

		if (localName.equals(XMLTag.TAG_ITEM_AGENDA_SPE)) {
			mItemList.add(mCurrentItem);

		}else if(mCurrentItem != null && localName.equals(XMLTag.TAG_ITEM_AGENDA_SPE_PLACE)&& qName.equals(XMLTag.TAG_ITEM_AGENDA_SPE_PLACE)){

			if (mCurrentItem.desc.length()>0 ) {
				mCurrentItem.place = mSb.toString();

			}else{
				mCurrentItem.place = mSb.toString();
			}

		}else if(mCurrentItem != null && qName.equals(XMLTag.TAG_ITEM_AGENDA_CONTENT)){
			mCurrentItem.detailPage = mSb.toString();
		}
		
		else if(mCurrentItem != null && qName.equals(XMLTag.TAG_ITEM_TITLE)){
			mCurrentItem.title = mSb.toString();
		}else if(mCurrentItem != null && qName.equals(XMLTag.TAG_ITEM_LINK)){
			mCurrentItem.url = mSb.toString();
		}else if(mCurrentItem != null && qName.equals(XMLTag.TAG_ITEM_AGENDA_SUMMARY)){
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
		else if(mCurrentItem != null && localName.equals(XMLTag.TAG_ITEM_AGENDA_CONTENT)){
			mCurrentItem.detailPage = mSb.toString();
		}
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {		
		super.characters(ch, start, length);
		// Accumulates text across split characters calls; the buffer is cleared only when the next
		// element starts.
		mSb.append(ch, start, length);

	}	
}
