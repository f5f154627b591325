/*
 * Opens a TCP or Bluetooth serial connection, writes a Builder's bytes, then closes it, in that
 * call order.
 */
package com.epson.eposprint;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothSocket;

import java.io.Closeable;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.UUID;

/**
 * Stand-in for the Epson ePOS print SDK's Print: sends a Builder's receipt to a network printer's
 * raw port (9100) or to a Bluetooth printer over an RFCOMM serial-port socket. Every failure is an
 * EposException.
 */
public class Print {
    public static final int DEVTYPE_TCP = 0;
    public static final int DEVTYPE_BLUETOOTH = 1;
    private static final int RAW_PORT = 9100;
    private static final UUID SERIAL_PORT = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    private Closeable connection;
    private OutputStream out;

    public void openPrinter(int deviceType, String deviceName) throws EposException {
        try {
            if (deviceType == DEVTYPE_TCP) {
                Socket socket = new Socket();
                socket.connect(new InetSocketAddress(deviceName, RAW_PORT), 5000);
                connection = socket;
                out = socket.getOutputStream();
            } else {
                BluetoothSocket socket = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(deviceName).createRfcommSocketToServiceRecord(SERIAL_PORT);
                socket.connect();
                connection = socket;
                out = socket.getOutputStream();
            }
        } catch (IOException | RuntimeException e) {
            throw new EposException(e);
        }
    }

    public void sendData(Builder builder, int timeout, int[] status) throws EposException {
        try {
            out.write(builder.getData());
            out.flush();
            // Ignores timeout and always sets status 0, unlike the SDK, which reports the
            // printer's status.
            status[0] = 0;
        } catch (IOException | RuntimeException e) {
            throw new EposException(e);
        }
    }

    public void closePrinter() throws EposException {
        try {
            connection.close();
        } catch (IOException | RuntimeException e) {
            throw new EposException(e);
        }
    }
}
