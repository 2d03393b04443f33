package pdf;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;

/**
 * A PDF stream object: a dictionary followed by a sequence of bytes, taken
 * either from an input stream or from an in-memory buffer.
 * 
 */
public class PdfStream extends PdfWriterBase {

	/**
	 * Creates a instance for PDF stream with content.
	 * 
	 * @param input
	 *            The input stream providing the content of the stream
	 * @param ctx
	 *            The instance of {@link PdfWriteContext}
	 */
	public PdfStream(InputStream input, PdfWriteContext ctx) {
		super(input, ctx);
	}

	/**
	 * Creates a instance for PDF stream with content.
	 * 
	 * @param dt
	 *            The input byte array to be added into stream
	 */
	public PdfStream(byte[] dt) {
		super(dt);
	}

	@Override
	public void writeTo(PdfWriteContext ctx, OutputStream os) {
		try {

			// add or remove filter
			if (inputStream != null && compress) {
				put(PdfName.FILTER, PdfName.FLATE_DECODE);
			}
			PdfFilter filter = (ctx != null ? ctx.getFilter() : null);
			if (filter != null) {
				PdfObject obj = get(PdfName.FILTER);

				if (obj != null && !PdfName.DCT_DECODE.equals(obj)
						&& obj.isArray()) {
					PdfArray array = (PdfArray) obj;
					if (array.isEmpty()
							|| !PdfName.DCT_DECODE.equals(array.getItem(0))) {
						// filter ok
					} else {
						filter = null;
					}
				} else if (obj != null && PdfName.DCT_DECODE.equals(obj)) {
					filter = null;
				}
			}

			// add predictor
			if (filter != null && filter.isEnabled()) {
				PdfArray arFilt = new PdfArray();
				PdfArray arDecode = new PdfArray();
				PdfDictionary dicDecode = new PdfDictionary();
				dicDecode.put(PdfName.PREDICTOR_KEY, PdfName.PREDICTOR_VALUE);
				arFilt.add(PdfName.DCT_DECODE);
				arDecode.add(dicDecode);
				if (compress) {
					arFilt.add(PdfName.FLATE_DECODE);
					arDecode.add(new PdfNullObject());
				}
				put(PdfName.FILTER, arFilt);
				put(PdfName.DECODE_PARMS, arDecode);
			}

			PdfName lenName = PdfName.LENGTH;

			PdfObject lengthObj = get(lenName);
			if (filter != null && lengthObj != null && lengthObj.isNumber()) {
				int length = ((PdfNumber) lengthObj).intValue();
				PdfNumber realObj = new PdfNumber(filter.computeLength(length));
				put(lenName, realObj);
				writeContents(ctx, os);
				put(lenName, lengthObj);
			} else {
				writeContents(ctx, os);
			}

			os.write(STREAM_START);

			if (inputStream != null) {
				streamLength = 0;
				CountingStream cos = new CountingStream(os);

				OutputStream wall = cos;
				FilterStream filterStream = null;
				if (filter != null) {
					filterStream = filter.wrap(cos);
					wall = filterStream;
				}

				Deflater deflater = null;
				DeflaterOutputStream zip = null;
				if (compress) {
					deflater = new Deflater(compressionLevel);
					zip = new DeflaterOutputStream(wall, deflater, 0x8000);
					wall = zip;
				}

				byte[] buf = new byte[4192];
				for (int n = 0; (n = inputStream.read(buf)) > 0;) {
					wall.write(buf, 0, n);
					streamLength += n;
				}
				if (zip != null) {
					zip.finish();
					deflater.end();
				}
				if (filterStream != null) {
					filterStream.finish();
				}
				compressedLength = cos.getCount();
			} else if (filter == null) {
				if (content != null) {
					content.writeTo(os);
				} else {
					os.write(data);
				}
			} else {
				os.write(content != null ? filter.apply(content.toByteArray())
						: filter.apply(data));
			}

			os.write(STREAM_END);
		} catch (Throwable $ex) {
			throw rethrow($ex);
		}
	}

	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
