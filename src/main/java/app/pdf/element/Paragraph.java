/*
 * Extends the compound element with paragraph layout settings such as indents, spacing and a
 * leading multiplier, and reports type 12. Its add override shifts images by the left indentation,
 * accepts markers without checks and ends each nested paragraph's content with a newline chunk.
 * getTotalLeading combines the multiplier with the fixed or font-derived leading.
 */
package app.pdf.element;

import java.util.List;

public class Paragraph extends Compound {

    private static final long serialVersionUID = 7852314969733375514L;

    public float spacingAfter;

    public float spacingBefore;

    /**
     * -1 until setAlignment is called; the copy constructor carries over whatever value the source
     * has.
     */
    public int alignment = -1;

    /**
     * 0 means no multiplied leading; setFixedLeading resets it to 0.
     */
    public float leadingMultiplier = 0.0f;

    public float firstLineIndent = 0.0f;

    public float indentationLeft;

    public float indentationRight;

    public float hangingIndent = 0;

    public boolean keepTogether = false;

    public Paragraph() {
        super();
    }

    public Paragraph(Chunk chunk) {
        super(chunk);
    }

    public Paragraph(String string) {
        super(string);
    }

    public Paragraph(String string, PdfFont font) {
        super(string, font);
    }

    public Paragraph(float leading) {
        super(leading);
    }

    /**
     * Layout settings are copied only from a Paragraph source; keepTogether is not copied and
     * stays false. The leading passed on is the source's effective leading, the same value
     * super(compound) already stored.
     */
    public Paragraph(Compound compound) {
        super(compound);
        if (compound instanceof Paragraph) {
            Paragraph p = (Paragraph) compound;
            setAlignment(p.alignment);
            setFixedAndMultipliedLeading(compound.getLeading(), p.leadingMultiplier);
            setIndentationLeft(p.getIndentationLeft());
            setIndentationRight(p.getIndentationRight());
            setFirstLineIndent(p.getFirstLineIndent());
            setSpacingAfter(p.getSpacingAfter());
            setSpacingBefore(p.getBeforeSpacing());
            setHangingIndent(p.getHangingIndent());
        }
    }

    /**
     * Applies the multiplier through the font's i(), or to 12 without a font. E.g. no font,
     * multiplier 1.5 and no fixed leading: m is 18, returned alone. Fixed leading 16 with
     * multiplier 0 gives 0 + 16 = 16; multiplier 1 with no font and leading 16 gives 12 + 16 = 28.
     * With no font and neither value set, the sum includes a NaN leading and is NaN.
     */
    public float getTotalLeading() {
        PdfFont font = this.tabSettings;
        float m = (font == null) ? (this.leadingMultiplier * 12.0f) : font.i(this.leadingMultiplier);
        return (m > 0.0f && !this.hasFixedLeading()) ? m : (m + this.getLeading());
    }

    public void setAlignment(int alignment) {
        this.alignment = alignment;
    }

    public void setHangingIndent(float f) {
        this.hangingIndent = f;
    }

    public void setFirstLineIndent(float firstLineIndent) {
        this.firstLineIndent = firstLineIndent;
    }

    public void setIndentationLeft(float indentationLeft) {
        this.indentationLeft = indentationLeft;
    }

    public void setIndentationRight(float indentationRight) {
        this.indentationRight = indentationRight;
    }

    /**
     * Clears the multiplier so getTotalLeading returns exactly this value.
     */
    public void setFixedLeading(float fixedLeading) {
        this.fixedLeading = fixedLeading;
        this.leadingMultiplier = 0.0f;
    }

    public void setFixedAndMultipliedLeading(float fixedLeading, float multipliedLeading) {
        this.fixedLeading = fixedLeading;
        this.leadingMultiplier = multipliedLeading;
    }

    public void setSpacingAfter(float spacingAfter) {
        this.spacingAfter = spacingAfter;
    }

    public void setSpacingBefore(float spacingBefore) {
        this.spacingBefore = spacingBefore;
    }

    @Override
    public boolean add(Element element) {
        // Images get f() set to their a() plus the left indentation and g() set to the right
        // indentation before the usual add.
        if (element instanceof Image) {
            Image image = (Image) element;
            float f = image.a();
            image.f(f + this.indentationLeft);
            image.g(this.indentationRight);
            return super.add(image);
        } else if (element instanceof Marker) {
            super.addUnchecked(element);
            return true;
        } else if (element instanceof Paragraph) {
            super.add(element);
            List<Element> list = this.getChunks();
            if (!list.isEmpty()) {
                Chunk last = (Chunk) list.get(list.size() - 1);
                super.add(new Chunk("\n", last.d()));
            } else {
                super.add(Chunk.o);
            }
            return true;
        } else {
            return super.add(element);
        }
    }

    @Override
    public int getType() {
        return 12;
    }

    public float getSpacingAfter() {
        return this.spacingAfter;
    }

    /**
     * Same value as getSpacingBefore, reached through it.
     */
    public float getBeforeSpacing() {
        return this.getSpacingBefore();
    }

    public int getAlignment() {
        return this.alignment;
    }

    public float getHangingIndent() {
        return this.hangingIndent;
    }

    public float getFirstLineIndent() {
        return this.firstLineIndent;
    }

    public float getIndentationLeft() {
        return this.indentationLeft;
    }

    public float getIndentationRight() {
        return this.indentationRight;
    }

    public boolean isKeepTogether() {
        return this.keepTogether;
    }

    public float getLeadingMultiplier() {
        return leadingMultiplier;
    }

    /**
     * Same value as getSpacingAfter.
     */
    public float getAfterSpacing() {
        return this.spacingAfter;
    }

    public float getSpacingBefore() {
        return this.spacingBefore;
    }

}
