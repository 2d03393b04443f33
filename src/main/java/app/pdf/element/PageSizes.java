/*
 * Defines named page-size constants as PageRect objects built from two numbers each, in
 * letter-style, A-series and other sets. Each field is its own instance. Sizes with the same
 * numbers, such as LEDGER and PAGE_792X1224_B or A0 and PAGE_2384X3370, are therefore distinct
 * objects, and == between them is false. Several PAGE_ entries near the end give the larger number
 * first, the reverse of their counterparts.
 */
package app.pdf.element;

public class PageSizes {

    /**
     * The PAGE_ names spell out the two constructor arguments, joined by X.
     */
    public static final PdfPage LETTER = new PageRect(612, 792);

    public static final PdfPage PAGE_540X720 = new PageRect(540, 720);

    /**
     * Shares its first number with LETTER and differs only in the second, 1008 versus 792.
     */
    public static final PdfPage LEGAL = new PageRect(612, 1008);

    public static final PdfPage LEDGER = new PageRect(792, 1224);

    public static final PdfPage PAGE_522X756 = new PageRect(522, 756);

    public static final PdfPage PAGE_283X416 = new PageRect(283, 416);

    /**
     * Same arguments as A0 below; the next two likewise match A1 and A2, each a separate object.
     */
    public static final PdfPage PAGE_2384X3370 = new PageRect(2384, 3370);

    public static final PdfPage PAGE_1684X2384 = new PageRect(1684, 2384);

    public static final PdfPage PAGE_1191X1684 = new PageRect(1191, 1684);

    /**
     * Each A size takes the previous short side as its long side and about half the previous long
     * side as its short side, e.g. A2 is 1191x1684 from A1 1684x2384 (A4 is 595x842 points).
     */
    public static final PdfPage A0 = new PageRect(2384, 3370);

    public static final PdfPage A1 = new PageRect(1684, 2384);

    public static final PdfPage A2 = new PageRect(1191, 1684);

    public static final PdfPage A3 = new PageRect(842, 1191);

    public static final PdfPage A4 = new PageRect(595, 842);

    public static final PdfPage A5 = new PageRect(420, 595);

    public static final PdfPage A6 = new PageRect(297, 420);

    /**
     * Following the rule above, A6 at 297x420 gives A7 a long side of 297 and a short side of 210,
     * half of 420.
     */
    public static final PdfPage A7 = new PageRect(210, 297);

    public static final PdfPage PAGE_2834X4008 = new PageRect(2834, 4008);

    public static final PdfPage PAGE_2004X2834 = new PageRect(2004, 2834);

    public static final PdfPage PAGE_1417X2004 = new PageRect(1417, 2004);

    public static final PdfPage PAGE_1000X1417 = new PageRect(1000, 1417);

    public static final PdfPage PAGE_708X1000 = new PageRect(708, 1000);

    public static final PdfPage PAGE_498X708 = new PageRect(498, 708);

    public static final PdfPage PAGE_354X498 = new PageRect(354, 498);

    public static final PdfPage PAGE_249X354 = new PageRect(249, 354);

    public static final PdfPage PAGE_175X249 = new PageRect(175, 249);

    public static final PdfPage PAGE_124X175 = new PageRect(124, 175);

    public static final PdfPage PAGE_87X124 = new PageRect(87, 124);

    public static final PdfPage PAGE_2592X3456 = new PageRect(2592, 3456);

    public static final PdfPage PAGE_1728X2592 = new PageRect(1728, 2592);

    public static final PdfPage PAGE_1296X1728 = new PageRect(1296, 1728);

    public static final PdfPage PAGE_864X1296 = new PageRect(864, 1296);

    public static final PdfPage PAGE_648X864 = new PageRect(648, 864);

    public static final PdfPage PAGE_612X936 = new PageRect(612, 936);

    public static final PdfPage PAGE_648X936 = new PageRect(648, 936);

    public static final PdfPage PAGE_396X612 = new PageRect(396, 612);

    public static final PdfPage PAGE_792X1224_B = new PageRect(792, 1224);

    /**
     * The only entry with a fractional argument, written as a float literal; every other argument
     * is a whole number.
     */
    public static final PdfPage PAGE_242_65X153 = new PageRect(242.65f, 153);

    /**
     * From here to PAGE_1224X792 the first argument is the larger one: PAGE_297X210 swaps A7's
     * numbers, PAGE_354X249 swaps PAGE_249X354, and PAGE_1224X792 swaps LEDGER.
     */
    public static final PdfPage PAGE_297X210 = new PageRect(297, 210);

    public static final PdfPage PAGE_354X249 = new PageRect(354, 249);

    public static final PdfPage PAGE_1224X792 = new PageRect(1224, 792);

    public static final PdfPage PAGE_535X697 = new PageRect(535, 697);

    public static final PdfPage PAGE_569X731 = new PageRect(569, 731);

    public static final PdfPage PAGE_620X782 = new PageRect(620, 782);

    public static final PdfPage PAGE_671X884 = new PageRect(671, 884);

    public static final PdfPage PAGE_348X527 = new PageRect(348, 527);

    public static final PdfPage PAGE_365X561 = new PageRect(365, 561);

    public static final PdfPage PAGE_391X612 = new PageRect(391, 612);

    public static final PdfPage PAGE_442X663 = new PageRect(442, 663);

    public static final PdfPage PAGE_314X504 = new PageRect(314, 504);

    public static final PdfPage PAGE_314X513 = new PageRect(314, 513);

    /**
     * Same arguments as PAGE_365X561 above.
     */
    public static final PdfPage PAGE_365X561_ALT = new PageRect(365, 561);

}
