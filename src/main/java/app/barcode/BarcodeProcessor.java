package app.barcode;

import com.google.android.gms.vision.MultiProcessor;
import com.google.android.gms.vision.Tracker;
import com.google.android.gms.vision.barcode.Barcode;

/**
 * Google Vision processor sending back the scanned Barcode.
 */

public class BarcodeProcessor implements MultiProcessor.Factory<Barcode> {

    /**
     * Read on every new item, so a listener set or replaced later also applies to trackers already
     * created. May be null.
     */
    public BarcodeListener listener;

    /**
     * Listener for the barcodeProcessor.
     */
    public interface BarcodeListener {
        void onBarcode(String barcode);
    }

    @Override
    public Tracker<Barcode> create(Barcode barcode) {
        // Each detected barcode gets its own tracker. The barcode argument is not used here.
        return new BarcodeTracker();
    }

    /**
     * Tracker forwarding every new barcode to the listener.
     */
    public class BarcodeTracker extends Tracker<Barcode> {

        @Override
        public void onNewItem(int id, Barcode item) {
            // With no listener, new barcodes are dropped, not queued.
            if (listener == null) {
                return;
            }

            listener.onBarcode(item.rawValue);
        }
    }

}
