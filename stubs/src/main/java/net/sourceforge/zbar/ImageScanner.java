// Stands in for ZBar's ImageScanner, decoding with zxing: rows of the frame first, then its columns (the frame turned a quarter).
package net.sourceforge.zbar;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public class ImageScanner {

    private final MultiFormatReader reader = new MultiFormatReader();
    private int xDensity = 1;
    private int yDensity = 1;
    private SymbolSet results = new SymbolSet(new ArrayList<Symbol>());

    public ImageScanner() {
        Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        reader.setHints(hints);
    }

    /** A density of 0 turns scanning in that direction off; other values (and other settings) change nothing here. */
    public void setConfig(int symbology, int config, int value) {
        if (config == Config.X_DENSITY) {
            xDensity = value;
        } else if (config == Config.Y_DENSITY) {
            yDensity = value;
        }
    }

    /** Returns the number of barcodes found, kept for getResults(). */
    public int scanImage(Image image) {
        List<Symbol> found = new ArrayList<Symbol>();
        int w = image.width;
        int h = image.height;
        String text = null;
        if (xDensity > 0) {
            text = decode(new PlanarYUVLuminanceSource(image.data, w, h, 0, 0, w, h, false));
        }
        if (text == null && yDensity > 0) {
            byte[] turned = new byte[w * h];
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    turned[x * h + (h - 1 - y)] = image.data[y * w + x];
                }
            }
            text = decode(new PlanarYUVLuminanceSource(turned, h, w, 0, 0, h, w, false));
        }
        // At most one barcode is reported per scan here, though ZBar returns every symbol it finds
        // in the image.
        if (text != null) {
            found.add(new Symbol(text));
        }
        results = new SymbolSet(found);
        return found.size();
    }

    private String decode(LuminanceSource source) {
        try {
            Result result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
            return result.getText();
        } catch (ReaderException e) {
            return null;
        } finally {
            reader.reset();
        }
    }

    public SymbolSet getResults() {
        return results;
    }
}
