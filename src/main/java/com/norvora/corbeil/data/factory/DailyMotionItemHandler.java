package com.norvora.corbeil.data.factory;

import android.text.TextUtils;

import com.norvora.corbeil.config.XMLTag;
import com.norvora.corbeil.data.model.WebTvItem;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Collects video feed entries as WebTvItem objects through SAX callbacks. startElement clears the
 * text buffer, creates an item at each item element and takes the thumbnail from a thumbnail
 * element's url attribute; endElement fills title, url, desc and detailPage from the buffered text
 * and adds the item to mItemList when item closes. Which field receives body text depends on
 * order: the first of description or content:encoded fills desc, and a content:encoded after desc
 * is set fills detailPage.
 */
class DailyMotionItemHandler extends DefaultHandler {
	private StringBuilder mSb = new StringBuilder();
	
	public ArrayList<WebTvItem> mItemList = new ArrayList<WebTvItem>();
	
	public WebTvItem mCurrentItem = null;

	
	@Override
	public void startElement(String namespaceURI, String localName,
			String qName, Attributes atts) throws SAXException {
		
		mSb.setLength(0);
		if (localName.equals(XMLTag.TAG_ITEM)) {
			mCurrentItem = new WebTvItem();
		}
		
		else if (localName.equals(XMLTag.TAG_ITEM_DAILY_CONTENT)){

		}
		else if (localName.equals(XMLTag.TAG_ITEM_DAILY_THUMBNAIL)){

			try {
				// A missing url attribute gives index -1 and getValue(-1) returns null, leaving
				// thumbnail null.
				mCurrentItem.thumbnail = atts.getValue(atts.getIndex("url"));
			} catch (NullPointerException e) {
				mCurrentItem.thumbnail = atts.getValue(atts.getIndex(XMLTag.TAG_ITEM_URL));
			}


		}		
	}

	@Override
	public void endElement(String namespaceURI, String localName, String qName)
			throws SAXException {
		
		if (localName.equals(XMLTag.TAG_ITEM)) {
			mItemList.add(mCurrentItem);
		
		}else if(mCurrentItem != null && localName.equals(XMLTag.TAG_ITEM_DESCRIPTION)&& qName.equals(XMLTag.TAG_ITEM_DESCRIPTION)){
			
			// Order decides the target: description "A" then content:encoded "B" gives desc "A"
			// and detailPage "B"; content:encoded "B" alone gives desc "B".
			if (mCurrentItem.desc.length()>0 ) {
				mCurrentItem.detailPage = mSb.toString();
				
			}else{
				mCurrentItem.desc = mSb.toString();
			}
			
		}else if(mCurrentItem != null && localName.equals(XMLTag.TAG_ITEM_TITLE)&& qName.equals(XMLTag.TAG_ITEM_TITLE)){
			mCurrentItem.title = mSb.toString();
			
		}else if(mCurrentItem != null && localName.equals(XMLTag.TAG_ITEM_LINK)&& qName.equals(XMLTag.TAG_ITEM_LINK)){
			
			
			mCurrentItem.url = mSb.toString();
			
		}
		
		else if(mCurrentItem != null && qName.equals(XMLTag.TAG_ITEM_DC_TITLE)){
			mCurrentItem.desc = mSb.toString();
			
		}else if(mCurrentItem != null && localName.equals(XMLTag.TAG_ITEM_TITLE)){
		  
			// A second title-named element whose qName differs goes into desc once title is set.
			if (TextUtils.isEmpty(mCurrentItem.title)) {
				mCurrentItem.title = mSb.toString();
			}else{
				mCurrentItem.desc = mSb.toString();
			}
		} 
			
		
		else if(mCurrentItem != null && localName.equals(XMLTag.TAG_ITEM_DESCRIPTION)){

			if (mCurrentItem.desc.length()>0) {
				mCurrentItem.detailPage = mSb.toString();

			}else{
				mCurrentItem.desc = mSb.toString();

			}
		}
		
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		
		super.characters(ch, start, length);
		mSb.append(ch, start, length);
		
	}	
}
