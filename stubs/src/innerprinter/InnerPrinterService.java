package innerprinter;

import android.os.Binder;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the POS terminal's built-in receipt printer service, which AidlUtil binds (intent
 * ACTION in PACKAGE). It keeps what it was asked to print. No device is here, so a run hands an
 * instance to Robolectric as the binder that bindService gets.
 */
public class InnerPrinterService extends Binder {
    public static final String PACKAGE = "innerprinter";
    public static final String ACTION = "innerprinter.PRINTER_SERVICE";

    public final List<String> printed = new ArrayList<>();
    public int inits;

    public void printerInit() {
        inits++;
    }

    public void printText(String text, float size, boolean bold, boolean underline) {
        printed.add(text);
    }
}
