package app.util;

import org.jsoup.Jsoup;

/** Helpers for the HTML bodies of notifications. */
public class HtmlUtils {

    // The text of an HTML fragment, tags dropped and entities decoded: "<p>Hi&nbsp;<b>there</b></p>" gives "Hi there"
    public static String toPlainText(String html) {
        return Jsoup.parse(html).text();
    }
}
