package app.pdf.element;

import java.util.ArrayList;

/** An element wrapped with a mark; a Paragraph takes it without a type check. */
public class Marker implements Element {

    public final Element element;

    public Marker(Element element) {
        this.element = element;
    }

    @Override
    public int getType() {
        return 50;
    }

    @Override
    public boolean isContent() {
        return true;
    }

    @Override
    public ArrayList<Element> getChunks() {
        return element.getChunks();
    }

    @Override
    public boolean process(ElementHandler listener) {
        try {
            return listener.b(element);
        } catch (DocumentException e) {
            return false;
        }
    }
}
