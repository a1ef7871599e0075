/*
 * Finds every barcode on a page image with ZXing's multiple-barcode reader and returns their texts
 * as a sorted set. It also gives out the text that marks a separator sheet.
 */
package quasara.scan.viewer;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import javax.imageio.ImageIO;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.Result;
import com.google.zxing.client.j2se.BufferedImageLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.multi.GenericMultipleBarcodeReader;

import quasara.scan.viewer.util.ScanSettings;

public class BarcodeProcessor {

	/** The text of a separator sheet's barcode. */
	private static final String SEPARATOR_PAGE = "TRENNBLATT";
	/**
	 * TRY_HARDER makes ZXing spend more time per image to find codes it would otherwise miss; the
	 * map is immutable and shared by every call.
	 */
	private static final Map<DecodeHintType, Object> HINTS = Map.<DecodeHintType, Object>of(DecodeHintType.TRY_HARDER, Boolean.TRUE);

	public BarcodeProcessor(ScanSettings settings) {
	}

	public static String getSeparatorPage() {
		return SEPARATOR_PAGE;
	}

	/** Every barcode text on the image, sorted; empty when there is none. */
	public Set<String> getBarcode(File file) throws IOException {
		// A TreeSet sorts and drops repeats, so codes B, A and B come back as [A, B], which
		// BatchProcessorTest expects stored on the page as "A, B".
		Set<String> barcodes = new TreeSet<String>();
		BufferedImage image = ImageIO.read(file);
		BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(new BufferedImageLuminanceSource(image)));
		try {
			for (Result result : new GenericMultipleBarcodeReader(new MultiFormatReader()).decodeMultiple(bitmap, HINTS)) {
				barcodes.add(result.getText());
			}
		} catch (NotFoundException e) {
			// no barcode on this page
		}
		return barcodes;
	}
}
