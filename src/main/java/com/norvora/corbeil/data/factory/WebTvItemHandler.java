/*
 * SAX handler that collects a feed's item elements into WebTvItem objects. Text reported by
 * characters accumulates in a buffer that each startElement clears. endElement then copies the
 * buffer into the field chosen by the closing tag's name. Text fields are only set while an item
 * is open, and callers read mItemList after parsing.
 */
package com.norvora.corbeil.data.factory;

import android.text.TextUtils;
import android.util.Log;

import com.norvora.corbeil.data.model.WebTvItem;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

class WebTvItemHandler extends DefaultHandler{


    private StringBuilder mSb = new StringBuilder();
    public ArrayList<WebTvItem> mItemList = new ArrayList<WebTvItem>();
    public WebTvItem mCurrentItem = null;

    @Override
    public void startElement(String namespaceURI, String localName,
                             String qName, Attributes atts) throws SAXException {
        // Clearing here limits the buffer to text after the latest opening tag, so text a parent
        // element had before a nested child is lost.
        mSb.setLength(0);

        if (localName.equals("item")) {
            mCurrentItem = new WebTvItem();
        } else if (qName.equals("enclosure")) {
            try {
                // An enclosure typed image/jpeg gives the thumbnail, any other type the media url;
                // without a type attribute getIndex returns -1, getValue yields null, and the
                // resulting NullPointerException sends the url to thumbnail.
                if (atts.getValue(atts.getIndex("type")).equalsIgnoreCase("image/jpeg")) {
                    mCurrentItem.thumbnail = atts.getValue(atts.getIndex("url"));
                } else {
                    mCurrentItem.url = atts.getValue(atts.getIndex("url"));
                }
            } catch (NullPointerException e) {
                mCurrentItem.thumbnail = atts.getValue(atts.getIndex("url"));
            }
        }
    }

    @Override
    public void endElement(String namespaceURI, String localName, String qName)
            throws SAXException {

        if (localName.equals("item")) {
            mItemList.add(mCurrentItem);
        } else if (mCurrentItem != null && qName.equals("content:encoded")) {
            Log.v("DETAILS", mSb.toString());
            if (mCurrentItem.desc.length() > 0) {
                mCurrentItem.detailPage = mSb.toString();
            } else
                mCurrentItem.detailPage = mSb.toString();
        } else if (mCurrentItem != null && localName.equals("title")
                && qName.equals("title")) {
            mCurrentItem.title = mSb.toString();
        } else if (mCurrentItem != null && localName.equals("link")) {
            // Whichever of link or a non-image enclosure is processed last decides url.
            mCurrentItem.url = mSb.toString();
        } else if (mCurrentItem != null && qName.equals("description")) {
            Log.v("DESC", mSb.toString());
            mCurrentItem.desc = mSb.toString();
        } else if (mCurrentItem != null && localName.equals("title")) {
            // A title whose qualified name carries a prefix fills the title if still empty,
            // otherwise the description.
            if (TextUtils.isEmpty(mCurrentItem.title))
                mCurrentItem.title = mSb.toString();
            else
                mCurrentItem.desc = mSb.toString();
        } else if (mCurrentItem != null && localName.equals("content:encoded")) {
            Log.v("DETAILS", mSb.toString());
            if (mCurrentItem.desc.length() > 0) {
                mCurrentItem.detailPage = mSb.toString();
            } else
                mCurrentItem.detailPage = mSb.toString();
        }
    }

    @Override
    public void characters(char[] ch, int start, int length)
            throws SAXException {
        super.characters(ch, start, length);
        // SAX may deliver one element's text in several chunks, so they are appended rather than
        // assigned.
        mSb.append(ch, start, length);
    }

}
