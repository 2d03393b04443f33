package pdf;

/**
 * Instances of this class are responsible for retrieving the attributes of a
 * page in the PDF document
 * 
 */

public class PdfPage extends PdfDictionary {

	public PdfResources page;

	/**
	 * Retrieves the resources of this page
	 * 
	 * @return the {@link PdfResources} instance of this page
	 */
	public PdfResources getPage() {

		return page;
	}
}
