/*
 * Shows each bonded Bluetooth device as its name and address, and on a tap makes that device the
 * receipt printer. The address is committed to the Address preferences under BluetoothAdress and
 * passed to BluetoothUtil, which drops any open printer socket. Then the screen closes.
 */
package com.fendaro.pos;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.fendaro.pos.Bluetoothutils.BluetoothUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the paired Bluetooth devices. The one chosen becomes the receipt printer: its address is
 * saved where POS_Activity reads it and handed to BluetoothUtil.
 */
public class BlueToothSettings_Activity extends AppCompatActivity implements AdapterView.OnItemClickListener {

    /**
     * Filled in the same order as the list's labels, so a list position indexes straight into it.
     */
    List<BluetoothDevice> devices = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bluetooth_settings);

        List<String> names = new ArrayList<>();
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // Without a Bluetooth adapter the list is simply empty.
        if (adapter != null) {
            for (BluetoothDevice device : adapter.getBondedDevices()) {
                devices.add(device);
                names.add(device.getName() + "\n" + device.getAddress());
            }
        }
        ListView deviceList = (ListView) findViewById(R.id.devicelist);
        deviceList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        deviceList.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        BluetoothDevice device = devices.get(position);
        SharedPreferences.Editor e = getSharedPreferences("Address", MODE_PRIVATE).edit();
        e.putString("BluetoothAdress", device.getAddress());
        // commit writes synchronously, so the address is stored before the screen finishes.
        e.commit();
        // Switching printers closes the socket to the old one, so the next send connects to this
        // address.
        BluetoothUtil.setPrinterAddress(device.getAddress());
        Toast.makeText(this, "Printer : " + device.getName(), Toast.LENGTH_SHORT).show();
        finish();
    }
}
