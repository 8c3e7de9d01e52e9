/*
 * Lets the user choose how ID cards are read: the phone's NFC, an integrated Bluetooth reader, or
 * a separate Bluetooth reader. The choice is saved through PreferencesBCR. onCreate wires the
 * views and sends a factory-info request, and onStart restores the last saved method and factory.
 * onClick runs a small state machine keyed on readMethod plus the factoryLoaded and scanStarted
 * flags. The current button captions decide what a press does. For a separate reader, the Reader
 * search reports back through onDeviceFound, which lists only devices whose names match the chosen
 * factory, and through onSearchStopped.
 */
package com.evberia.custinforegist.activity.login;

import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evberia.custinforegist.R;
import com.evberia.custinforegist.activity.BaseActivity;
import com.evberia.custinforegist.api.model.ConnectFactory;
import com.evberia.custinforegist.base.App;
import com.zalratec.device.Reader;
import com.zalratec.device.ReaderListener;
import com.bluetooth.picker.FactoryInfoRequest;
import com.bluetooth.picker.ReaderManager;

import java.util.ArrayList;
import java.util.List;

import scan.idcard.reg.PreferencesBCR;

public class ChooseReadMethodActivity extends BaseActivity implements
		View.OnClickListener, ReaderListener {

	/**
	 * Taken from the ReaderManager singleton once, when the activity is constructed; the
	 * availability check in onClick reads the singleton's reader again instead of using this
	 * field.
	 */
	Reader bluetoothManager = ReaderManager.getInstance().reader;
	private View nfcMethodView, internalMethodView, separateMethodView;
	private GridView factoryGrid;
	private ListView bluetoothList;
	TextView factoryNameText;
	private Button sureButton, cancelButton;
	TextView warningText;
	private BluetoothDeviceAdapter bluetoothListAdapter;
	ReadMethodAdapter factoryAdapter;
	/**
	 * Loaded from preferences in onStart; onDeviceFound reads its factory name, so it must be
	 * non-null while a search is running.
	 */
	ConnectFactory factory = null;
	BluetoothDevice device;
	boolean chooseMode = false;
	boolean factoryLoaded = false;
	/**
	 * Read by the NFC confirm branch, but this class never assigns it.
	 */
	boolean factorySelected = false;
	FactoryInfoRequest request;

	/**
	 * -1 until a method is chosen or restored; 1 is NFC, 2 is integrated Bluetooth, 3 is separate
	 * Bluetooth. Any other value makes the confirm button do nothing.
	 */
	int readMethod = -1;
	/**
	 * The same list object is handed to the adapter through setDevices, and it is cleared before
	 * every scan so results never mix between searches.
	 */
	List deviceList;
	private boolean scanStarted = false;
	/** Warns when a search ends without a device. */
	private NoDeviceCheckTask noDeviceCheck;

	static {
		// 随本类一起加载读取方式枚举
		ReadMethod method = ReadMethod.SEPARATE_BLUETOOTH;
	}

	public ChooseReadMethodActivity() {
		// The task is run from onSearchStopped each time a search ends.
		noDeviceCheck = new NoDeviceCheckTask(this, (byte) 0);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_readmethod);
		factoryAdapter = new ReadMethodAdapter(this, (byte) 0);
		chooseMode = getIntent().getBooleanExtra("chooseReadMethod", false);
		deviceList = new ArrayList();
		bluetoothListAdapter = new BluetoothDeviceAdapter(this, (byte) 0);
		nfcMethodView = findViewById(R.id.nfc_method);
		internalMethodView = findViewById(R.id.internal_method);
		separateMethodView = findViewById(R.id.seperate_method);
		bluetoothList = (ListView) findViewById(R.id.listview_bluetooth_list);
		factoryGrid = (GridView) findViewById(R.id.gridview_blueToothFactory);
		warningText = (TextView) findViewById(R.id.textview_warning);
		factoryNameText = (TextView) findViewById(R.id.factory_name_textview);
		sureButton = (Button) findViewById(R.id.choosemethod_button_sure);
		cancelButton = (Button) findViewById(R.id.choosemethod_button_cancel);
		((ImageView) internalMethodView.findViewById(R.id.title_method_image))
				.setImageResource(R.drawable.internal);
		((TextView) internalMethodView.findViewById(R.id.textview_linkname))
				.setText("一体式蓝牙连接");
		((ImageView) separateMethodView.findViewById(R.id.title_method_image))
				.setImageResource(R.drawable.deperate);
		((TextView) separateMethodView.findViewById(R.id.textview_linkname))
				.setText("分体式蓝牙连接");
		factoryGrid.setAdapter(factoryAdapter);
		factoryGrid.setSelector(new ColorDrawable(0));
		factoryGrid.setOnItemClickListener(factoryAdapter);
		request = new FactoryInfoRequest(App.getAgentId(), "01");
		// 45000L is the request timeout in milliseconds (45 s); the reply is handled by
		// ServerListCallback.
		this.executeRequest(new Handler(),
				4, 45000L, request,
				new ServerListCallback(this));
		bluetoothList.setAdapter(bluetoothListAdapter);
		bluetoothList.setOnItemClickListener(bluetoothListAdapter);
		this.findViewById(R.id.button_back).setOnClickListener(this);
		internalMethodView.setOnClickListener(this);
		separateMethodView.setOnClickListener(this);
		nfcMethodView.setOnClickListener(this);
		sureButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.nfc_method:
			readMethod = 1;
			highlightMethod(1);
			warningText.setText("连接方式:手机内置NFC");
			bluetoothList.setVisibility(View.GONE);
			factoryGrid.setVisibility(View.VISIBLE);
			sureButton.setText("确定");
			cancelButton.setText("取消");
			factoryAdapter.clearSelection();
			factoryAdapter.notifyDataSetChanged();
			factoryNameText.setText("NFC厂商列表：");
			break;
		case R.id.internal_method:
			readMethod = 2;
			highlightMethod(2);
			warningText.setText("连接方式:一体式蓝牙连接");
			// INVISIBLE rather than GONE keeps the list area's space, so the layout does not jump
			// when the integrated method is picked.
			bluetoothList.setVisibility(View.INVISIBLE);
			factoryGrid.setVisibility(View.INVISIBLE);
			sureButton.setText("确定");
			cancelButton.setText("取消");
			factoryNameText.setText("");
			break;
		case R.id.seperate_method:
			readMethod = 3;
			highlightMethod(3);
			warningText.setText("连接方式:分体式蓝牙连接");
			bluetoothList.setVisibility(View.GONE);
			factoryGrid.setVisibility(View.GONE);
			// Three outcomes for the separate method: with a factory and a scan already started,
			// return to the device list; with a factory but no scan yet, show the factory grid;
			// otherwise reset the grid's selection first.
			if (factoryLoaded) {
				if (scanStarted) {
					bluetoothList.setVisibility(View.VISIBLE);
					sureButton.setText("刷新");
					cancelButton.setText("厂家");
					factoryNameText.setText("蓝牙设备列表：");
				} else {
					factoryGrid.setVisibility(View.VISIBLE);
					sureButton.setText("确定");
					cancelButton.setText("取消");
					factoryNameText.setText("蓝牙厂商列表：");
				}
			} else {
				factoryAdapter.clearSelection();
				factoryAdapter.notifyDataSetChanged();
				factoryGrid.setVisibility(View.VISIBLE);
				sureButton.setText("确定");
				cancelButton.setText("取消");
				factoryNameText.setText("蓝牙厂商列表：");
			}
			break;
		case R.id.choosemethod_button_sure:
			// The action is chosen by the caption text, so these literals must match the captions
			// set elsewhere in this method exactly.
			if ("确定".equals(sureButton.getText().toString().trim())) {
				switch (readMethod) {
				case 1:
					if (factorySelected) {
						PreferencesBCR.setLastReadMethod(
								getApplicationContext(), "NFC");
						// The device address is blanked so that onStart, which shows an address
						// only when it is non-empty, won't display a stale Bluetooth device for
						// NFC.
						factory.setDeviceAddress("");
						factory.setDeviceName("");
						PreferencesBCR.setLastConnectFactory(
								getApplicationContext(), factory);
						if (chooseMode) {
							// Result code 136 is returned only when the caller opened this screen
							// with the chooseReadMethod extra set to true.
							setResult(136, getIntent());
						}
						finish();
					} else {
						App.showToast(getApplicationContext(), "请选择NFC厂家");
					}
					break;
				case 2:
					PreferencesBCR.setLastReadMethod(getApplicationContext(),
							"INTERGRATION_BLUETOOTH");
					if (chooseMode) {
						setResult(136, getIntent());
					}
					finish();
					break;
				case 3:
					// Confirming the separate method saves nothing; it only starts the device
					// search once a factory is loaded.
					if (factoryLoaded) {
						scanStarted = true;
						sureButton.setText("刷新");
						cancelButton.setText("厂家");
						factoryNameText.setText("蓝牙设备列表：");
						deviceList.clear();
						bluetoothListAdapter.clearSelection();
						bluetoothListAdapter.setDevices(deviceList);
						bluetoothListAdapter.notifyDataSetChanged();
						Reader reader = ReaderManager.getInstance().reader;
						// If Bluetooth is off, the system enable dialog is shown with request code
						// 0x16, and onActivityResult starts the search after it returns.
						if (!reader.isAvailable()) {
							Intent intent = new Intent(
									"android.bluetooth.adapter.action.REQUEST_ENABLE");
							startActivityForResult(intent, 0x16);
						} else {
							factoryGrid.setVisibility(View.GONE);
							bluetoothList.setVisibility(View.VISIBLE);
							// Stopping first makes the press restart any search that is already
							// running instead of overlapping it.
							bluetoothManager.stopSearch();
							bluetoothManager.startSearch(getApplicationContext(), this);
						}
					} else {
						App.showToast(getApplicationContext(), "请选择蓝牙厂家");
					}
					break;
				}
			} else if ("刷新".equals(sureButton.getText().toString().trim())) {
				switch (readMethod) {
				case 3:
					// Refresh stops the current search, empties the list and starts again, so
					// devices found earlier must be rediscovered.
					bluetoothManager.stopSearch();
					deviceList.clear();
					bluetoothListAdapter.clearSelection();
					bluetoothListAdapter.setDevices(deviceList);
					bluetoothListAdapter.notifyDataSetChanged();
					bluetoothManager.startSearch(getApplicationContext(), this);
					break;
				default:
					break;
				}
			}
			break;
		case R.id.choosemethod_button_cancel:
			if ("取消".equals(cancelButton.getText().toString().trim())) {
				finish();
			} else if ("厂家".equals(cancelButton.getText().toString().trim())) {
				// Both flags are cleared so the separate-method branch in onClick shows the
				// factory grid again, not the device list.
				factoryLoaded = false;
				scanStarted = false;
				bluetoothManager.stopSearch();
				deviceList.clear();
				bluetoothListAdapter.clearSelection();
				bluetoothListAdapter.setDevices(deviceList);
				bluetoothListAdapter.notifyDataSetChanged();
				bluetoothList.setVisibility(View.GONE);
				factoryGrid.setVisibility(View.VISIBLE);
				factoryAdapter.clearSelection();
				factoryAdapter.notifyDataSetChanged();
				sureButton.setText("确定");
				cancelButton.setText("取消");
				factoryNameText.setText("蓝牙厂商列表：");
			}
			break;
		case R.id.button_back:
			finish();
			break;
		}
	}

	/**
	 * Resets all three markers before marking one, so an order outside 1 to 3 leaves every method
	 * unmarked.
	 */
	private void highlightMethod(int order) {
		((ImageView) nfcMethodView.findViewById(R.id.title_imageview))
				.setImageResource(R.drawable.unchoose);
		((ImageView) internalMethodView.findViewById(R.id.title_imageview))
				.setImageResource(R.drawable.unchoose);
		((ImageView) separateMethodView.findViewById(R.id.title_imageview))
				.setImageResource(R.drawable.unchoose);
		switch (order) {
		case 1:
			((ImageView) nfcMethodView.findViewById(R.id.title_imageview))
					.setImageResource(R.drawable.choose);
			break;
		case 2:
			((ImageView) internalMethodView.findViewById(R.id.title_imageview))
					.setImageResource(R.drawable.choose);
			break;
		case 3:
			((ImageView) separateMethodView.findViewById(R.id.title_imageview))
					.setImageResource(R.drawable.choose);
			break;
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Runs on every start, so the saved preferences replace any in-memory choice made before
		// the activity was stopped.
		factory = PreferencesBCR.getLastConnectFactory(getApplicationContext());
		if ((factory != null) && (!TextUtils.isEmpty(factory.getDeviceAddress()))) {
			// Later branches overwrite this text whenever a saved method is one of the three known
			// values.
			warningText.setText(factory.getDeviceName() + " " + factory.getDeviceAddress());
		}
		if ((PreferencesBCR.getLastReadMethod(getApplicationContext()) != null)
				&& (!TextUtils.isEmpty(PreferencesBCR
						.getLastReadMethod(getApplicationContext())))) {
			String lastMethod = PreferencesBCR
					.getLastReadMethod(getApplicationContext());
			if (lastMethod.equals("NFC")) {
				readMethod = 1;
				highlightMethod(1);
				factoryGrid.setVisibility(View.VISIBLE);
				factoryNameText.setText("NFC厂商列表：");
				warningText
						.setText("连接方式:手机内置NFC" + "\n" + factory.getFactoryName());
			} else if (lastMethod.equals("INTERGRATION_BLUETOOTH")) {
				readMethod = 2;
				highlightMethod(2);
				factoryNameText.setText("");
				warningText.setText("连接方式:一体式蓝牙连接");
			} else if (lastMethod.equals("SEPARATE_BLUETOOTH")) {
				readMethod = 3;
				highlightMethod(3);
				factoryGrid.setVisibility(View.VISIBLE);
				factoryNameText.setText("蓝牙 厂商列表：");
				warningText.setText("连接方式:分体式蓝牙连接" + "\n" + factory.getDeviceName() + " "
						+ factory.getDeviceAddress());
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result other than RESULT_CANCELED starts the search, as in onClick's branch when
		// Bluetooth is already on.
		if (requestCode == 0x16) {
			if (resultCode != RESULT_CANCELED) {
				factoryGrid.setVisibility(View.GONE);
				bluetoothList.setVisibility(View.VISIBLE);
				bluetoothManager.stopSearch();
				bluetoothManager.startSearch(getApplicationContext(), this);
			}
		}
	}

	@Override
	public void finish() {
		super.finish();
		// Because every exit goes through finish (back, cancel and confirm), a running search is
		// always stopped when the screen closes.
		bluetoothManager.stopSearch();
	}

	@Override
	public void onSearchStopped() {
		// The check runs directly in the callback rather than being posted.
		noDeviceCheck.run();
	}

	/**
	 * A separate reader was chosen: the integrated reader's link is let go, so the two don't hold
	 * a reader at once.
	 */
	static void onDeviceSelected() {
		ReaderManager.getInstance().ready = false;
		ReaderManager.getInstance().reader.disconnect();
	}

	// 只列出名称前缀与所选厂家相符的设备
	@Override
	public void onDeviceFound(BluetoothDevice device, short rssi) {
		// contains() drops repeat reports of the same device (BluetoothDevice equality compares
		// addresses), and devices without a name are ignored because their prefix can't be tested.
		if (!deviceList.contains(device) && device.getName() != null) {
			// Each of five factory names maps to one or more name prefixes; for example, with the
			// second factory chosen, a device named SR01 is added and ST01 is skipped. A factory
			// name outside these five lists nothing.
			if ("信通".equals(factory.getFactoryName())) {
				if (device.getName().startsWith("ST")) {
					deviceList.add(device);
					bluetoothListAdapter.setDevices(deviceList);
					bluetoothListAdapter.notifyDataSetChanged();
				}
			} else if ("森锐".equals(factory.getFactoryName())) {
				if (device.getName().startsWith("SR")) {
					deviceList.add(device);
					bluetoothListAdapter.setDevices(deviceList);
					bluetoothListAdapter.notifyDataSetChanged();
				}
			} else if ("亿数".equals(factory.getFactoryName())) {
				if (device.getName().startsWith("BT")) {
					deviceList.add(device);
					bluetoothListAdapter.setDevices(deviceList);
					bluetoothListAdapter.notifyDataSetChanged();
				}
			} else if ("三元达".equals(factory.getFactoryName())) {
				// This factory accepts any of three prefixes, so names starting with U, HOD or SYD
				// all pass.
				if ((device.getName().startsWith("U"))
						|| (device.getName().startsWith("HOD"))
						|| (device.getName().startsWith("SYD"))) {
					deviceList.add(device);
					bluetoothListAdapter.setDevices(deviceList);
					bluetoothListAdapter.notifyDataSetChanged();
				}
			} else if ("卡尔".equals(factory.getFactoryName())) {
				if (device.getName().startsWith("KT8003")) {
					deviceList.add(device);
					bluetoothListAdapter.setDevices(deviceList);
					bluetoothListAdapter.notifyDataSetChanged();
				}
			}
		}
	}
}
