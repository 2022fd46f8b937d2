/*
 * Turns a PrintDocumentAdapter's output into a file by calling its layout and write steps
 * directly, with no print job. print lays out with the stored attributes; once layout finishes, it
 * opens the file and asks the adapter to write all pages into it. The descriptor is closed before
 * the callback hears of success, failure or cancellation. Each outcome the adapter reports leads
 * to one callback call, with a close error reported through onError in place of the write result.
 */
package android.print;

import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.IOException;

/**
 * Drives a PrintDocumentAdapter to write a PDF file. It sits in android.print because the
 * constructors of LayoutResultCallback and WriteResultCallback are hidden outside this package.
 */
public class PdfPrint {

    public interface Callback {
        void onSuccess(File file);

        void onError(Exception e);
    }

    private final PrintAttributes printAttributes;

    public PdfPrint(PrintAttributes printAttributes) {
        this.printAttributes = printAttributes;
    }

    public void print(final PrintDocumentAdapter printAdapter, final File file, final Callback callback) {
        // Only the new attributes are given; the old attributes, the cancellation signal and the
        // extras are all null.
        printAdapter.onLayout(null, printAttributes, null, new PrintDocumentAdapter.LayoutResultCallback() {
            @Override
            public void onLayoutFinished(PrintDocumentInfo info, boolean changed) {
                final ParcelFileDescriptor descriptor;
                try {
                    // CREATE plus TRUNCATE makes the file if it is absent and empties it if it
                    // exists, so a shorter PDF leaves no old bytes behind.
                    descriptor = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_WRITE
                            | ParcelFileDescriptor.MODE_CREATE | ParcelFileDescriptor.MODE_TRUNCATE);
                } catch (IOException e) {
                    callback.onError(e);
                    return;
                }
                // ALL_PAGES asks for every page; the CancellationSignal is fresh and nothing here
                // cancels it.
                printAdapter.onWrite(new PageRange[]{PageRange.ALL_PAGES}, descriptor, new CancellationSignal(),
                        new PrintDocumentAdapter.WriteResultCallback() {
                            @Override
                            public void onWriteFinished(PageRange[] pages) {
                                // onSuccess is called only after the descriptor has closed; if
                                // closing throws, onError carries that exception instead.
                                if (close(descriptor, callback)) callback.onSuccess(file);
                            }

                            @Override
                            public void onWriteFailed(CharSequence error) {
                                if (close(descriptor, callback)) callback.onError(new IOException(String.valueOf(error)));
                            }

                            @Override
                            public void onWriteCancelled() {
                                if (close(descriptor, callback)) callback.onError(new IOException("PDF writing cancelled"));
                            }
                        });
            }

            @Override
            public void onLayoutFailed(CharSequence error) {
                callback.onError(new IOException(String.valueOf(error)));
            }

            @Override
            public void onLayoutCancelled() {
                callback.onError(new IOException("PDF layout cancelled"));
            }
        }, null);
    }

    /**
     * Returns true once the descriptor has closed. On an IOException it reports the error and
     * returns false, so the caller skips its own callback and the outcome is reported once.
     */
    private static boolean close(ParcelFileDescriptor descriptor, Callback callback) {
        try {
            descriptor.close();
            return true;
        } catch (IOException e) {
            callback.onError(e);
            return false;
        }
    }
}
