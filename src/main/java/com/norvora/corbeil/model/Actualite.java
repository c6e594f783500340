/*
 * Holds one news entry in public fields. The shorter constructor fills htmlContent with null
 * through the longer one.
 */
package com.norvora.corbeil.model;

public class Actualite {

  public String htmlContent;
  public String title;
  public String url;
  public String detail;
  public String image;

  public Actualite(String title, String detail, String image, String url) {
    this(title, detail, image, url, null);
        
    // Removes every occurrence, so "<![CDATA[Hi]]>" becomes "Hi". A null detail throws
    // NullPointerException here.
    this.detail=this.detail.replace("<![CDATA[","").replace("]]>", "");
  }

  public Actualite(String title, String detail, String image, String url, String htmlContent) {
    this.title = title;
    this.url = url;
    this.detail = detail;
    this.image = image;
    this.htmlContent = htmlContent;
  }
}
