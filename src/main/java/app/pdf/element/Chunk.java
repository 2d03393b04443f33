package app.pdf.element;

import java.util.ArrayList;
import java.util.HashMap;

import pdf.Hyphenator;

/** The smallest piece of text: a string in one font, with optional attributes and hyphenation. */
public class Chunk implements Element {

    /** A line break. */
    public static final Chunk o = new Chunk("\n", new PdfFont());

    public StringBuffer content;

    public PdfFont font;

    public HashMap<String, Object> attributes = null;

    public Hyphenator hyphenation = null;

    public Chunk(String content, PdfFont font) {
        this.content = new StringBuffer(content);
        this.font = font;
    }

    /** Appends text. */
    public StringBuffer a(String string) {
        return content.append(string);
    }

    /** The attributes, or null. */
    public HashMap<String, Object> b() {
        return attributes;
    }

    /** The text. */
    public String c() {
        return content.toString();
    }

    /** The font. */
    public PdfFont d() {
        return font;
    }

    /** The hyphenation, or null. */
    public Hyphenator e() {
        return hyphenation;
    }

    /** Whether there are attributes. */
    public boolean f() {
        return attributes != null && !attributes.isEmpty();
    }

    /** Blank text with no line break and no attributes. */
    public boolean g() {
        return content.toString().trim().length() == 0 && content.toString().indexOf("\n") == -1 && attributes == null;
    }

    public void k(HashMap<String, Object> attributes) {
        this.attributes = attributes;
    }

    public void l(PdfFont font) {
        this.font = font;
    }

    public void m(Hyphenator hyphenation) {
        this.hyphenation = hyphenation;
    }

    @Override
    public int getType() {
        return 10;
    }

    @Override
    public boolean isContent() {
        return true;
    }

    @Override
    public ArrayList<Element> getChunks() {
        ArrayList<Element> tmp = new ArrayList<>();
        tmp.add(this);
        return tmp;
    }

    @Override
    public boolean process(ElementHandler listener) {
        try {
            return listener.b(this);
        } catch (DocumentException e) {
            return false;
        }
    }
}
