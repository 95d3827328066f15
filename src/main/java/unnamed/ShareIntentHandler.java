/*
 * Gathers text, images, PDFs and text files from incoming send intents into batches of share
 * items. handleIntent drives the work: it reads the text extras first, then walks the stream URIs
 * and sorts each one by MIME type or name. It builds each item through buildItem, whose bit flags
 * drop fields. Images and PDFs are copied under the app's files directory through copyToCacheFile,
 * so the items carry a stable local path, and PDFs are turned into a PNG preview when possible.
 * The channel field is set from outside, and until it is non-null, batches only accumulate in
 * pending.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.net.Uri;
import android.os.Build;
import android.os.ParcelFileDescriptor;

import com.teltevel.budget_flow.MainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

/**
 * Turns SEND and SEND_MULTIPLE intents into one batch of share items, queues it in pending and
 * tells the Dart side through the channel, once it is attached, on the UI thread.
 */
public final class ShareIntentHandler {

    /**
     * Supplies the files directory, content resolver, referrer, calling package and UI thread that
     * handleIntent needs.
     */
    public final MainActivity activity;
    /**
     * Batches not yet taken by the Dart side; once it holds MAX_QUEUED_BATCHES, handleIntent drops
     * the oldest before adding.
     */
    public final TransactionQueue pending = new TransactionQueue();
    /**
     * Null until assigned from outside; handleIntent reads it only after the batch is queued.
     */
    public PlatformChannel channel;

    public ShareIntentHandler(MainActivity activity) { this.activity = activity; }

    /**
     * Builds one item map; the handler argument is only null-checked and adds nothing to the
     * result.
     */
    public static ShareItem buildItem(
            ShareIntentHandler shareIntentHandler,
            String kind, String text, String fileName, String filePath, String source,
            int flags) {
        // Flag bits: 2 blanks the text, 4 drops the file name and 8 drops the file path. For
        // example 12 (4|8) keeps only the text, 2 keeps the name and path with empty text, and 8
        // keeps the text and the name.
        if ((flags & 2) != 0) {
            text = "";
        }
        if ((flags & 4) != 0) {
            fileName = null;
        }
        if ((flags & 8) != 0) {
            filePath = null;
        }
        // Only a null check; a null handler throws NullPointerException here.
        shareIntentHandler.getClass();

        ShareItem item = new ShareItem(8);
        // kind and text are always put, while the optional keys appear only when non-null, so a
        // reader must treat a missing key as absent.
        item.put("kind", kind);
        item.put("text", text);
        if (fileName != null) {
            item.put("fileName", fileName);
        }
        if (filePath != null) {
            item.put("filePath", filePath);
        }
        if (source != null) {
            item.put("sourceApplication", source);
        }
        item.seal();
        item.sealed = true;
        // An item with no entries is replaced by the shared EMPTY instance.
        if (item.size > 0) {
            return item;
        } else {
            ShareItem empty = ShareItem.EMPTY;
            empty.getClass();
            return empty;
        }
    }

    /**
     * Text extras count toward this cap as well as stream items.
     */
    public static final int MAX_ITEMS_PER_BATCH = 8;
    /**
     * 12 MiB, that is 12,582,912 bytes.
     */
    public static final long MAX_SHARE_FILE_BYTES = 12L * 1024L * 1024L;
    public static final int MAX_QUEUED_BATCHES = 4;

    /**
     * Called for every copy and preview, so mkdirs runs each time and its result is ignored; a
     * directory that cannot be made only shows up later as a failed FileOutputStream, which the
     * callers turn into null.
     */
    public final File getShareDir() {
        final MainActivity activity = this.activity;
        final File file = new File(activity.getFilesDir(), "shared_transactions");
        file.mkdirs();
        return file;
    }

    /**
     * Copies the shared content into the share directory. Returns null when the content
     * cannot be read, fails to copy or exceeds {@link #MAX_SHARE_FILE_BYTES}.
     */
    public final File copyToCacheFile(Uri uri, String extension) {
        // The random UUID name keeps copies from overwriting each other; new File only forms the
        // path, so nothing is made on disk when the stream cannot be opened.
        File dest = new File(getShareDir(), UUID.randomUUID() + "." + extension);
        try {
            InputStream input = activity.getContentResolver().openInputStream(uri);
            if (input == null) {
                return null;
            }
            boolean tooLarge = false;
            try {
                FileOutputStream output = new FileOutputStream(dest);
                try {
                    // Reads in 64 KiB chunks and checks the running total before writing each one:
                    // a stream of exactly 12,582,912 bytes is kept, and one more byte deletes the
                    // partial copy.
                    byte[] buf = new byte[64 * 1024];
                    long total = 0L;
                    int read;
                    while ((read = input.read(buf)) > 0) {
                        total += read;
                        if (total > MAX_SHARE_FILE_BYTES) {
                            dest.delete();
                            tooLarge = true;
                            break;
                        }
                        output.write(buf, 0, read);
                    }
                } catch (Throwable t) {
                    CloseableUtils.closeFinally(output, t);
                    throw t;
                }
                output.close();
            } catch (Throwable t) {
                CloseableUtils.closeFinally(input, t);
                throw t;
            }
            input.close();
            // A loop that stopped at the limit still closes both streams before returning null.
            return tooLarge ? null : dest;
        } catch (Throwable throwable) {
            // Every failure ends here as null, including open and write errors and errors rethrown
            // after closing.
            return null;
        }
    }

    /**
     * Does nothing unless the action is SEND or SEND_MULTIPLE; a null intent gives a null action,
     * so the first check already turns it away.
     */
    public final void handleIntent(Intent intent) {
        final MainActivity activity = this.activity;
        String action = intent != null ? intent.getAction() : null;
        if ((action != null && action.equals("android.intent.action.SEND")) || (action != null && action.equals("android.intent.action.SEND_MULTIPLE"))) {
            if (intent != null) {
                final ArrayList items = new ArrayList<>();
                // The id and the timestamp taken later identify this batch once it reaches
                // pending.
                String batchId = "share-" + UUID.randomUUID();
                ShareIntentHandler shareIntentHandler = this;

                // Prefer the referrer's host, otherwise the calling package.
                Uri referrerUri = activity.getReferrer();
                String referrer;
                // For an android-app referrer the host is the sender's package. getCallingPackage
                // is null unless the activity was started for a result, and then the items carry
                // no sourceApplication.
                if (referrerUri == null || (referrer = referrerUri.getHost()) == null) {
                    referrer = activity.getCallingPackage();
                }

                // The TEXT extra and then the SUBJECT each become their own text item when not
                // blank; flags 12 drop both file fields.
                CharSequence text = intent.getCharSequenceExtra("android.intent.extra.TEXT");
                if (text != null) {
                    String sharedText = text.toString();
                    if (sharedText != null) {
                        String str = FileNameUtils.isBlank(sharedText) ? null : sharedText;
                        if (str != null) {
                            items.add(buildItem(shareIntentHandler, "text", str, null, null, referrer, 12));
                        }
                    }
                }
                String subject = intent.getStringExtra("android.intent.extra.SUBJECT");
                if (subject != null) {
                    String subject1 = !FileNameUtils.isBlank(subject) ? subject : null;
                    if (subject1 != null) {
                        items.add(buildItem(shareIntentHandler, "text", subject1, null, null, referrer, 12));
                    }
                }

                List<Uri> streams;
                if (action != null) {
                    // The hash code only narrows the match, and the equals check inside each case
                    // decides, so an action that merely collides gets the empty list.
                    switch (action.hashCode()) {
                        case -1173264947:
                            if (action.equals("android.intent.action.SEND")) {
                                Uri uri;
                                // On API 33 and later the typed overload is used; older releases
                                // only have the untyped call.
                                if (Build.VERSION.SDK_INT >= 33) {
                                    uri = intent.getParcelableExtra("android.intent.extra.STREAM", Uri.class);
                                } else {
                                    uri = intent.getParcelableExtra("android.intent.extra.STREAM");
                                }
                                // A missing or null stream extra becomes an empty list, so the
                                // loop below simply does not run.
                                streams = uri != null
                                        ? ListFactory.listOf(uri)
                                        : EmptyCollections.LIST;
                            } else {
                                streams = EmptyCollections.LIST;
                            }
                            break;
                        case -58484670:
                            if (action.equals("android.intent.action.SEND_MULTIPLE")) {
                                if (Build.VERSION.SDK_INT >= 33) {
                                    streams = intent.getParcelableArrayListExtra("android.intent.extra.STREAM", Uri.class);
                                    if (streams == null) {
                                        streams = EmptyCollections.LIST;
                                    }
                                } else {
                                    streams = intent.getParcelableArrayListExtra("android.intent.extra.STREAM");
                                    if (streams == null) {
                                        streams = EmptyCollections.LIST;
                                    }
                                }
                            } else {
                                streams = EmptyCollections.LIST;
                            }
                            break;
                        default:
                            streams = EmptyCollections.LIST;
                            break;
                    }
                } else {
                    streams = EmptyCollections.LIST;
                }

                Iterator instance = streams.iterator();
                while (instance.hasNext()) {
                    Uri uri1 = (Uri) instance.next();
                    // The cap is checked before each URI. With both TEXT and SUBJECT present, at
                    // most 6 stream items are added; URIs that yield no item do not count, so
                    // later ones are still tried.
                    if (items.size() >= MAX_ITEMS_PER_BATCH) {
                        break;
                    }
                    ContentResolver contentResolver = activity.getContentResolver();
                    // A null type becomes "", which matches no image or text prefix, so such a
                    // stream is kept only when its name passes the .pdf check.
                    String type = contentResolver.getType(uri1);
                    if (type == null) {
                        type = "";
                    }

                    String name;
                    try {
                        // Asks the provider for the display name, closing the cursor on every
                        // path; any failure leaves the name null for the fallbacks below.
                        Cursor cursor = activity.getContentResolver()
                                .query(uri1, new String[] { "_display_name" }, null, null, null);
                        if (cursor == null) {
                            name = null;
                        } else {
                            try {
                                name = cursor.moveToFirst() ? cursor.getString(0) : null;
                            } catch (Throwable t) {
                                CloseableUtils.closeFinally(cursor, t);
                                throw t;
                            }
                            cursor.close();
                        }
                    } catch (Throwable t) {
                        name = null;
                    }
                    if (name == null) {
                        // Falls back to the last path segment and then to "shared", so name is
                        // never null past this point.
                        name = uri1.getLastPathSegment();
                        if (name == null) {
                            name = "shared";
                        }
                    }

                    ShareItem item;
                    // Images are chosen by MIME prefix alone, whatever the name says.
                    if (type.startsWith("image/")) {
                        int dotIndex = FileNameUtils.lastDotIndex(name);
                        String extension = "";
                        // The dot must not be the first or the last character, so ".png" and
                        // "photo." give no extension and end up as png.
                        if (1 <= dotIndex && dotIndex < name.length() - 1) {
                            extension = name.substring(dotIndex + 1);
                        }
                        StringBuilder extension2 = new StringBuilder();
                        int index = 0;
                        int length = extension.length();
                        while (index < length) {
                            char c = extension.charAt(index);
                            if (Character.isLetterOrDigit(c)) {
                                extension2.append(c);
                            }
                            index++;
                        }
                        // With dot index 5 in "photo.JPE-G", the text after the dot is "JPE-G";
                        // keeping letters and digits gives "JPEG", and lowercasing gives "jpeg" as
                        // the copy's suffix.
                        String extension3 = extension2.toString().toLowerCase(Locale.ROOT);
                        if (extension3.length() == 0) {
                            extension3 = "png";
                        }
                        File cacheFile = copyToCacheFile(uri1, extension3);
                        // A failed or oversized copy gives no item; flags 2 keep the name and path
                        // with empty text.
                        item = cacheFile != null
                                ? buildItem(this, "image", "", name, cacheFile.getAbsolutePath(), referrer, 2)
                                : null;
                    } else if (type.equals("application/pdf") || FileNameUtils.endsWith(name, ".pdf")) {
                        // A PDF is chosen by MIME type or by name, and is always copied under a
                        // pdf suffix.
                        File cacheFile2 = copyToCacheFile(uri1, "pdf");
                        if (cacheFile2 != null) {
                            // Render the first page as a PNG preview; fall back to the PDF itself.
                            File previewFile;
                            try {
                                ParcelFileDescriptor descriptor = ParcelFileDescriptor.open(cacheFile2, ParcelFileDescriptor.MODE_READ_ONLY);
                                try {
                                    PdfRenderer pdfRenderer = new PdfRenderer(descriptor);
                                    try {
                                        // A PDF with no pages gets no preview and is shared as the
                                        // copied PDF.
                                        if (pdfRenderer.getPageCount() < 1) {
                                            previewFile = null;
                                        } else {
                                            PdfRenderer.Page page = pdfRenderer.openPage(0);
                                            try {
                                                // Renders at twice the page size: a 612 by 792 point
                                                // page gives a 1224 by 1584 bitmap, about 7.8 MB at
                                                // 4 bytes per pixel.
                                                Bitmap renderBitmap = Bitmap.createBitmap(page.getWidth() * 2,
                                                        page.getHeight() * 2, Bitmap.Config.ARGB_8888);
                                                // Opaque white, so transparent areas of the
                                                // page come out white in the PNG instead of clear.
                                                renderBitmap.eraseColor(Color.WHITE);
                                                // With a null
                                                // clip and a null transform the page fills the whole
                                                // bitmap.
                                                page.render(renderBitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                                                previewFile = new File(getShareDir(), UUID.randomUUID() + ".png");
                                                FileOutputStream outputStream = new FileOutputStream(previewFile);
                                                try {
                                                    // PNG is lossless, so the quality value of 100 has
                                                    // no effect.
                                                    renderBitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
                                                } catch (Throwable t) {
                                                    CloseableUtils.closeFinally(outputStream, t);
                                                    throw t;
                                                }
                                                outputStream.close();
                                                renderBitmap.recycle();
                                            } catch (Throwable t) {
                                                AutoCloseableUtils.closeFinally(page, t);
                                                throw t;
                                            }
                                            AutoCloseableUtils.closeFinally(page, null);
                                        }
                                    } catch (Throwable t) {
                                        AutoCloseableUtils.closeFinally(pdfRenderer, t);
                                        throw t;
                                    }
                                    AutoCloseableUtils.closeFinally(pdfRenderer, null);
                                } catch (Throwable t) {
                                    CloseableUtils.closeFinally(descriptor, t);
                                    throw t;
                                }
                                CloseableUtils.closeFinally(descriptor, null);
                            } catch (Throwable t) {
                                // Any failure while opening, rendering or writing drops the
                                // preview, and the copied PDF is shared instead.
                                previewFile = null;
                            }

                            if (previewFile == null) {
                                item = buildItem(this, "pdf", "", name, cacheFile2.getAbsolutePath(), referrer, 2);
                            } else {
                                // A successful preview is reported as an "image" item, but it
                                // keeps the PDF's display name; the copied PDF is no longer needed.
                                cacheFile2.delete();
                                item = buildItem(this, "image", "", name, previewFile.getAbsolutePath(), referrer, 2);
                            }
                        } else {
                            item = null;
                        }
                    } else {
                        // Types that are not image, PDF or text produce no item.
                        if (!type.startsWith("text/")) {
                            item = null;
                        } else {
                            String text2;
                            try {
                                InputStream input = contentResolver.openInputStream(uri1);
                                if (input == null) {
                                    text2 = null;
                                } else {
                                    try {
                                        // Reads the whole stream into memory and decodes it with
                                        // TextCharsets.DEFAULT; a failed read becomes null.
                                        text2 = new String(StreamUtils.readBytes(input), TextCharsets.DEFAULT);
                                    } catch (Throwable t) {
                                        CloseableUtils.closeFinally(input, t);
                                        throw t;
                                    }
                                    input.close();
                                }
                            } catch (Throwable t) {
                                text2 = null;
                            }
                            if (text2 != null && !FileNameUtils.isBlank(text2)) {
                                // A non-blank text file is shared by content, with its name kept
                                // and no path, since no copy is made.
                                item = buildItem(this, "text", text2, name, null, referrer, 8);
                            } else {
                                item = null;
                            }
                        }
                    }
                    // URIs that produced no item are skipped without notice.
                    if (item != null) {
                        items.add(item);
                    }
                }

                // When nothing usable was shared, no batch is queued and the Dart side is not
                // told.
                if (items.isEmpty()) {
                    return;
                }
                // With 4 batches already pending, the oldest is removed before the new one is
                // added, so 4 remain.
                if (shareIntentHandler.pending.count >= MAX_QUEUED_BATCHES) {
                    shareIntentHandler.pending.removeFirst();
                }
                long currentTimeMillis = System.currentTimeMillis();
                List items2 = EmptyCollections.LIST;
                // More than eight items would be cut to the first eight, in order; otherwise the
                // list goes through CollectionUtils.toList.
                if (MAX_ITEMS_PER_BATCH < items.size()) {
                    ArrayList taken = new ArrayList<>(MAX_ITEMS_PER_BATCH);
                    int count = 0;
                    for (Object entry : items) {
                        taken.add(entry);
                        if (++count == MAX_ITEMS_PER_BATCH) {
                            break;
                        }
                    }
                    int takenSize = taken.size();
                    if (takenSize != 0) {
                        if (takenSize != 1) {
                            items2 = taken;
                        } else {
                            // A single taken item is wrapped with ListFactory.listOf instead of
                            // keeping the ArrayList.
                            items2 = ListFactory.listOf(taken.get(0));
                        }
                    }
                } else {
                    items2 = CollectionUtils.toList(items);
                }
                shareIntentHandler.pending.addLast(new ShareBatch(batchId, currentTimeMillis, items2));
                final PlatformChannel channel = shareIntentHandler.channel;
                // With no channel yet, the batch stays in pending until it is attached.
                if (channel == null) {
                    return;
                }
                // runOnUiThread runs the ActionRunnable built with the channel at once when
                // already on the UI thread, and otherwise posts it there.
                activity.runOnUiThread(new ActionRunnable(11, channel));
            }
        }
    }
}
