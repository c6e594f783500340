/*
 * Holds one event entry as unparsed public strings, extending the Agenda fields with start and
 * stop dates, start and stop hours and a theme.
 */
package com.norvora.corbeil.model;

public class AgendaTwo {

  public String htmlContent;
  public String title;
  public String url;
  public String detail;
  public String image;
  public String place;
  public String date;
  public String date_start;
  public String date_stop;
  public String date_hour_start;
  public String date_hour_stop;
  public String theme;
  
  public AgendaTwo(String title, String detail, String image, String url, String date, String place, String date_start, String date_stop, String date_hour_start, String date_hour_stop, String theme) {
    // Null goes into the seventh slot, htmlContent, so the later arguments sit one place further
    // on. Because all are Strings, a misordered call still compiles.
    this(title, detail, image, url, date, place, null, date_start, date_stop, date_hour_start, date_hour_stop, theme);
    
    // Only detail loses its CDATA markers; a null detail throws NullPointerException.
    this.detail=this.detail.replace("<![CDATA[","").replace("]]>", "");
  }

  public AgendaTwo(String title, String detail, String image, String url, String date, String place,
      String htmlContent, String date_start, String date_stop, String date_hour_start, String date_hour_stop, String theme) {
    this.title = title;
    this.url = url;
    this.detail = detail;
    this.image = image;
    this.place = place;
    this.date = date;
    this.htmlContent = htmlContent;
    this.date_start = date_start;
    this.date_stop = date_stop;
    this.date_hour_start = date_hour_start;
    this.date_hour_stop = date_hour_stop;
    this.theme = theme;
  }
}
