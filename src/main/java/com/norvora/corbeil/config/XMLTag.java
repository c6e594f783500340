/*
 * Holds the element names that the SAX handlers in the factory package compare against localName
 * or qName while reading RSS and agenda feeds. The values are plain strings with no namespace
 * handling of their own. Several constants share the same text ("content", "description", "lieu"),
 * so a handler that tests two of them in one if/else chain always takes whichever branch comes
 * first. Changing a value changes which element every handler using that constant reacts to.
 */
package com.norvora.corbeil.config;

public class XMLTag {

	
	/*
	 * PARAM PARSER FLUX RSS
	 */

	
	/* BALISE RSS PRINCIPALE DES ITEM
	 ******************************************************************************************************************************************************************/
	public static final String TAG_ITEM = "item";
	
	
	/* BALISE STANDARD RATTACHE AU TAG_ITEM 
	 ******************************************************************************************************************************************************************/
	public static final String TAG_ITEM_LINK = "link";
	public static final String TAG_ITEM_TITLE = "title";
	/**
	 * Holds "description" despite its name; the handlers compare it against qName alone, so only
	 * an unprefixed description element matches.
	 */
	public static final String TAG_ITEM_DC_TITLE = "description";
	public static final String TAG_ITEM_TYPE = "type";
	public static final String TAG_ITEM_URL = "url";
	
	/* BALISE STANDARD RATTACHE AU TAG_ITEM
	 ******************************************************************************************************************************************************************/
	public static final String TAG_ITEM_TEXT = "text";

	
	/* BALISE STANDARD MEDIA RSS
	 ******************************************************************************************************************************************************************/
	
	public static final String TAG_ITEM_MEDIAGROUP = "media:group";
	/**
	 * A prefixed name, so a test on localName matches only when the parser reports the prefix
	 * there; DailyMotionItemHandler also tries a localName-only branch for this constant after a
	 * combined localName and qName test.
	 */
	public static final String TAG_ITEM_DESCRIPTION = "content:encoded";
	public static final String TAG_ITEM_ENCLOSURE = "enclosure";
 
	/* BALISE STANDARD 
	 ******************************************************************************************************************************************************************/
	
	//item > balise enclosure > guid
	public static final String TAG_ITEM_URL_FEED_PICS = "guid";
	
	// content of dailymotion
	public static final String TAG_ITEM_DAILY_CONTENT = "content";
	public static final String TAG_ITEM_DAILY_THUMBNAIL = "thumbnail";
	
	// Agenda
	public static final String TAG_ITEM_AGENDA_CONTENT = "content";
	public static final String TAG_ITEM_AGENDA_SUMMARY = "summary";
	public static final String TAG_ITEM_AGENDA_DATE = "date_heure";
	/**
	 * Same text as TAG_ITEM_AGENDA_SPE_PLACE, so the place branches of all three agenda handlers
	 * react to the same lieu element.
	 */
	public static final String TAG_ITEM_AGENDA_PLACE = "lieu";
	public static final String TAG_ITEM_AGENDA_DATE_TWO = "pubDate";	
	
	// Agenda SPE
	public static final String TAG_ITEM_AGENDA_SPE = "entry";
	public static final String TAG_ITEM_AGENDA_SPE_TITLE = "titre";
	public static final String TAG_ITEM_AGENDA_SPE_DESCRIPTION = "description";
	public static final String TAG_ITEM_AGENDA_SPE_THEME = "theme";
	public static final String TAG_ITEM_AGENDA_SPE_PLACE = "lieu";
	public static final String TAG_ITEM_AGENDA_SPE_DATE_START = "date_debut";
	public static final String TAG_ITEM_AGENDA_SPE_DATE_STOP = "date_fin";
	public static final String TAG_ITEM_AGENDA_SPE_HOUR_START = "heure_debut";
	public static final String TAG_ITEM_AGENDA_SPE_HOUR_STOP = "heure_fin";
	
}
