/*
 * Drives the share flow: DartSide starts the activity with a send intent or hands a new one to the
 * running activity, then the Dart side takes what was queued through takePending on the
 * shared-transaction channel. The tests cover how text, images, PDFs and CSV files turn into
 * items, and the limits on file size, items per share and queued batches.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void registerLauncherFiles() {
        LauncherFiles.register();
    }

    /**
     * setLength gives the file its size without writing content, enough for the size checks and
     * for a PDF that cannot be rendered.
     */
    private File file(String name, int bytes) throws Exception {
        File file = folder.newFile(name);
        try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
            out.setLength(bytes);
        }
        return file;
    }

    private static List<Map<String, Object>> items(DartSide dart) {
        List<Map<String, Object>> batches = (List) dart.call("budgetflow/shared_transaction", "takePending", null).value;
        // Only the first batch's items are returned, or an empty list when nothing was queued.
        return batches.isEmpty() ? List.of() : (List) batches.get(0).get("items");
    }

    @Test
    public void sharedTextIsAnnouncedAndTakenAsOneBatch() {
        // The share starts the app, so it arrives before the channel is attached.
        DartSide dart = DartSide.start(DartSide.shareText("Coffee 4.50").putExtra(Intent.EXTRA_SUBJECT, "Receipt"));
        assertTrue(dart.received.contains("budgetflow/shared_transaction sharedTransactionsPending"));
        assertEquals(List.of(
                Map.of("kind", "text", "text", "Coffee 4.50", "sourceApplication", "com.example.sender"),
                Map.of("kind", "text", "text", "Receipt", "sourceApplication", "com.example.sender")), items(dart));

        dart.received.clear();
        // A share that reaches the running activity is announced again, once.
        dart.controller.newIntent(DartSide.shareText("Lunch 12.00"));
        assertEquals(List.of("budgetflow/shared_transaction sharedTransactionsPending"), dart.received);
        assertEquals("Lunch 12.00", items(dart).get(0).get("text"));
    }

    @Test
    public void filesBecomeItemsByType() throws Exception {
        // Neither odd name decides the copy's extension: photo.J-PG keeps its name as fileName
        // while its copy ends in .jpg, and scan. ends in .png.
        DartSide dart = DartSide.start(DartSide.shareFiles("image/jpeg", file("photo.J-PG", 10), file("scan.", 10)));
        List<Map<String, Object>> images = items(dart);
        assertEquals("image", images.get(0).get("kind"));
        assertEquals("photo.J-PG", images.get(0).get("fileName"));
        assertTrue(((String) images.get(0).get("filePath")).endsWith(".jpg"));
        assertTrue(((String) images.get(1).get("filePath")).endsWith(".png"));

        // A PDF that cannot be rendered to a preview is handed over as the copied PDF.
        dart.controller.newIntent(DartSide.shareFiles("application/pdf", file("bill.pdf", 10)));
        Map<String, Object> pdf = items(dart).get(0);
        assertEquals("pdf", pdf.get("kind"));
        assertTrue(((String) pdf.get("filePath")).endsWith(".pdf"));

        // A CSV is read into the item's text, keeps its name, and has no copied file.
        File csv = folder.newFile("bank.csv");
        Files.writeString(csv.toPath(), "date,amount\n2026-12-01,4.50");
        dart.controller.newIntent(DartSide.shareFiles("text/csv", csv));
        Map<String, Object> text = items(dart).get(0);
        assertEquals("date,amount\n2026-12-01,4.50", text.get("text"));
        assertEquals("bank.csv", text.get("fileName"));
        assertEquals(null, text.get("filePath"));
    }

    @Test
    public void oversizeFilesAreSkippedAndBatchesAndItemsAreCapped() throws Exception {
        // At one byte over 12 MiB the only file is skipped, and the share yields no items.
        DartSide dart = DartSide.start(DartSide.shareFiles("image/png", file("huge.png", 12 * 1024 * 1024 + 1)));
        assertEquals(List.of(), items(dart));

        File[] photos = new File[10];
        for (int i = 0; i < photos.length; i++) {
            photos[i] = file("p" + i + ".png", 10);
        }
        dart.controller.newIntent(DartSide.shareFiles("image/png", photos).putExtra(Intent.EXTRA_TEXT, "Trip"));
        List<Map<String, Object>> items = items(dart);
        // Ten photos plus text give eight items: the text comes first, then seven photos, so the
        // eighth item is p6.png.
        assertEquals(8, items.size());
        assertEquals("p6.png", items.get(7).get("fileName"));

        // The take just above left the queue empty before these five shares.
        for (int i = 1; i <= 5; i++) {
            dart.controller.newIntent(DartSide.shareText("Share " + i));
        }
        List<Map<String, Object>> batches = (List) dart.call("budgetflow/shared_transaction", "takePending", null).value;
        // Five single-text shares queue five batches but only four are kept: the oldest, Share 1,
        // is dropped, so Share 2 comes first.
        assertEquals(4, batches.size());
        assertEquals("Share 2", ((Map) ((List) batches.get(0).get("items")).get(0)).get("text"));
    }
}
