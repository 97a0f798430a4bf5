/*
 * Wraps Android Bluetooth LE for the app as one shared instance. init() gets the adapter, builds
 * the scan callback and two timeout runnables, starts and binds BleManagerControlService, and
 * registers mReceiver. Scans start a legacy LeScan. Each new address becomes a BlDevice, is kept
 * in mDevices for de-duplication, and is filtered by getDevice against BleConfig before listeners
 * hear of it. Connect, read, write and notify calls go to the bound service once
 * onServiceConnected has stored it, and the service answers through broadcasts that mReceiver
 * passes on to every OnBleManagerListener. Callers must use getInstance, then init, and wait for
 * binding before any GATT work.
 */
package com.belverio.bl.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;

import com.belverio.bl.ble.bean.BlDevice;
import com.belverio.bl.ble.bean.BleBroadcastBean;
import com.belverio.bl.ble.common.utils.BleConfig;
import com.belverio.bl.ble.common.utils.Dbug;
import com.belverio.bl.ble.common.utils.TypeConvert;
import com.belverio.bl.ble.common.utils.VersionTool;
import com.belverio.bl.ble.listener.OnBleManagerListener;
import com.belverio.bl.ble.menggou.utils.CmdUtls;
import com.belverio.bl.ble.utils.ParsedAdUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.UUID;

public class BleManager {

    private static final String TAG = Dbug.getHeadStr();
    private static BleManager uniqueInstance;
    /**
     * Static and created only by the first getInstance call, so every listener loop in this class
     * needs getInstance to have run. relase clears uniqueInstance but not this list, so the next
     * getInstance replaces it with a new empty list.
     */
    private static List<OnBleManagerListener> mListOnBleManagerListener;
    /**
     * Built in init; stopLeScan in cancelDiscovery must get this same instance to stop the scan
     * that startLeScan began.
     */
    public BluetoothAdapter.LeScanCallback mLeScanCallback;
    protected BluetoothDevice mCurrentDevice;
    /**
     * Set by connect just before it hands the address to the service.
     */
    public String currentAdrress;
    /**
     * Set only in onServiceConnected and cleared on service disconnect or relase; binding is
     * asynchronous, so it is still null right after init returns.
     */
    private BleManagerControlService mBluetoothLeService = null;
    protected Intent mBtServiceIntent = null;
    protected BluetoothAdapter mBtAdapter = null;
    /**
     * Holds the application context so the long-lived instance keeps no Activity; it stays null
     * below 4.3, which is why the methods that use it return early there.
     */
    private Context mActivity;
    /**
     * Every device seen in the current scan, matching or not. searchDevice resets it to null, and
     * getBlDevice creates it on the first hit.
     */
    private ArrayList<BlDevice> mDevices = null;
    private boolean isScanning = false;
    /**
     * True once at least one device has passed the getDevice filter in the current scan;
     * temRunnable reads it to suppress scanTimeout.
     */
    private boolean ishavedevice = false;
    /**
     * Both are posted with the same BleConfig scan timeout. temRunnable reports a timeout when
     * nothing matched the filter; temCanselScaneRunnable reports one only when nothing was seen at
     * all, and then stops the scan.
     */
    private Runnable temCanselScaneRunnable,temRunnable;
    /**
     * Any message sent through getHandler() reaches every listener as cmdTimeTimeOut, with
     * msg.what as the command id.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            for (int i = 0; i < mListOnBleManagerListener.size(); i++) {
                mListOnBleManagerListener.get(i).cmdTimeTimeOut(msg.what);
            }
        }
    };

    private BleManager(Context context) {
        if (!VersionTool.isUnder4_3()) {
            mActivity = context.getApplicationContext();
        }
    }

    /**
     * Decodes the payload with CmdUtls.deCode, broadcasts both the hex and the decoded text, then
     * gives the decoded text to each listener's getData(String). Null or empty input only sends
     * the second action with "null" extras and calls no listener.
     */
    private void dealWithReturnData(byte[] data) {
        if (data != null && data.length > 0) {
            String datastr = CmdUtls.deCode(data);


            Intent sayhi = new Intent();
            sayhi.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            sayhi.putExtra("data1", TypeConvert.bytesToHexString(data));
            sayhi.putExtra("data2", datastr);
            sayhi.putExtra("data3", "data3");
            sayhi.setAction("com.scott.sayhi");
            mActivity.sendBroadcast(sayhi);


            for (int i = 0; i < mListOnBleManagerListener.size(); i++) {
                mListOnBleManagerListener.get(i).getData(datastr);
            }

        } else {
            Intent sayhi = new Intent();
            sayhi.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            sayhi.putExtra("data1", "null");
            sayhi.putExtra("data2", "null");
            sayhi.setAction("com.scott.sayhi2");
            mActivity.sendBroadcast(sayhi);
        }


    }

    /**
     * Drops every reference, including the singleton, so a later getInstance builds a new manager
     * that needs init again.
     */
    private void relase() {
        mBtAdapter = null;
        uniqueInstance = null;
        mActivity = null;
        mBluetoothLeService = null;
        mBtServiceIntent = null;
    }

    /**
     * startService comes before bindService so the service is started as well as bound. The result
     * is 1 whenever the version check passes, whatever bindService does; mBtServiceIntent must
     * already be set by init.
     */
    private synchronized int startConnectBtService() {
        if (VersionTool.isUnder4_3())
            return -1;

        mActivity.startService(mBtServiceIntent);
        mActivity.bindService(mBtServiceIntent, mConn, Context.BIND_AUTO_CREATE);
        return 1;
    }

    private int stopConnectBtService() {
        if (VersionTool.isUnder4_3())
            return -1;

        // Unbinding when not bound throws; the exception is logged and ignored, so close still
        // goes on to relase.
        try {
            mActivity.unbindService(mConn);
            mActivity.stopService(mBtServiceIntent);
        } catch (Exception e) {
            Dbug.d("BleManager", "Exception:" + e.toString());
        }
        return 1;
    }

    /**
     * Not synchronized. Only the first caller's context is used; the contexts of later calls are
     * ignored.
     */
    public static BleManager getInstance(Context c) {
        if (uniqueInstance == null) {
            uniqueInstance = new BleManager(c);
            mListOnBleManagerListener = new ArrayList<OnBleManagerListener>();
        }
        return uniqueInstance;
    }

    public boolean isSurportBle() {
        if (VersionTool.isUnder4_3())
            return false;
        return true;
    }

    public void addOnBleManagerListener(OnBleManagerListener listener) {
        if (mListOnBleManagerListener != null && !mListOnBleManagerListener.contains(listener))
            mListOnBleManagerListener.add(listener);
    }

    public void removeOnBleManagerListener(OnBleManagerListener listener) {
        if (mListOnBleManagerListener != null && mListOnBleManagerListener.contains(listener))
            mListOnBleManagerListener.remove(listener);
    }

    /**
     * Removing both runnables stops a late timeout from firing after a manual stop. It always
     * returns true and needs mBtAdapter from init.
     */
    public boolean cancelDiscovery() {

        mHandler.removeCallbacks(temCanselScaneRunnable);
        mHandler.removeCallbacks(temRunnable);
        isScanning=false;
        mBtAdapter.stopLeScan(mLeScanCallback);
        for (int i = 0; i < mListOnBleManagerListener.size(); i++) {
            mListOnBleManagerListener.get(i).endScanDevice();
        }
        return true;
    }

    /**
     * Compares by deviceId only, so for the scan callback an address already in mDevices counts as
     * seen. A null list means nothing was seen.
     */
    public boolean checkAddressExist(BlDevice bluetoothDevice) {

        if (mDevices == null) {
            return false;
        }
        boolean exist = false;
        for (BlDevice tmp : mDevices) {
            if (tmp.deviceId.equals(bluetoothDevice.deviceId)) {
                exist = true;
                break;
            }
        }
        return exist;
    }

    /**
     * Stops any running scan and the service first, while mActivity and mBtServiceIntent are still
     * set, and only then clears them in relase.
     */
    public int close() {
        if (VersionTool.isUnder4_3())
            return -1;

        Dbug.d("BleManager", "close");
        if (isScanning) {
            cancelDiscovery();
        }
        stopConnectBtService();
        relase();
        return 1;
    }

    /**
     * When the service is not bound yet, listeners get connectionFailed(false) at once instead of
     * a later broadcast. The return value is 1 on every path past the version check, even after an
     * exception.
     */
    public int connect(String adress) {
        if (VersionTool.isUnder4_3())
            return -1;
        try {
            if (mBluetoothLeService != null) {
                currentAdrress = adress;
                mBluetoothLeService.connect(adress);
            } else {
                Dbug.d("BleManager", "mBluetoothLeService.connect  else " + "mBluetoothLeService null");
                for (int i = 0; i < mListOnBleManagerListener.size(); i++) {
                    mListOnBleManagerListener.get(i).connectionFailed(false);
                }
            }
        } catch (Exception e) {
             Dbug.d(BleManager.class.getSimpleName(), "==connect==" + "false" + "==Exception e==" + e);
        }
        return 1;
    }

    public boolean disable() {
        return mBtAdapter.disable();
    }

    public boolean disableCharacteristicNotify(BluetoothGattCharacteristic characteristic) {

        if (mBluetoothLeService != null && characteristic != null)
            return mBluetoothLeService.disableCharacteristicNotify(characteristic);
        return false;
    }

    /**
     * The address is ignored; the single bound connection is disconnected.
     */
    public int disconnect(String s) {

        return disconnect();
    }

    public boolean enable() {
        return mBtAdapter.enable();
    }

    /**
     * Chooses by the property bitmask. A characteristic with only PROPERTY_NOTIFY (0x10) gets
     * notify enabled; one that also has PROPERTY_INDICATE (0x20) gets both, and success means
     * either call worked.
     */
    public boolean enableCharacteristicNotify(BluetoothGattCharacteristic characteristic) {
        boolean isSuccess = false;
        boolean isSuccessBaNotify = false;
        boolean isSuccessBaIndicate = false;
        // 根据特征属性开启notify或indicate
        if (mBluetoothLeService != null && characteristic != null) {

            if (characteristic != null
                    && (characteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_NOTIFY) > 0
                    ) {
                isSuccessBaNotify = mBluetoothLeService.enableCharacteristicNotify(characteristic);
            }
            if (characteristic != null
                    && (characteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_INDICATE) > 0
                    ) {
                isSuccessBaIndicate = mBluetoothLeService.enableCharacteristicIndicate(characteristic);
            }
            if (isSuccessBaNotify || isSuccessBaIndicate) {
                isSuccess = true;
            }
        }

        return isSuccess;
    }

    /**
     * Asks the system service each time, unlike mBtAdapter, which init caches once.
     */
    public BluetoothAdapter getBluetoothAdapter() {
        return ((BluetoothManager) getContext().getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
    }

    /**
     * No null check here, so the service must already be bound; the same holds for the two service
     * getters below.
     */
    public List<BluetoothGattCharacteristic> getBluetoothCharacteristics(UUID uuid) {


        return mBluetoothLeService.getBluetoothCharacteristics(uuid);
    }

    public List<BluetoothGattService> getBluetoothGattServices() {


        return mBluetoothLeService.getSupportedGattServices();
    }

    /**
     * Returns null, not an empty list, when nothing is bonded.
     */
    public List<BluetoothDevice> getBondDevices() {
        int i = mBtAdapter.getState();
        Set<BluetoothDevice> set = mBtAdapter.getBondedDevices();

        List<BluetoothDevice> list = new ArrayList<BluetoothDevice>();
        if (set.size() == 0) {
            return null;
        }
        for (Object object : set) {
            list.add((BluetoothDevice) object);
        }
        return list;
    }


    public List<BluetoothDevice> getConnectedDevices() {


        return mBluetoothLeService.getConnectedDevices();
    }

    public Context getContext() {
        return mActivity;
    }

    /**
     * Filter precedence: with no MAC and no names, every device passes. A configured MAC must
     * equal deviceId exactly, and names are then ignored. Otherwise only the first configured name
     * is used: fuzzy mode passes when that name contains the device name (configured "ABC-100"
     * accepts "ABC"); strict mode needs a case-insensitive match. Each pass sets ishavedevice and
     * calls searchBleDevice.
     */
    public int getDevice(BlDevice blDevice) {
        if (VersionTool.isUnder4_3())
            return -1;

        if (blDevice != null) {
             Dbug.d("BleManager==getDevice", "搜索到设备,开始过滤:" + blDevice.name);
            // 未设置mac和名称过滤时,所有设备都回调
            if ((TextUtils.isEmpty(BleConfig.getInstance().getmDeviceMac()))
                    && (BleConfig.getInstance().getmDeviceNames() == null || BleConfig.getInstance().getmDeviceNames().length < 1)){
                ishavedevice = true;
                for (int i = 0; i < mListOnBleManagerListener.size(); i++) {
                    mListOnBleManagerListener.get(i).searchBleDevice(blDevice);
                }
                } else if (!TextUtils.isEmpty(BleConfig.getInstance().getmDeviceMac())) {
                // mac地址过滤
                if (BleConfig.getInstance().getmDeviceMac().equals(blDevice.deviceId)) {
                    ishavedevice=true;
                    for (int i = 0; i < mListOnBleManagerListener.size(); i++) {
                        mListOnBleManagerListener.get(i).searchBleDevice(blDevice);
                    }
                }
            } else if (BleConfig.getInstance().getmDeviceNames() != null && BleConfig.getInstance().getmDeviceNames().length > 0) {
                // names过滤
                String[] blNames = BleConfig.getInstance().getmDeviceNames();
                if (blNames.length > 0) {
                    String bleName = blNames[0];
                    if (BleConfig.getInstance().ismFuzzy()) {
                        if (blDevice.name != null && bleName.contains(blDevice.name)) {
                            ishavedevice=true;
                            for (int i = 0; i < mListOnBleManagerListener.size(); i++) {
                                mListOnBleManagerListener.get(i).searchBleDevice(blDevice);
                            }
                        }
                    } else if (bleName.equalsIgnoreCase(blDevice.name)) {
                        ishavedevice=true;
                        for (int i = 0; i < mListOnBleManagerListener.size(); i++) {
                            mListOnBleManagerListener.get(i).searchBleDevice(blDevice);
                        }
                    }
                }
            }
        }
        return 1;
    }

    public Handler getHandler() {
        return mHandler;
    }

    public BluetoothAdapter getmBtAdapter() {
        return mBtAdapter;
    }

    /**
     * Everything is built here rather than in the constructor, so init must run before any scan or
     * adapter call. mBtServiceIntent must exist before startConnectBtService uses it.
     */
    public boolean init() {
        if (VersionTool.isUnder4_3())
            return false;
        mLeScanCallback = new BluetoothAdapter.LeScanCallback() {

            @Override
            public void onLeScan(final BluetoothDevice device, int rssi,
                                 byte[] scanRecord) {

                // Only the first advertisement from each address in a scan is handled; later ones,
                // even with a new RSSI, are dropped.
                if (!checkAddressExist(new BlDevice(device.getAddress()))) {
                    getBlDevice(device, rssi, scanRecord);
                }
            }
        };
        mBtAdapter = getBluetoothAdapter();
        temRunnable = new Runnable() {
            @Override
            public void run() {
                if (ishavedevice)
                { return;}
                for (int i = 0; i < mListOnBleManagerListener.size(); i++) {
                    mListOnBleManagerListener.get(i).scanTimeOut();
                }
            }
        };
        temCanselScaneRunnable =  new Runnable() {
            @Override
            public void run() {

                // scanLeDevice posts this runnable before searchDevice posts temRunnable, so with
                // equal delays this one runs first, and its cancelDiscovery removes temRunnable.
                // An empty scan therefore reports scanTimeout once, not twice.
                if (mDevices == null || mDevices.size() == 0) {
                    for (int i = 0; i < mListOnBleManagerListener.size(); i++) {
                        mListOnBleManagerListener.get(i).scanTimeOut();
                    }

                }
                cancelDiscovery();
            }
        };
        mBtServiceIntent = new Intent(mActivity, BleManagerControlService.class);

        startConnectBtService();

        registerBluetooth(new IntentFilter());


        isScanning = false;

        return true;
    }

    /**
     * True only when the adapter exists, is on and is not running a classic discovery.
     */
    public boolean isBluetoothOpen() {
        if (mBtAdapter != null && mBtAdapter.isEnabled()) {

            return mBtAdapter.isDiscovering() ? false : true;
        } else {

            return false;
        }
    }

    /**
     * Returns false when the adapter is off or discoverable; true when it is only connectable or
     * in any other scan mode.
     */
    public boolean isDiscovery() {
        if (!mBtAdapter.isEnabled())
            return false;

        if (mBtAdapter.getScanMode() == BluetoothAdapter.SCAN_MODE_CONNECTABLE) {
            return true;
        } else if (mBtAdapter.getScanMode() == BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE)
            return false;

        return true;
    }

    public boolean isEnabled() {
        if (mBtAdapter != null)
            return mBtAdapter.isEnabled();
        return false;
    }

    public boolean isScanning() {
        return isScanning;
    }

    public boolean readBLECharacteristicValue(BluetoothGattCharacteristic characteristic) {
        boolean isSuccessful = false;
        if (mBluetoothLeService != null) {
            isSuccessful = mBluetoothLeService.readBLECharacteristicValue(characteristic);
        }
        return isSuccessful;
    }

    /**
     * Adds actions to the caller's filter, so a passed filter keeps its own actions too. init
     * passes a fresh one.
     */
    public void registerBluetooth(IntentFilter filter) {

        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        filter.addAction("com.example.bluetooth.le.ACTION_GATT_CONNECTED");
        filter.addAction("com.example.bluetooth.le.ACTION_GATT_DISCONNECTED");
        filter.addAction("ACTION_GATT_CONNECT_FAILURE");
        filter.addAction("ACTION_GATT_CONNECT_FAILURE_TIME_OUT");
        filter.addAction("com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED");
        filter.addAction("com.example.bluetooth.le.ACTION_DATA_AVAILABLE");
        filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        filter.addAction(BluetoothDevice.ACTION_FOUND);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);

        // The exported-flag overload exists only from API 33. RECEIVER_NOT_EXPORTED limits
        // delivery to this app's own broadcasts, such as those from the service.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            mActivity.registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            mActivity.registerReceiver(mReceiver, filter);
        }
    }

    /**
     * Disconnects first, so a scan never runs beside a live connection. If a scan is already
     * running, searchDevice returns false, but the stop runnable has already been posted.
     */
    public int scanLeDevice(final boolean enable) {
        if (VersionTool.isUnder4_3())
            return -1;
        if (enable) {
            // 扫描前先断开连接
            disconnect();

            getHandler().postDelayed(temCanselScaneRunnable, BleConfig.getInstance().getScanTimeout());

            searchDevice();

        } else {
            cancelDiscovery();
        }

        return 1;
    }

    public boolean searchDevice() {
        // Cleared before the isScanning check, so even a rejected call empties the de-duplication
        // list.
        mDevices = null;

        if (isScanning)
            return false;


        for (int i = 0; i < mListOnBleManagerListener.size(); i++) {
            mListOnBleManagerListener.get(i).startScanDevice();
        }
        ishavedevice=false;
        // Uses the configured service UUIDs as a filter when present; otherwise it scans all
        // advertisers.
        if (BleConfig.getInstance().getServiceUuids() != null) {
            mBtAdapter.startLeScan(BleConfig.getInstance().getServiceUuids(), mLeScanCallback);
        } else {
            mBtAdapter.startLeScan(mLeScanCallback);
        }
        getHandler().postDelayed(temRunnable, BleConfig.getInstance().getScanTimeout());
        isScanning = true;


        return true;
    }

    /**
     * Unregistering a receiver that is not registered throws; that case is logged and ignored.
     */
    public void unregisterBluetooth() {
        try {
            mActivity.unregisterReceiver(mReceiver);
        } catch (Exception e) {
            Dbug.d("BleManager", "Exception:" + e.toString());
        }
    }

    /**
     * Returns false without trying when the service is not bound.
     */
    public boolean writeBLECharacteristicValue(BluetoothGattCharacteristic characteristic, byte[] value) {

        boolean isSuccessful = false;
        if (mBluetoothLeService != null) {

            isSuccessful = mBluetoothLeService.writeBLECharacteristicValue(characteristic, value);
        }

        return isSuccessful;
    }

    private final ServiceConnection mConn = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {

            // The cast works only because the service is local, in this same process, with a
            // LocalBinder.
            mBluetoothLeService = ((BleManagerControlService.LocalBinder) service).getService();
            // 初始化结果不做处理
            mBluetoothLeService.initialize();

        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            mBluetoothLeService = null;
        }
    };

    /**
     * Turns a scan hit into a BlDevice. Manufacturer data is cast to int and stored as text, and
     * UUIDs are joined by string concatenation. The device is added to mDevices before filtering,
     * so addresses that do not match are also skipped later in the scan.
     */
    private void getBlDevice(BluetoothDevice device, int rssi, byte[] scanRecord) {
        BlDevice blDevice = new BlDevice();
        blDevice.deviceId = device.getAddress();
        blDevice.name = device.getName();
        blDevice.RSSI = rssi;
        BleBroadcastBean bean = ParsedAdUtils.parseData(scanRecord);
        blDevice.advertisData = (int) bean.manufacturer + "";
        blDevice.advertisServiceUUIDs = bean.uuids + "";
        blDevice.serviceData = bean.serviceData;
        if (mDevices == null) {
            mDevices = new ArrayList<>();
        }
        mDevices.add(blDevice);
        getDevice(blDevice);


    }
    /**
     * 广播接收器
     */
    public BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Each branch compares the intent action to one of the actions registered in
            // registerBluetooth and tells every listener.
            String action = intent.getAction();

            if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                // The default is -1; states other than OFF and ON, such as the turning states, are
                // ignored.
                int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1);
                switch (state) {
                    case BluetoothAdapter.STATE_OFF:
                        for (int i = 0; i < mListOnBleManagerListener.size(); i++) {
                            mListOnBleManagerListener.get(i).bluetoothOff();
                        }
                        break;
                    case BluetoothAdapter.STATE_ON:
                        for (int i = 0; i < mListOnBleManagerListener.size(); i++) {
                            mListOnBleManagerListener.get(i).bluetoothOn();
                        }
                        break;
                }
            }
            else if (BluetoothDevice.ACTION_FOUND.equals(action)) {

            } else if (action.equals(BluetoothAdapter.ACTION_DISCOVERY_STARTED)) {
                for (int i = 0; i < mListOnBleManagerListener.size(); i++) {
                    mListOnBleManagerListener.get(i).startScanDevice();
                }
            } else if (action.equals(BluetoothAdapter.ACTION_DISCOVERY_FINISHED)) {

                for (int i = 0; i < mListOnBleManagerListener.size(); i++) {
                    mListOnBleManagerListener.get(i).endScanDevice();
                }
            } else if ("com.example.bluetooth.le.ACTION_GATT_CONNECTED".equals(action)) {
                for (int i = 0; i < mListOnBleManagerListener.size(); i++) {
                    mListOnBleManagerListener.get(i).connectionSuccess();
                }
                Dbug.d("BleManager", "====mReceiver=ACTION_GATT_CONNECTED=");


            } else if ("com.example.bluetooth.le.ACTION_GATT_DISCONNECTED".equals(action)) {
                Dbug.d("BleManager", "====mReceiver=ACTION_GATT_DISCONNECTED=");

                for (int i = 0; i < mListOnBleManagerListener.size(); i++) {
                    // Passes the service's hand-disconnect flag, so listeners can tell a requested
                    // disconnect from a dropped link; the service must still be bound here.
                    mListOnBleManagerListener.get(i).disconnect(mBluetoothLeService.isHandDisconnect());
                }

                Dbug.d("==" + BleManager.class.getSimpleName() + "==", "是否手动断开:" + mBluetoothLeService.isHandDisconnect());

            } else if ("ACTION_GATT_CONNECT_FAILURE".equals(action)) {
                Dbug.d("BleManager", "====mReceiver=ACTION_GATT_CONNECT_FAILURE=");
                for (int i = 0; i < mListOnBleManagerListener.size(); i++) {
                    mListOnBleManagerListener.get(i).connectionFailed(false);
                }
                Dbug.d("==" + BleManager.class.getSimpleName() + "==", "连接失败==");
            } else if ("ACTION_GATT_CONNECT_FAILURE_TIME_OUT".equals(action)) {
                Dbug.d("BleManager", "====mReceiver=ACTION_GATT_CONNECT_FAILURE_TIME_OUT=");
                for (int i = 0; i < mListOnBleManagerListener.size(); i++) {
                    mListOnBleManagerListener.get(i).connectionFailed(true);
                }
                Dbug.d("==" + BleManager.class.getSimpleName() + "==", "连接超时==");
            } else if ("com.example.bluetooth.le.ACTION_DATA_AVAILABLE".equals(action)) {
                byte[] data = intent.getByteArrayExtra("com.example.bluetooth.le.EXTRA_DATA");
                String server_uuid = intent.getStringExtra("UUID_SERVICE");
                String notify_uuid = intent.getStringExtra("UUID_CHARACTERISTIC");
                String address = intent.getStringExtra("DEVICE_MAC");
                // The array order is hex payload, service UUID, characteristic UUID, then device
                // MAC; listeners index into it by that order.
                String[] fo = {TypeConvert.bytesToHexString(data), server_uuid, notify_uuid, address};
                Dbug.d("==" + BleManager.class.getSimpleName() + "==", "收到数据==" + TypeConvert.bytesToHexString(data));
                for (int i = 0; i < mListOnBleManagerListener.size(); i++) {
                    mListOnBleManagerListener.get(i).getData(fo);
                }
            }
        }

    };

    /**
     * Used before each scan and from disconnect(String). A failure while disconnecting is logged
     * and ignored, and 1 is returned anyway.
     */
    public int disconnect() {
        if (VersionTool.isUnder4_3())
            return -1;
        try {
            if (mBluetoothLeService != null) {
                mBluetoothLeService.disconnect();
            }
        } catch (Exception e) {
            Dbug.d("cancelConnectBt", "=此异常可忽略,用于扫描前断开蓝牙色设备,以防外部调用没有断开蓝牙连接=" + "=disconnect=" + "=Exception==" + e);
        }
        return 1;
    }

}
