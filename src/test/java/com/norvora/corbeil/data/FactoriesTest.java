/*
 * Parses a small RSS 2.0 feed with each XML factory and checks the fields it maps onto its model
 * items. The feed is built by rss(), and each test looks at one kind of source: a web TV list,
 * video and picture lists, and two agenda formats.
 */
package com.norvora.corbeil.data;

import static org.junit.Assert.assertEquals;

import com.norvora.corbeil.data.factory.AgendaListTwoXmlFactoryTwo;
import com.norvora.corbeil.data.factory.AgendaListXmlFactory;
import com.norvora.corbeil.data.factory.DailyMotionListXmlFactory;
import com.norvora.corbeil.data.factory.PicassaPicsXmlFactory;
import com.norvora.corbeil.data.factory.PicassaXmlFactory;
import com.norvora.corbeil.data.factory.WebTvListXmlFactory;
import com.norvora.corbeil.data.model.AgendaItem;
import com.norvora.corbeil.data.model.WebTvItem;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Each XML factory on a small feed of its kind. */
@RunWith(RobolectricTestRunner.class)
public class FactoriesTest {

	/**
	 * Wraps the given item elements in one RSS channel that declares the content and media
	 * namespaces the feeds use. The text starts with a newline ahead of the XML declaration, so
	 * every factory is also fed that leading whitespace.
	 */
	private static String rss(String items) {
		return "\n<?xml version=\"1.0\" encoding=\"UTF-8\"?><rss version=\"2.0\""
				+ " xmlns:content=\"http://purl.org/rss/1.0/modules/content/\""
				+ " xmlns:media=\"http://search.yahoo.com/mrss/\"><channel><title>Flux</title>"
				+ items + "</channel></rss>";
	}

	@Test
	public void webTvFeedGivesTitleLinkThumbnailAndContent() throws Exception {
		// The first item has every element and the second only a title and link, so the count of 2
		// shows that an item missing most elements is still kept.
		List<WebTvItem> items = WebTvListXmlFactory.parseResult(rss(
				"<item><title>Conseil</title><link>http://a/1</link><description>Court</description>"
				+ "<enclosure url=\"http://a/1.jpg\" type=\"image/jpeg\"/>"
				+ "<content:encoded><![CDATA[<p>Long</p>]]></content:encoded></item>"
				+ "<item><title>Fête</title><link>http://a/2</link></item>"));
		assertEquals(2, items.size());
		WebTvItem first = items.get(0);
		assertEquals("Conseil", first.title);
		assertEquals("http://a/1", first.url);
		assertEquals("Court", first.desc);
		assertEquals("http://a/1.jpg", first.thumbnail);
		// The CDATA section inside content:encoded comes back as its inner markup, without the
		// CDATA wrapper.
		assertEquals("<p>Long</p>", first.detailPage);
		assertEquals("Fête", items.get(1).title);
	}

	@Test
	public void videoFeedsGiveTheMediaThumbnail() throws Exception {
		String feed = rss("<item><title>Match</title><link>http://v/1</link>"
				+ "<description>Résumé</description><media:thumbnail url=\"http://v/1.jpg\"/></item>");
		// The same feed goes through two factories, and each must read the thumbnail from the url
		// attribute of media:thumbnail.
		for (List<WebTvItem> items : List.of(DailyMotionListXmlFactory.parseResult(feed),
				PicassaXmlFactory.parseResult(feed))) {
			assertEquals(1, items.size());
			assertEquals("Match", items.get(0).title);
			assertEquals("http://v/1", items.get(0).url);
			assertEquals("Résumé", items.get(0).desc);
			assertEquals("http://v/1.jpg", items.get(0).thumbnail);
		}
	}

	@Test
	public void pictureFeedGivesTheImageOfEachMediaGroup() throws Exception {
		// The item has a guid but no link, and its image is in media:content inside media:group;
		// the checks below expect the url from the guid and the thumbnail from that nested
		// element.
		List<WebTvItem> items = PicassaPicsXmlFactory.parseResult(rss(
				"<item><guid>http://p/1</guid><title>Parc</title><description>Vue</description>"
				+ "<media:group><media:title type=\"plain\">Parc</media:title>"
				+ "<media:content url=\"http://p/1.jpg\" type=\"image/jpeg\"/></media:group></item>"));
		assertEquals(1, items.size());
		assertEquals("http://p/1", items.get(0).url);
		assertEquals("Parc", items.get(0).title);
		assertEquals("http://p/1.jpg", items.get(0).thumbnail);
	}

	@Test
	public void agendaFeedsGiveTitleDatePlaceAndText() throws Exception {
		// This agenda format gives the date, place and text in its own date_heure, lieu and text
		// elements.
		AgendaItem event = AgendaListXmlFactory.parseResult(rss(
				"<item><title>Concert</title><link>http://e/1</link><date_heure>12/01/2027</date_heure>"
				+ "<lieu>Salle</lieu><text>Entrée libre</text></item>")).get(0);
		assertEquals("Concert", event.title);
		assertEquals("http://e/1", event.url);
		assertEquals("12/01/2027", event.date);
		assertEquals("Salle", event.place);
		assertEquals("Entrée libre", event.detailPage);

		// The second agenda format uses the standard pubDate and description instead, and the date
		// is expected back as the raw string, with no parsing.
		AgendaItem second = AgendaListTwoXmlFactoryTwo.parseResult(rss(
				"<item><title>Marché</title><link>http://e/2</link>"
				+ "<pubDate>Sat, 16 Jan 2027 08:00:00 +0100</pubDate><description>Place</description></item>")).get(0);
		assertEquals("Marché", second.title);
		assertEquals("http://e/2", second.url);
		assertEquals("Sat, 16 Jan 2027 08:00:00 +0100", second.date);
		assertEquals("Place", second.detailPage);
	}
}
