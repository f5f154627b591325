/*
 * Keeps a single socket that is opened lazily. sendData connects on first use and reuses the
 * socket after that. Any failure closes it so the next send reconnects, and setPrinterAddress
 * closes it before switching address.
 */
package com.fendaro.pos.Bluetoothutils;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothSocket;

import java.io.IOException;
import java.io.OutputStream;
import java.util.UUID;

/**
 * Sends bytes to the Bluetooth receipt printer chosen in BlueToothSettings_Activity, over an
 * RFCOMM serial-port socket that stays open between sends. With no printer chosen nothing is sent.
 */
public class BluetoothUtil {
    private static final UUID SERIAL_PORT = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    private static String printerAddress = "";
    private static BluetoothSocket socket;

    public static void setPrinterAddress(String address) {
        Disconnect();
        printerAddress = address;
    }

    public static void sendData(byte[] bytes) {
        if (printerAddress.equals(""))
            return;
        try {
            if (socket == null) {
                socket = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(printerAddress).createRfcommSocketToServiceRecord(SERIAL_PORT);
                socket.connect();
            }
            OutputStream out = socket.getOutputStream();
            out.write(bytes);
            out.flush();
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            // Dropping the socket after any I/O or runtime failure lets the next call start with a
            // fresh connection instead of a broken one.
            Disconnect();
        }
    }

    private static void Disconnect() {
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Cleared even when close fails, so the next send always opens a new socket.
            socket = null;
        }
    }
}
