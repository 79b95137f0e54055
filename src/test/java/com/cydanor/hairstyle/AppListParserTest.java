/*
 * Serves an app list and a 12x10 PNG icon from a local HttpServer on a free port, runs
 * AppListParser.parseXmlData on the list's URL, and checks what lands in the static
 * HairStyleActivity.appEntries. Before each test, setUp clears that list, starts the server and
 * registers the icon. Each test then adds its own app.xml through serve, and tearDown stops the
 * server.
 */
package com.cydanor.hairstyle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * AppListParser against an app-list server on this machine, serving a list and a PNG icon.
 */
@RunWith(RobolectricTestRunner.class)
public class AppListParserTest {

  private HttpServer server;
  private String base;

  @Before
  public void setUp() throws Exception {
    // appEntries is static and outlives each test, so it is cleared first; a list left by an
    // earlier test could otherwise pass these assertions.
    HairStyleActivity.appEntries = null;
    // Port 0 lets the system pick a free port, and base is built from the port actually bound.
    server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    server.start();
    base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    // The 12-pixel width is what the first test reads back to know the icon was fetched and
    // decoded.
    Bitmap icon = Bitmap.createBitmap(12, 10, Bitmap.Config.ARGB_8888);
    ByteArrayOutputStream png = new ByteArrayOutputStream();
    icon.compress(Bitmap.CompressFormat.PNG, 100, png);
    serve("icon.png", png.toByteArray());
  }

  @After
  public void tearDown() {
    server.stop(0);
  }

  @Test
  public void readsEntriesInAnyCaseUpToFirstClosingApps() throws Exception {
    // Tags come in mixed case, the second entry's image path has no context on the server, and a
    // third entry follows the first closing tag and must be ignored.
    serve("app.xml", ("<list><APPS>"
        + "<App><Image>" + base + "icon.png</Image><NAME>One</NAME><Url>http://one</Url></App>"
        + "<app><image>" + base + "missing.png</image><name>Two</name><url>http://two</url></app>"
        + "</APPS><apps><app><name>Three</name></app></apps></list>").getBytes(
            StandardCharsets.UTF_8));
    new AppListParser().parseXmlData(base + "app.xml");

    List<AppInfo> entries = HairStyleActivity.appEntries;
    assertEquals(2, entries.size());
    assertEquals("One", entries.get(0).getAppName());
    assertEquals("http://one", entries.get(0).getAppUrl());
    assertEquals(12, entries.get(0).getImage().getWidth());
    assertEquals("Two", entries.get(1).getAppName());
    assertEquals("http://two", entries.get(1).getAppUrl());
    // An icon that cannot be fetched leaves the image null but still keeps the entry.
    assertNull(entries.get(1).getImage());
  }

  @Test
  public void listCutOffMidEntryKeepsOnlyClosedEntries() throws Exception {
    // The body ends inside the second entry, with no closing tags after it.
    serve("app.xml", "<apps><app><name>One</name></app><app><name>Two</name>".getBytes(
        StandardCharsets.UTF_8));
    new AppListParser().parseXmlData(base + "app.xml");

    assertEquals(1, HairStyleActivity.appEntries.size());
    assertEquals("One", HairStyleActivity.appEntries.get(0).getAppName());
  }

  /**
   * createContext rejects a path already registered, so each path can be served only once per
   * test.
   */
  private void serve(String path, byte[] body) {
    server.createContext("/" + path, exchange -> {
      exchange.sendResponseHeaders(200, body.length);
      try (OutputStream out = exchange.getResponseBody()) {
        out.write(body);
      }
    });
  }
}
