/*
 * Holds one event entry, with date and place, as unparsed public strings.
 */
package com.norvora.corbeil.model;

public class Agenda {

  public String htmlContent;
  public String title;
  public String url;
  public String detail;
  public String image;
  public String place;
  public String date;

  public Agenda(String title, String detail, String image, String url, String date, String place) {
    // Delegates with htmlContent null, then cleans detail. Only the shorter constructor strips
    // CDATA, so a detail passed to the longer one is kept as given.
    this(title, detail, image, url, date, place, null);
    
    this.detail=this.detail.replace("<![CDATA[","").replace("]]>", "");
  }

  public Agenda(String title, String detail, String image, String url, String date, String place,
      String htmlContent) {
    this.title = title;
    this.url = url;
    this.detail = detail;
    this.image = image;
    this.place = place;
    this.date = date;
    this.htmlContent = htmlContent;
  }
}
