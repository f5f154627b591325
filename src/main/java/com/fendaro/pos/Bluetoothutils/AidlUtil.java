/*
 * Keeps one process-wide binding to the built-in printer service and forwards init and text calls
 * to it. connectPrinterService starts the binding. The connection callback fills printerService
 * once the service is bound and clears it on disconnect. Every print call is skipped while
 * printerService is null, so calls made before the bind completes print nothing.
 */
package com.fendaro.pos.Bluetoothutils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import innerprinter.InnerPrinterService;

/**
 * Binds the device's built-in receipt printer service and prints through it. While the service is
 * not bound, printing does nothing.
 */
public class AidlUtil {
    private static final AidlUtil instance = new AidlUtil();
    private InnerPrinterService printerService;

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The cast needs the binder handed back to be an InnerPrinterService itself.
            printerService = (InnerPrinterService) service;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            printerService = null;
        }
    };

    public static AidlUtil getInstance() {
        return instance;
    }

    public void connectPrinterService(Context context) {
        if (printerService == null) {
            Intent intent = new Intent(InnerPrinterService.ACTION).setPackage(InnerPrinterService.PACKAGE);
            // Binding through the application context keeps the binding from being tied to the
            // calling activity.
            context.getApplicationContext().bindService(intent, connection, Context.BIND_AUTO_CREATE);
        }
    }

    public void initPrinter() {
        if (printerService != null)
            printerService.printerInit();
    }

    public void printText(String content, float size, boolean isBold, boolean isUnderLine) {
        if (printerService != null)
            printerService.printText(content, size, isBold, isUnderLine);
    }
}
