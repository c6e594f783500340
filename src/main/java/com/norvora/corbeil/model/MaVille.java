/*
 * Holds a title, subtitle, URL and icon set by the constructor; image is left null.
 */
package com.norvora.corbeil.model;

public class MaVille {

  public String title;
  public String subtitle;
  public String image;
  public Integer icon;
  public String url;

  public MaVille(String title, String url, Integer icon, String subtitle) {

    this.title = title;
    this.subtitle = subtitle;
    
    this.url = url;
    this.icon = icon;

  }

}
