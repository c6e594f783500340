/*
 * Builds a list of AgendaItem objects from an RSS feed through SAX callbacks. startElement clears
 * the shared text buffer and creates a new current item at each item element, characters appends
 * text to the buffer, and endElement copies the buffer into the field named by the closing tag. An
 * item is added to mItemList when its item element closes, so the list is complete only after the
 * whole document has been parsed. Field tags seen before the first item are skipped by the null
 * checks, but the item stays current after its closing tag, so matching tags before the next item
 * still overwrite its fields.
 */
package com.norvora.corbeil.data.factory;

import android.text.TextUtils;
import android.util.Log;

import com.norvora.corbeil.config.XMLTag;
import com.norvora.corbeil.data.model.AgendaItem;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

class AgendaItemHandler extends DefaultHandler {

	/**
	 * Only text received since the most recent start tag, because startElement resets it; for an
	 * element with children this is the text after the last child opened.
	 */
	private StringBuilder mSb = new StringBuilder();
	
	/**
	 * Filled in document order, one entry per closed item element.
	 */
	public ArrayList<AgendaItem> mItemList = new ArrayList<AgendaItem>();
	
	public AgendaItem mCurrentItem = null;

	
	@Override
	public void startElement(String namespaceURI, String localName,
			String qName, Attributes atts) throws SAXException {
		
		mSb.setLength(0);
		if (localName.equals(XMLTag.TAG_ITEM)) {
			mCurrentItem = new AgendaItem();
		}
		
		else if (localName.equals(XMLTag.TAG_ITEM_ENCLOSURE)){

			try {
				// getIndex returns -1 for a missing attribute and SAX getValue(-1) returns null,
				// so an enclosure without a url attribute leaves thumbnail null.
				mCurrentItem.thumbnail = atts.getValue(atts.getIndex("url"));
			} catch (NullPointerException e) {
				mCurrentItem.thumbnail = atts.getValue(atts.getIndex(XMLTag.TAG_ITEM_URL));
			}



		}	
	}

	@Override
	public void endElement(String namespaceURI, String localName, String qName)
			throws SAXException {
		
		Log.i("localName", ""+ localName);
		if (localName.equals(XMLTag.TAG_ITEM)) {
			mItemList.add(mCurrentItem);
		
		}else if(mCurrentItem != null && localName.equals(XMLTag.TAG_ITEM_AGENDA_PLACE)&& qName.equals(XMLTag.TAG_ITEM_AGENDA_PLACE)){
			
			if (mCurrentItem.desc.length()>0 ) {
				mCurrentItem.place = mSb.toString();
				
			}else{
				mCurrentItem.place = mSb.toString();
			}
			
		}else if(mCurrentItem != null && localName.equals(XMLTag.TAG_ITEM_TEXT)&& qName.equals(XMLTag.TAG_ITEM_TEXT)){
			mCurrentItem.detailPage = mSb.toString();
			
		}else if(mCurrentItem != null && localName.equals(XMLTag.TAG_ITEM_TITLE)&& qName.equals(XMLTag.TAG_ITEM_TITLE)){
			mCurrentItem.title = mSb.toString();
			
		}

		// url 
		else if(mCurrentItem != null && localName.equals(XMLTag.TAG_ITEM_LINK)){
			mCurrentItem.url = mSb.toString();
			
		}
		else if(mCurrentItem != null && localName.equals(XMLTag.TAG_ITEM_AGENDA_DATE)){
			Log.v("DATE", "Date = " + mSb.toString());
			mCurrentItem.date = mSb.toString();
			
		}else if(mCurrentItem != null && qName.equals(XMLTag.TAG_ITEM_DC_TITLE)){
			mCurrentItem.desc = mSb.toString();
			
		}else if(mCurrentItem != null && localName.equals(XMLTag.TAG_ITEM_TITLE)){
		  
			if (TextUtils.isEmpty(mCurrentItem.title)) {
				mCurrentItem.title = mSb.toString();
			}else{
				mCurrentItem.title = mSb.toString();
			}
		} 
			
		//	 agenda
		else if(mCurrentItem != null && localName.equals(XMLTag.TAG_ITEM_AGENDA_PLACE)){

			if (mCurrentItem.place.length()>0) {
				mCurrentItem.place = mSb.toString();

			}else{
				mCurrentItem.place = mSb.toString();

			}
		}else if(mCurrentItem != null && localName.equals(XMLTag.TAG_ITEM_TEXT)){
			mCurrentItem.detailPage = mSb.toString();
		}
		
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {		
		super.characters(ch, start, length);
		// SAX may split one element's text across several characters calls, so appending keeps the
		// whole text until the end tag reads it.
		mSb.append(ch, start, length);
		
	}	
}
