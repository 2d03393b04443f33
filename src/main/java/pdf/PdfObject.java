/*
 * Base for PDF objects, holding an integer type code, the object's raw bytes and a parent link.
 * The predicates compare the code with fixed values, text passes through PdfText, and writeTo
 * emits the bytes unchanged.
 */
package pdf;

import java.io.OutputStream;

/**
 * This class represents an object as per the PDF specifications. All PDF
 * objects ultimately descend from this class. An object can be of different
 * types e.g. Array, Number, Name, Stream etc.
 * 
 */

public abstract class PdfObject {

	public int type;

	public byte[] data;

	public PdfObjectParent parent;

	public PdfObject(int type) {
		this.type = type;
	}

	public PdfObject(int type, String data)
	{
		this.type = type;
		this.data = PdfText.encode(data, null);
	}
	
	public PdfObject(int type, byte[] data) {
		this.data = data;
		this.type = type;
	}

	/**
	 * True for codes 1 to 6 and 8, which by the predicates below includes arrays and dictionaries
	 * but not streams (7) or nulls (10).
	 */
	public boolean isSimple() {
		switch (type) {
		case 1:
		case 2:
		case 3:
		case 4:
		case 5:
		case 6:
		case 8:
			return true;
		}
		return false;
	}

	public PdfObjectParent getParent() {
		return parent;
	}

	public byte[] getData() {
		return data;
	}

	public boolean isArray() {
		return type == 5;
	}

	public boolean isDictionary() {
		return type == 6;
	}

	public boolean isNull() {
		return type == 10;
	}

	public boolean isName() {
		return type == 4;
	}

	public boolean isString() {
		return type == 8;
	}

	@Override
	public String toString() {
		// With no data, falls back to Object's identity string.
		if (data == null) {
			return super.toString();
		}
		return PdfText.decode(data, null);
	}

	public boolean isBoolean() {
		return type == 3;
	}

	public boolean isNumber() {
		return type == 2;
	}

	public boolean isStream() {
		return type == 7;
	}

	public void setText(String text) {		
		this.data = PdfText.encode(text, null);
	}

	public void setParent(PdfObjectParent parent) {
		this.parent = parent;
	}

	public void writeTo(PdfWriteContext ctx, OutputStream os) {
		try {
			// Null data writes nothing, and I/O errors escape unchecked through rethrow.
			if (data != null) {
				os.write(data);
			}
		} catch (Throwable $ex) {
			throw rethrow($ex);
		}
	}

	public int getType() {
		return type;
	}

	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

}
