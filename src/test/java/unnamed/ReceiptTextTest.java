/*
 * Renders a line of text into a PNG, sends its path to the recognize method of the receipt-text
 * channel through DartSide, and checks that the reply holds the text; a path to a file that does
 * not exist must come back as an error reply.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Map;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ReceiptTextTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void receiptImageIsReadAndAMissingFileIsAnError() throws Exception {
        BufferedImage image = new BufferedImage(600, 150, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 600, 150);
        g.setColor(Color.BLACK);
        g.setFont(new Font(Font.SANS_SERIF, Font.PLAIN, 48));
        g.drawString("TOTAL 12.50", 40, 95);
        g.dispose();
        File receipt = folder.newFile("receipt.png");
        ImageIO.write(image, "png", receipt);

        DartSide dart = DartSide.start(new Intent(Intent.ACTION_MAIN));
        DartSide.Reply reply = dart.call("budgetflow/receipt_text", "recognize", Map.of("path", receipt.getPath()));
        // The whole reply text is the assertion message, so a failure shows what was actually
        // read.
        assertTrue(reply.text, ((String) reply.value).contains("TOTAL 12.50"));
        // DartSide renders an error reply as error, its code and its message.
        assertEquals("error receipt_text Can't read input file!",
                dart.call("budgetflow/receipt_text", "recognize", Map.of("path", receipt.getPath() + ".gone")).text);
    }
}
