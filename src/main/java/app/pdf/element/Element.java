package app.pdf.element;

import java.util.ArrayList;

/** A piece of PDF text content; getType gives its kind (10 chunk, 11 compound, 12 paragraph, ...). */
public interface Element {

    int getType();

    boolean isContent();

    ArrayList<Element> getChunks();

    boolean process(ElementHandler listener);
}
