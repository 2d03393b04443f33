/*
 * Holds an ordered list of PDF elements that is itself an element of type 11, with a leading, a
 * PdfFont kept as tabSettings and an optional Hyphenator. A chunk (type 10) added through add or
 * addChunk may merge its text into the previous chunk. Nested compounds (types 11 and 12) are
 * flattened into their children, a fixed set of other type codes is appended as is, and any other
 * type is rejected with a localized ClassCastException. A NaN leading means none is fixed, so
 * getLeading derives one from the font.
 */
package app.pdf.element;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import pdf.Hyphenator;
import app.pdf.messages.MessageLocalizer;

public class Compound extends ArrayList<Element> implements Element {

    private static final long serialVersionUID = 2643594602455068231L;

    /**
     * NaN marks no fixed leading; see getLeading and hasFixedLeading.
     */
    public float fixedLeading;

    public PdfFont tabSettings;

    public Hyphenator hyphenation = null;

    /**
     * A null or empty string adds no chunk; a non-empty one is added directly, bypassing merging.
     */
    public Compound(float leading, String string, PdfFont font) {
        fixedLeading = leading;
        tabSettings = font;
        if (string != null && string.length() != 0) {
            super.add(new Chunk(string, font));
        }
    }

    public Compound(float leading) {
        fixedLeading = leading;
        tabSettings = new PdfFont();
    }

    /**
     * The compound takes its font and hyphenator from the chunk, and the leading stays NaN.
     */
    public Compound(Chunk chunk) {
        fixedLeading = Float.NaN;
        super.add(chunk);
        tabSettings = chunk.d();
        setHyphenation(chunk.e());
    }

    public Compound(String string) {
        this(Float.NaN, string, new PdfFont());
    }

    public Compound(String string, PdfFont font) {
        this(Float.NaN, string, font);
    }

    /**
     * addAll runs while tabSettings and hyphenation are still null, so copied chunks keep their
     * own fonts and get no hyphenator. The leading stored is p's effective leading, so a NaN
     * leading in p becomes a fixed value here whenever p has a font.
     */
    public Compound(Compound p) {
        fixedLeading = Float.NaN;
        addAll(p);
        fixedLeading = p.getLeading();
        tabSettings = p.getTabSettings();
        setHyphenation(p.getHyphenation());
    }

    /**
     * Default fixed leading of 16 with a new PdfFont.
     */
    public Compound() {
        this(16);
    }

    @Override
    public int getType() {
        return 11;
    }

    @Override
    public boolean isContent() {
        return true;
    }

    /**
     * Recursively collects the chunks of every child, so nested compounds yield one flat list.
     */
    @Override
    public ArrayList<Element> getChunks() {
        ArrayList<Element> tmp = new ArrayList<>();
        Iterator<Element> i = iterator();
        while (i.hasNext()) {
            Element e = (Element) i.next();
            tmp.addAll(e.getChunks());
        }
        return tmp;
    }

    /**
     * Inserts without merging, and null is ignored. This accepts fewer type codes than
     * add(Element): 12, 14, 23 and 56 are rejected here.
     */
    @Override
    public void add(int index, Element o) {
        if (o == null) {
            return;
        }
        try {
            if (o.getType() == 10) {
                Chunk chunk = (Chunk) o;
                // When tabSettings.r() is false the chunk's font is replaced by tabSettings.f of
                // it; a hyphenator is set only if the chunk has none and its g() is false.
                if (!tabSettings.r()) {
                    chunk.l(tabSettings.f(chunk.d()));
                }
                o = chunk;
                if (hyphenation != null && chunk.e() == null && !chunk.g()) {
                    chunk.m(hyphenation);
                }
            } else if (o.getType() != 11 && o.getType() != 17 && o.getType() != 29 && o.getType() != 22 && o.getType() != 55 && o.getType() != 50) {
                throw new ClassCastException(String.valueOf(o.getType()));
            }
            super.add(index, o);
        } catch (ClassCastException cce) {
            // Also catches a failed cast, e.g. a type-10 element that is not a Chunk, and rethrows
            // with the localized message.
            throw new ClassCastException(MessageLocalizer.c("insertion.of.illegal.element.1", cce.getMessage()));
        }
    }

    @Override
    public boolean add(Element element) {
        if (element == null) {
            return false;
        }
        try {
            switch (element.getType()) {
                case 10:
                    return addChunk((Chunk) element);
                case 11:
                case 12:
                    // &= does not short-circuit, so every child is added even after one fails, and
                    // the result is true only if all were. Non-chunk children go through add,
                    // which in a subclass runs its own override.
                    boolean allAdded = true;
                    Compound compound = (Compound) element;
                    Iterator<Element> i = compound.iterator();
                    while (i.hasNext()) {
                        Element e = (Element) i.next();
                        allAdded &= (e instanceof Chunk) ? addChunk((Chunk) e) : add(e);
                    }
                    return allAdded;
                case 14:
                case 17:
                case 22:
                case 23:
                case 29:
                case 50:
                case 55:
                case 56: {
                    return super.add(element);
                }
                default: {
                    throw new ClassCastException(String.valueOf(element.getType()));
                }
            }
        } catch (ClassCastException cce) {
            throw new ClassCastException(MessageLocalizer.c("insertion.of.illegal.element.1", cce.getMessage()));
        }
    }

    /**
     * The given chunk itself is never stored. Its text merges into the last element when neither
     * chunk's f() is true, the last element is a Chunk whose font compares equal (or the effective
     * font is null), and both texts are non-blank; e.g. adding "world" after "Hello" in the same
     * font leaves size() unchanged. Whitespace-only text never merges. Otherwise a new Chunk with
     * the effective font is appended, carrying over b() via k().
     */
    public boolean addChunk(Chunk chunk) {
        PdfFont font = chunk.d();
        String string = chunk.c();
        if (tabSettings != null && !tabSettings.r()) {
            font = tabSettings.f(chunk.d());
        }
        if (size() > 0 && !chunk.f()) {
            try {
                Chunk lastChunk = (Chunk) get(size() - 1);
                if (!lastChunk.f() && (font == null || font.compareTo(lastChunk.d()) == 0) && !"".equals(lastChunk.c().trim()) && !"".equals(string.trim())) {
                    lastChunk.a(string);
                    return true;
                }
            } catch (ClassCastException cce) {
                // the last element is not a chunk; a new chunk is added below
            }
        }
        Chunk newChunk = new Chunk(string, font);
        newChunk.k(chunk.b());
        if (hyphenation != null && newChunk.e() == null && !newChunk.g()) {
            newChunk.m(hyphenation);
        }
        return super.add(newChunk);
    }

    /**
     * Skips type checks and merging; a non-Element argument fails the cast.
     */
    public void addUnchecked(Object o) {
        super.add((Element) o);
    }

    public PdfFont getTabSettings() {
        return tabSettings;
    }

    /**
     * Routes each item through add so merging and checks apply, and returns true even if some adds
     * returned false.
     */
    @Override
    public boolean addAll(Collection<? extends Element> collection) {
        Iterator<? extends Element> i = collection.iterator();
        while (i.hasNext()) {
            add((Element) i.next());
        }
        return true;
    }

    public Hyphenator getHyphenation() {
        return this.hyphenation;
    }

    /**
     * Stops at the first DocumentException from the listener and returns false; the elements
     * before it have already been handed over.
     */
    @Override
    public boolean process(ElementHandler listener) {
        try {
            Iterator<Element> i = iterator();
            while (i.hasNext()) {
                Element element = (Element) i.next();
                listener.b(element);
            }
            return true;
        } catch (DocumentException e) {
            return false;
        }
    }

    /**
     * Overrides the list's emptiness test: a lone chunk whose g() is true also counts as empty.
     */
    @Override
    public boolean isEmpty() {
        switch (size()) {
            case 0:
                return true;
            case 1:
                Element element = (Element) get(0);
                return (element.getType() == 10) && ((Chunk) element).g();
            default:
                return false;
        }
    }

    /**
     * With no fixed leading this is tabSettings.i(1.5f); with no font either, it returns NaN.
     */
    public float getLeading() {
        if (Float.isNaN(fixedLeading) && tabSettings != null) {
            return tabSettings.i(1.5f);
        }
        return fixedLeading;
    }

    public boolean hasFixedLeading() {
        return !Float.isNaN(fixedLeading);
    }

    public void setHyphenation(Hyphenator hyphenation) {
        this.hyphenation = hyphenation;
    }

}
