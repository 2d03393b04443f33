package pdf;

/** A page's resources dictionary (fonts, images ... that its content uses). */
public class PdfResources extends PdfDictionary {
}
