package com.cydanor.hairstyle;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

import org.apache.http.conn.HttpHostConnectException;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Reads an XML app list from a URL into HairStyleActivity.appEntries.
 */
public final class AppListParser {

  private URL url;
  private URLConnection connection;
  private InputStreamReader reader;

  private XmlPullParserFactory parserFactory;
  private XmlPullParser parser;

  /** constant parsing data. */
  private String appTag;
  private String appsTag;
  private String tagName;
  private int eventType;

  private String imageTag;
  private String nameTag;
  private String urlTag;
  /** the currently parsing app. */
  private AppInfo currentApp;

  /** whether the finished tag occurs in the data. */
  private boolean finished = false;

  /**
   * Tag names match case-insensitively. Each apps tag replaces appEntries with an empty list.
   * Parsing ends at the first closing apps tag. finished is never reset, so one instance reads one
   * list.
   */
  public final void parseXmlData(String urlStr) throws HttpHostConnectException {

    try {
      appsTag = "apps";
      appTag = "app";
      imageTag = "image";
      nameTag = "name";
      urlTag = "url";

      Log.i("Parsing:", "Connecting to website");

      // Create the XmlPullParserFactory
      parserFactory = XmlPullParserFactory.newInstance();
      parserFactory.setNamespaceAware(true);
      parser = parserFactory.newPullParser();
      url = new URL(urlStr);
      connection = url.openConnection();

      connection.setUseCaches(false);
      // Connect timeout of 30 seconds.
      connection.setConnectTimeout(30000);

      reader = new InputStreamReader(connection.getInputStream());
      parser.setInput(reader);

      Log.i("Parsing:", "start parsing");

      eventType = parser.getEventType();
      while (eventType != XmlPullParser.END_DOCUMENT) {

        if (finished) {
          break;
        }

        switch (eventType) {
        case XmlPullParser.START_TAG:

          try {
            tagName = parser.getName();

            // Each break here leaves the switch, so only the first matching tag name is handled.
            if (tagName.equalsIgnoreCase(appsTag)) {
              // start a new list of app entries
              HairStyleActivity.appEntries = new ArrayList<AppInfo>();
              break;
            }

            if (tagName.equalsIgnoreCase(appTag)) {
              // create a new app if tag is an app
              currentApp = new AppInfo();
              break;
            }

            if (tagName.equalsIgnoreCase(imageTag)) {
              // download the image and save to the current app
              currentApp.setImage(downloadBitmap(parser.nextText()));
              break;
            }

            if (tagName.equalsIgnoreCase(nameTag)) {
              // add the name to the data
              currentApp.setAppName(parser.nextText());
              break;
            }

            if (tagName.equalsIgnoreCase(urlTag)) {
              // add the url to the data
              currentApp.setAppUrl(parser.nextText());
              break;
            }

          } catch (Exception ex) {

            // An apps tag still gets a fresh list after a failure.
            if (tagName.equalsIgnoreCase(appsTag)) {
              // start a new list of app entries
              HairStyleActivity.appEntries = new ArrayList<AppInfo>();
              break;
            }

            // if an exception occurs, store what can still be read
            if (tagName.equalsIgnoreCase(appTag)) {
              currentApp = new AppInfo();
            } else if (tagName.equalsIgnoreCase(imageTag)) {
              currentApp.setImage(null);
            } else if (tagName.equalsIgnoreCase(nameTag)) {
              currentApp.setAppName(parser.nextText());
            } else if (tagName.equalsIgnoreCase(urlTag)) {
              currentApp.setAppUrl(parser.nextText());
            }

            Log.e("Exception in parsing data", ex.getMessage());
          }

          break;

        case XmlPullParser.END_TAG:
          // if the end tag occurs, add the current app to the list
          if (parser.getName() != null) {
            tagName = parser.getName();
          }

          // Appends to the list made by an earlier apps tag. Entries are added only when an app
          // closes.
          if (tagName.equalsIgnoreCase(appTag)) {
            HairStyleActivity.appEntries.add(currentApp);
            currentApp = null;
            Log.i("Parsing:", HairStyleActivity.appEntries.size() + "");
          } else if (tagName.equalsIgnoreCase(appsTag)) {
            // finished is true only if the end of apps happen
            finished = true;
          }
          break;

        default:
          break;

        }
        eventType = parser.next();
      }
      reader.close();

      Log.i("Parsing:", "end parsing");
      Log.i("List size:", HairStyleActivity.appEntries.size() + "");
    } catch (Exception e) {
      Log.i("Parsing:", "exception in parsing");
      Log.e("in XMLDataParse", e.getMessage());
    }
  }

  /**
   * Download and create a bitmap image from a url.
   * 
   * @param url
   *          The image url
   * @return The bitmap
   */
  private static Bitmap downloadBitmap(String url) {

    Bitmap b = null;
    try {

      URL aURL = new URL(url);
      HttpURLConnection conn = (HttpURLConnection) aURL.openConnection();
      conn.setDoInput(true);
      conn.connect();
      InputStream is = conn.getInputStream();
      b = BitmapFactory.decodeStream(is);
      is.close();
    } catch (IOException e) {
      e.printStackTrace();
    }
    return b;
  }
}
