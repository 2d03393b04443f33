package app.text;

import org.jsoup.parser.Parser;

/** Formats notification text for display. */
public class TextFormatter {

    // Decodes the HTML entities left in text whose tags were stripped: "Tom &amp; Jerry" gives "Tom & Jerry"
    public static String format(String text) {
        return Parser.unescapeEntities(text, false);
    }
}
