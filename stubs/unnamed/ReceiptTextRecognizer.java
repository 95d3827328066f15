/*
 * Stand-in for the phone's on-device text recognizer, which can't be had here: it hands the image
 * on to Tesseract (tess4j and Debian's libtesseract, English) and returns what Tesseract reads.
 * See README.md.
 */
package unnamed;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

import net.sourceforge.tess4j.Tesseract;
import net.sourceforge.tess4j.TesseractException;

public final class ReceiptTextRecognizer {
    private ReceiptTextRecognizer() {}

    /** The text of the image file; throws when the file is missing or is not an image. */
    public static String recognize(File imageFile) throws IOException, TesseractException {
        BufferedImage image = ImageIO.read(imageFile);
        if (image == null) {
            throw new IOException("Not an image: " + imageFile);
        }
        String tessdata = System.getenv("TESSDATA_PREFIX");
        Tesseract tesseract = new Tesseract();
        tesseract.setDatapath(tessdata != null ? tessdata : "/usr/share/tesseract-ocr/5/tessdata");
        tesseract.setLanguage("eng");
        return tesseract.doOCR(image);
    }
}
