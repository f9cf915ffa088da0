/*
 * Tracks one USB-attached phone at a time, Android through ddmlib and the adb binary and iOS
 * through external tools and IosDeviceTools, and reports its state to registered DeviceListener
 * objects. The getInstance singleton builds a nested state machine: InitState sets up adb and the
 * iOS tools, and IdleState scans the USB bus or waits for connect messages. Each platform has a
 * parent state that creates the shared deviceInfo, plus init, not-connected and connected child
 * states. Child states poll once a second with self-posted delayed messages, and connected states
 * run a one-second keep-alive loop until the device goes away and the machine returns to
 * IdleState. Integer message codes drive every transition, and the notify methods at the end fan
 * results out to listeners.
 */
package com.qualador.ajhlib.device;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Message;
import android.text.TextUtils;

import com.qualador.ajhlib.BaseApplication;
import com.qualador.ajhlib.device.Device.ConnectionState;
import com.qualador.ajhlib.device.Device.Platform;
import com.qualador.ajhlib.event.SubmitUsbIdsRequest;
import com.qualador.ajhlib.util.BaseConfig;
import com.android.ddmlib.AdbCommandRejectedException;
import com.android.ddmlib.AndroidDebugBridge;
import com.android.ddmlib.IDevice;
import com.android.ddmlib.InstallException;
import com.android.ddmlib.TimeoutException;
import com.b.a.a.k_2;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.log4j.Logger;
import org.json.JSONObject;

/**
 * The ddmlib device callbacks only post messages, so all device handling runs inside
 * processMessage of the current state.
 */
public class UsbDeviceStateMachine extends UsbStateMachineBase implements
		AndroidDebugBridge.IDeviceChangeListener {
	private static Logger logger = Logger.getLogger(UsbDeviceStateMachine.class);
	/**
	 * Created lazily by getInstance, which also sets context and proxyThread; the USB helper
	 * methods read context, so they rely on getInstance having run first.
	 */
	private static UsbDeviceStateMachine instance = null;
	private static Context context  = null;
	private static IosProxyThread proxyThread = null;

	/**
	 * The device being tracked. IdleState clears it, AndroidState and IosState each create a fresh
	 * object on entry, and the child states fill it in and hand it to listeners.
	 */
	private Device deviceInfo = null;
	/**
	 * Arguments saved from message 11, kept until a connected state loads device info and passes
	 * them to postDeviceEvent; both parent states reset them to 0 on exit.
	 */
	private int     pendingArg1 = 0;
	private int     pendingArg2 = 0;
	
	private k_2 handler = null;

	BaseState initState = new InitState();
	BaseState idleState = new IdleState();

	BaseState androidState = new AndroidState();
	BaseState androidNotConnectedState = new AndroidNotConnectedState();
	BaseState androidInitState = new AndroidInitState();
	BaseState androidConnectedState = new AndroidConnectedState();

	BaseState iosState = new IosState();
	BaseState iosNotConnectedState = new IosNotConnectedState();
	BaseState iosInitState = new IosInitState();
	BaseState iosConnectedState = new IosConnectedState();

	BaseState failedState = new FailedState();

	/**
	 * Registers every state, nesting the three Android and three iOS sub-states under their
	 * platform parent, so entering androidInitState from IdleState first runs AndroidState.onEnter
	 * and creates the AndroidDevice that the children use.
	 */
	protected UsbDeviceStateMachine(String name) {
		super(name);
		addState(initState);
		addState(idleState);

		addState(androidState);
		addState(androidInitState, androidState);
		addState(androidNotConnectedState, androidState);
		addState(androidConnectedState, androidState);

		addState(iosState);
		addState(iosInitState, iosState);
		addState(iosNotConnectedState, iosState);
		addState(iosConnectedState, iosState);

		addState(failedState);

		setInitialState(initState);

		handler = BaseApplication.getJobManager();
	}

	/**
	 * Not synchronized. The first call initializes ddmlib, starts the machine, and only then
	 * registers it as a device change listener and starts the iOS proxy thread; later calls return
	 * the same object.
	 */
	public static UsbDeviceStateMachine getInstance() {
		if (instance == null) {
			AndroidDebugBridge.init(false);
			context = BaseApplication.getContext();
			logger.debug("makeUsbDeviceStateMachine E");

			instance = new UsbDeviceStateMachine("UsbDeviceStateMachine");
			instance.start();

			// Start state machine now!
			logger.debug("start state machine now");
			logger.debug("makeUsbDeviceStateMachine add listener");
			AndroidDebugBridge.addDeviceChangeListener(instance);
			proxyThread = new IosProxyThread();
			proxyThread.start();
		}
		return instance;
	}

	/**
	 * Returns true as soon as one attached USB device passes UsbDeviceFilter.isAdbDevice; a
	 * missing USB service or device list counts as no device.
	 */
	private boolean hasAdbDevice() {
		logger.debug("hasAdbDevices mContext = " + context);
		UsbManager manager = (UsbManager) context
				.getSystemService(Context.USB_SERVICE);
		if (manager == null) {
			return false;
		}

		HashMap<String, UsbDevice> deviceList = manager.getDeviceList();
		if (deviceList == null) {
			return false;
		}

		for (UsbDevice device : deviceList.values()) {
			if (UsbDeviceFilter.isAdbDevice(device)) {
				logger.debug("Found adb device");
				return true;
			}
		}
		return false;
	}

	/**
	 * Same scan as hasAdbDevice, but with the iOS filter.
	 */
	private boolean hasIosDevice() {
		UsbManager manager = (UsbManager) context
				.getSystemService(Context.USB_SERVICE);
		if (manager == null) {
			return false;
		}

		HashMap<String, UsbDevice> deviceList = manager.getDeviceList();
		if (deviceList == null) {
			return false;
		}

		for (UsbDevice device : deviceList.values()) {
			if (UsbDeviceFilter.isIosDevice(device)) {
				logger.debug("Found adb device");
				return true;
			}
		}
		return false;
	}

	/**
	 * Copies the product id into the major version and the vendor id into the minor version of
	 * info, using only the first attached device the adb filter accepts. For example, vid 0x1234
	 * and pid 0x5678 give a major version of 0x5678 and a minor version of 0x1234. With no match,
	 * info is left unchanged.
	 */
	private void updateAdbDevice(Device info) {
		logger.debug("updateAdbDevice mContext = " + context);
		UsbManager manager = (UsbManager) context
				.getSystemService(Context.USB_SERVICE);
		if (manager == null || info == null) {
			return;
		}

		HashMap<String, UsbDevice> deviceList = manager.getDeviceList();
		if (deviceList == null) {
			return;
		}

		for (UsbDevice device : deviceList.values()) {
			if (UsbDeviceFilter.isAdbDevice(device)) {
				logger.debug("Found adb usb device, vid = 0x"
						+ Integer.toHexString(device.getVendorId())
						+ ", pid = 0x"
						+ Integer.toHexString(device.getProductId()));
				info.setMajorVersion(device.getProductId());
				info.setMinorVersion(device.getVendorId());
				break;
			}
		}
	}

	/**
	 * iOS counterpart of updateAdbDevice: the iOS filter picks the device, with the same
	 * id-to-version mapping.
	 */
	private void updateIosDevice(Device info) {
		UsbManager manager = (UsbManager) context
				.getSystemService(Context.USB_SERVICE);
		if (manager == null || info == null) {
			return;
		}

		HashMap<String, UsbDevice> deviceList = manager.getDeviceList();
		if (deviceList == null) {
			return;
		}

		for (UsbDevice device : deviceList.values()) {
			if (UsbDeviceFilter.isIosDevice(device)) {
				logger.debug("Found ios usb device, vid = 0x"
						+ Integer.toHexString(device.getVendorId())
						+ ", pid = 0x"
						+ Integer.toHexString(device.getProductId()));
				info.setMajorVersion(device.getProductId());
				info.setMinorVersion(device.getVendorId());
				break;
			}
		}
	}
	
	/**
	 * Copies identifiers onto the attached iOS device by mounting the container of
	 * com.qualador.phonechecksystem with ifuse and writing small text files under its Documents
	 * folder. Any exception is printed and swallowed, and the final unmount is then skipped.
	 */
	private void mountAndWriteIosInfo(IosDevice iosDevice) {
		try {
			String mountPath = "/sdcard/qualador_app" + "/iphone_mount";
			File file = new File(mountPath);
			// The mount point is created once, and its mode is set through the shell.
			if (!file.exists()) {
				file.mkdir();
				CommandExecutor.execute("chmod 666 " + mountPath);
			}
			CommandExecutor.quiet = false;
			// Unmounting first clears any mount left by an earlier call, so the ifuse mount below
			// starts fresh; the result of the unmount is not checked.
			CommandExecutor.execute("/system/bin/fusermount  -u " + mountPath);
			// ifuse mounts the check app's container, and a zero exit code is the only test of
			// success.
			CommandResult result = CommandExecutor.execute("/system/bin/ifuse  --container com.qualador.phonechecksystem " + mountPath);
			if (result.exitCode == 0) {
				logger.debug("mount success");
				File deviceInfo = new File(mountPath + "/Documents/device_info.txt");
				// An existing device_info.txt is kept, so the JSON is written only when that file
				// is absent.
				if (deviceInfo.exists()) {
					logger.debug("File already exists");
				}
				else {
					String sn = iosDevice.getSerialNumber();
					String imei = iosDevice.getEnclosureColor();
					// The serial number and enclosure color are stored under the keys sn and imei;
					// JSONObject renders them on one line, which echo writes as the file content.
					JSONObject obj = new JSONObject();
				    obj.put("sn",sn);
				    obj.put("imei",imei);
				    String deviceInfoJson = obj.toString();
				    logger.debug("deviceInfoJson = " + deviceInfoJson);
				    StringBuilder sb = new StringBuilder();
				    sb.append("echo '");
				    // keep device supplied text inside the single quotes of the shell command
				    sb.append(deviceInfoJson.replace("'", "'\\''"));
				    sb.append("' > ");
				    sb.append(deviceInfo);
				    logger.debug("Command = " + sb.toString());
				    CommandExecutor.execute(sb.toString());
				}
				// a_number.txt is rewritten on every call whenever the cloud backup state is
				// non-empty, quoted the same way as the JSON.
				if (!TextUtils.isEmpty(iosDevice.getCloudBackupState())) {
					File aNumber = new File(mountPath + "/Documents/a_number.txt");
					StringBuilder sb = new StringBuilder();
				    sb.append("echo '");
				    sb.append(iosDevice.getCloudBackupState().replace("'", "'\\''"));
				    sb.append("' > ");
				    sb.append(aNumber);
				    logger.debug("Command = " + sb.toString());
				    CommandExecutor.execute(sb.toString());
				}
				// Unmounting happens only on the success path; when the mount failed there is
				// nothing to unmount.
				CommandExecutor.execute("/system/bin/fusermount  -u " + mountPath);
			}
			else {
				logger.debug("mount failed");
			}
			CommandExecutor.quiet = false;
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	/*
	 * Filesystem Size Used Avail Use% Mounted on /dev/block/mmcblk0p9 431M
	 * 364M 67M 85% /system tmpfs 379M 0K 379M 0% /mnt/asec tmpfs 379M 0K 379M
	 * 0% /mnt/secure tmpfs 379M 0K 379M 0% /dev tmpfs 379M 332K 379M 1%
	 * /mnt/exposed tmpfs 379M 4.0K 379M 1% /mnt/asec/com.android.vpndialogs
	 * tmpfs 379M 0K 379M 0% /mnt/secure/.android_secure /dev/block/mmcblk0p7
	 * 412M 104M 309M 26% /cache /dev/block/mmcblk0p10 211M 3.7M 208M 2%
	 * /data /dev/block/mmcblk2p1 15G 302M 14G 3% /mnt/sdcard
	 * /mnt/sdcard/external_sd tmpfs 379M 4.0K 379M 1%
	 * /mnt/sdcard/.android_secure tmpfs 379M 0K 379M 0% /sys/fs/cgroup tmpfs
	 * 379M 95M 284M 26% /mnt/asec/com.tencent.mtt tmpfs 379M 88M 292M 24%
	 * /mnt/asec/net.htmlparser.jericho tmpfs 379M 55M 325M 15%
	 * /mnt/asec/cn.poco.beautify4 tmpfs 379M 3.7M 376M 1%
	 * /mnt/asec/com.tencent.qqmusiccar tmpfs 379M 1.5M 378M 1%
	 * /mnt/asec/com.in.daidaijia tmpfs 379M 2.3M 377M 1%
	 * /mnt/asec/cn.think.microtask tmpfs 379M 11M 368M 3%
	 * /mnt/asec/com.suizong.mobiplayer tmpfs 379M 616K 379M 1%
	 * /mnt/asec/com.qualador.phonechecksystem tmpfs 379M 255M 125M 68%
	 * /mnt/asec/com.tencent.tinput /dev/fuse 15G 302M 14G 3%
	 * /mnt/shell/emulated tmpfs 379M 20K 379M 1% /mnt/secure/asec/shared
	 * /dev/fuse 15G 302M 14G 3% /storage/emulated
	 */
	private void parseDiskUsage(List<String> lines, AndroidDevice device) {
		if (lines == null || lines.size() <= 0) {
			return;
		}

		if (device == null) {
			return;
		}

		if (lines.size() <= 2) {
			return;
		}

		if (!lines.get(0).startsWith("Filesystem")) {
			return;
		}

		try {
			for (int i = 1; i < lines.size(); i++) {
				String line = lines.get(i);
				// Runs of whitespace collapse to a single space before splitting, so the aligned
				// df columns become array entries.
				String[] values = line.replaceAll("\\s{1,}", " ").split(" ");

				if (values.length > 5) {
					// This is not a valid line
					continue;
				}

				if (!values[0].contains("sdcard")
						&& !values[0].contains("emulated")) {
					continue;
				}

				float internalSize = Float.parseFloat(values[1].substring(0,
						values[1].length() - 1));
				logger.debug("size = " + internalSize);
				long totalCapacity = 0;
				if (internalSize <= 8) {
					totalCapacity = 1024l * 1024l * 1024l * 8l;
					device.setTotalDiskCapacity(totalCapacity);
				} else if (internalSize <= 16) {
					totalCapacity = 1024l * 1024l * 1024l * 16l;
					device.setTotalDiskCapacity(totalCapacity);
				} else if (internalSize <= 32) {
					totalCapacity = 1024l * 1024l * 1024l * 32l;
					device.setTotalDiskCapacity(totalCapacity);
				} else if (internalSize <= 64) {
					totalCapacity = 1024l * 1024l * 1024l * 64l;
					device.setTotalDiskCapacity(totalCapacity);
				} else if (internalSize <= 128) {
					totalCapacity = 1024l * 1024l * 1024l * 128l;
					device.setTotalDiskCapacity(totalCapacity);
				} else if (internalSize <= 256) {
					totalCapacity = 1024l * 1024l * 1024l * 256l;
					device.setTotalDiskCapacity(totalCapacity);
				} else if (internalSize <= 512) {
					totalCapacity = 1024l * 1024l * 1024l * 512l;
					device.setTotalDiskCapacity(totalCapacity);
				} else if (internalSize <= 1024) {
					totalCapacity = 1024l * 1024l * 1024l * 1024l;
					device.setTotalDiskCapacity(totalCapacity);
				}
				// Only the first line that reaches this point is used.
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Parses getprop lines of the form [key]: [value], dropping the first and last character of
	 * each side to strip the brackets. For example, "[ro.product.model]: [X1]" gives the key
	 * ro.product.model and the value X1, which is stored with setUdid; the brand goes to setModel
	 * and the release version to setRegionInfo. Lines without exactly one ": " separator, or with
	 * a side of two characters or fewer, such as "[]", are skipped.
	 */
	private void parseAndroidProps(List<String> lines, AndroidDevice device) {
		if (lines == null || lines.size() <= 0) {
			logger.debug("Invalid android property");
			return;
		}

		if (device == null) {
			return;
		}

		for (String kvString : lines) {
			String[] values = kvString.split(": ");
			if (values == null || values.length != 2) {
				continue;
			}

			logger.debug("Key = " + values[0] + ", value = " + values[1]);

			String key = null;
			if (values[0] != null && values[0].length() > 2) {
				key = values[0].substring(1, values[0].length() - 1);
			}
			String value = null;

			if (values[1] != null && values[1].length() > 2) {
				value = values[1].substring(1, values[1].length() - 1);
			}

			logger.debug("Key = " + key + ", value = " + value);
			if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
				continue;
			}

			if (key.equals("ro.product.brand")) {
				device.setModel(value);
			} else if (key.equals("ro.product.model")) {
				device.setUdid(value);
			} else if (key.equals("ro.build.version.release")) {
				device.setRegionInfo(value);
			}
		}
	}

	/**
	 * Calls the usbmuxd2 install check only when usbmuxd2 is not alive, and returns true in every
	 * case.
	 */
	private static boolean initIosTools() {
		if (!IosDeviceTools.isUsbmuxd2Alive()) {
			IosDeviceTools.isUsbmuxd2Installed();
		}
		return true;
	}

	/**
	 * Creates the adb bridge from the ADB_PATH setting, with /system/bin/adb as the default. The
	 * static adbManager stays null on failure, and each state that polls adb checks for that.
	 */
	private static boolean initAdb() {
		logger.debug("init adb now");
		adbManager = AndroidDebugBridge.createBridge(BaseConfig.getString("ADB_PATH", "/system/bin/adb"), false);
		
		boolean ret = adbManager != null;

		logger.debug("init adb success = " + ret);
		return ret;
	}

	private static AndroidDebugBridge adbManager = null;

	/**
	 * Submits a SubmitUsbIdsRequest carrying the device and the arguments saved from message 11 to
	 * the job handler; does nothing when either the device or the handler is null.
	 */
	private void postDeviceEvent(Device device, int arg1, int arg2) {
	    if (device != null && handler != null) {
	        SubmitUsbIdsRequest request = new SubmitUsbIdsRequest(device, arg1, arg2);
            handler.a(request);
	    }
	}
	
	/**
	 * Posts message 2 with the IDevice, so the current state handles it on the machine's own
	 * message loop.
	 */
	@Override
	public void deviceConnected(IDevice device) {
		logger.debug("android device connected");
		Message msg = obtainMessage(2, device);
		sendMessage(msg);
	}

	/**
	 * Posts message 3; AndroidState and AndroidConnectedState handle it, while IdleState ignores
	 * it.
	 */
	@Override
	public void deviceDisconnected(IDevice device) {
		logger.debug("android device disconnected");
		Message msg = obtainMessage(3, device);
		sendMessage(msg);
	}

	@Override
	public void deviceChanged(IDevice device, int arg1) {

	}

	class InitState extends BaseState {
		@Override
		public void onEnter() {
			initAdb();
			initIosTools();
			logger.debug("InitState enter");
			// idle transition
			Message msg = obtainMessage(7);
			sendMessage(msg);
			logger.debug("InitState Thread id = "
					+ Thread.currentThread().getId() + ", priority = "
					+ Thread.currentThread().getPriority());
			Thread.currentThread().setPriority(Thread.MIN_PRIORITY);
		}

		@Override
		public boolean processMessage(Message msg) {
			logger.debug("InitState processMessage what=" + msg.what);
			logger.debug("InitState processMessage Thread id = "
					+ Thread.currentThread().getId() + ", priority = "
					+ Thread.currentThread().getPriority());
			boolean isHandled = false;
			switch (msg.what) {
			case 7: // idle transition
				// Message 1 is queued after the transition, so IdleState performs the first USB
				// scan.
				transitionTo(idleState);
				// start monitoring usb
				Message msg1 = obtainMessage(1);
				sendMessage(msg1);
				isHandled = true;
				break;
			}

			return isHandled;
		}

		@Override
		public void onExit() {
			logger.debug("InitState exit");
			logger.debug("InitState exit Thread id = "
					+ Thread.currentThread().getId() + ", priority = "
					+ Thread.currentThread().getPriority());
		}
	}

	class IdleState extends BaseState {
		@Override
		public void onEnter() {
			logger.debug("Idle enter");
			// Because deviceInfo is cleared here, message 10 in this state reports null to
			// listeners.
			deviceInfo = null;
		}

		@Override
		public boolean processMessage(Message msg) {
			logger.debug("Idle processMessage what=" + msg.what);
			boolean isHandled = false;
			switch (msg.what) {
			case 1: // start monitoring usb
				// Android is checked first, so when both kinds of device are attached the Android
				// path is taken.
				if (hasAdbDevice()) {
					logger.debug("Detect adb usb device, transition to android state");
					transitionTo(androidInitState);
				}
				else if (hasIosDevice()) {
					logger.debug("Detect iOS usb device, transition to android state");
					transitionTo(iosInitState);
				}
				else {
					// With nothing attached, the machine waits for message 2 or 100.
					logger.debug("Detect adb usb device, no devices");
				}
				isHandled = true;
				break;
			case 2: // android device connected
				logger.debug("Detect an adb usb device connected, transition to android state");
				transitionTo(androidInitState);
				isHandled = true;
				break;
			case 100: // iOS device connected
				logger.debug("Detect an iOS usb device connected, transition to android state");
				transitionTo(iosInitState);
				isHandled = true;
				break;
			case 10: // update device version info
				notifyDeviceInfoUpdated(deviceInfo, true);
				isHandled = true;
				break;
			}

			return isHandled;
		}

		@Override
		public void onExit() {
			logger.debug("Idle exit");
		}
	}

	class AndroidState extends BaseState {
		@Override
		public void onEnter() {
			// Runs before a child's onEnter, so each Android session starts with a fresh
			// AndroidDevice.
			deviceInfo = new AndroidDevice();
			logger.debug("AndroidState enter Thread id = "
					+ Thread.currentThread().getId() + ", priority = "
					+ Thread.currentThread().getPriority());
		}

		@Override
		public boolean processMessage(Message msg) {
			logger.debug("AndroidState processMessage what=" + msg.what);
			logger.debug("AndroidState processMessage Thread id = "
					+ Thread.currentThread().getId() + ", priority = "
					+ Thread.currentThread().getPriority());
			boolean isHandled = false;
			switch (msg.what) {
			// Covers the init and not-connected children, which do not handle message 3
			// themselves.
			case 3: // android device disconnected
				logger.debug("AndroidState MSG_ANDROID_DEVICE_DISCONNECTED");
				notifyDeviceDisconnected(deviceInfo);
				transitionTo(idleState);
				isHandled = true;
				break;
			case 10: // update device version info
				notifyDeviceInfoUpdated(deviceInfo, true);
				isHandled = true;
				break;
			case 11: // remember the args for the delayed device info post
				int arg1 = msg.arg1;
				int arg2 = msg.arg2;
				pendingArg1 = arg1;
				pendingArg2 = arg2;
				isHandled = true;
				break;
			}
			return isHandled;
		}

		@Override
		public void onExit() {
			logger.debug("AndroidState exit");
			// Clearing the saved arguments here means they last only for one Android session,
			// across its child states.
			pendingArg1 = 0;
			pendingArg2 = 0;
		}
	}

	/**
	 * Polls adb once a second until the first listed device is ONLINE, then moves to
	 * AndroidConnectedState; an empty device list sends the machine to IdleState. There is no
	 * retry limit while a device stays unauthorized or offline.
	 */
	class AndroidNotConnectedState extends BaseState {

		@Override
		public void onEnter() {
			logger.debug("AndroidNotConnectedState enter");
			Message msg = obtainMessage(4);
			sendMessage(msg);
		}

		@Override
		public boolean processMessage(Message msg) {
			logger.debug("AndroidNotConnectedState processMessage what=" + msg.what);
			boolean isHandled = false;
			switch (msg.what) {
			case 4: // android state changed
				boolean deviceFound = false;
				if (adbManager == null) {
					isHandled = true;
					break;
				}
				IDevice[] devices = adbManager
						.getDevices();
				// The loop breaks after the first device, so only devices[0] is examined.
				for (int i = 0; devices != null && i < devices.length; i++) {
					IDevice device = devices[i];
					logger.debug("Serial Number: " + device.getSerialNumber());
					logger.debug("State: "
							+ device.getState());
					if (device.getState() == IDevice.DeviceState.ONLINE) {
						deviceInfo
								.setConnectionState(ConnectionState.ONLINE);
					} else if (device.getState() == IDevice.DeviceState.UNAUTHORIZED) {
						deviceInfo.setConnectionState(ConnectionState.AUTH);
					} else if (device.getState() == IDevice.DeviceState.OFFLINE) {
						deviceInfo.setConnectionState(ConnectionState.OFFLINE);
					} else {
						deviceInfo.setConnectionState(ConnectionState.UNKNOWN);
					}
					deviceFound = true;
					break;
				}

				if (deviceFound) {
					if (deviceInfo.getConnectionState() == ConnectionState.ONLINE) {
						transitionTo(androidConnectedState);
					}
					else {
						Message tmpMsg = obtainMessage(4);
						sendMessageDelayed(tmpMsg, 1000l);
					}
				} else {
					transitionTo(idleState);
				}
				isHandled = true;
			}

			return isHandled;
		}

		@Override
		public void onExit() {
			logger.debug("AndroidNotConnectedState exit");
		}

	}

	class AndroidInitState extends BaseState {
		/**
		 * Counts consecutive polls that found no adb device; reset on each entry.
		 */
		private int checkCount = 0;

		@Override
		public void onEnter() {
			logger.debug("AndroidInitState enter thread id = "
					+ Thread.currentThread().getId());
			checkCount = 0;
			Message msg = obtainMessage(4);
			sendMessage(msg);
		}

		@Override
		public boolean processMessage(Message msg) {
			logger.debug("AndroidInitState processMessage thread id = "
					+ Thread.currentThread().getId());
			logger.debug("AndroidInitState processMessage what=" + msg.what
					+ ", checkCount = " + checkCount);
			boolean isHandled = false;
			switch (msg.what) {
			// A connection callback from ddmlib only records the serial number and connection
			// state and then notifies listeners; the move to another state is made by the message
			// 4 poll.
			case 2: // android device connected
				if (msg.obj != null) {
					IDevice device = (IDevice) msg.obj;
					logger.debug("Serial Number: " + device.getSerialNumber());
					logger.debug("State: "
							+ device.getState());
					deviceInfo.setState(device.getSerialNumber());
					if (device.getState() == IDevice.DeviceState.ONLINE) {
						deviceInfo
								.setConnectionState(ConnectionState.ONLINE);
					} else if (device.getState() == IDevice.DeviceState.OFFLINE) {
						deviceInfo.setConnectionState(ConnectionState.OFFLINE);
					} else {
						deviceInfo.setConnectionState(ConnectionState.UNKNOWN);
					}
					notifyDeviceConnected(deviceInfo);
				}
				isHandled = true;
				break;
			case 4: // android state changed
				boolean deviceFound = false;
				if (adbManager == null) {
					isHandled = true;
					break;
				}
				IDevice[] devices = adbManager
						.getDevices();
				for (int i = 0; devices != null && i < devices.length; i++) {
					IDevice device = devices[i];
					logger.debug("Serial Number: " + device.getSerialNumber());
					logger.debug("State: "
							+ device.getState());
					// Refreshes the USB ids, then stores the serial number through setState.
					updateAdbDevice(deviceInfo);
					deviceInfo.setState(device.getSerialNumber());
					if (device.getState() == IDevice.DeviceState.ONLINE) {
						deviceInfo
								.setConnectionState(ConnectionState.ONLINE);
					} else if (device.getState() == IDevice.DeviceState.UNAUTHORIZED) {
						deviceInfo.setConnectionState(ConnectionState.AUTH);
					} else if (device.getState() == IDevice.DeviceState.OFFLINE) {
						deviceInfo.setConnectionState(ConnectionState.OFFLINE);
					} else {
						deviceInfo.setConnectionState(ConnectionState.UNKNOWN);
					}
					deviceFound = true;
					notifyDeviceConnected(deviceInfo);
					break;
				}
				// ONLINE goes straight to the connected state; any other state, such as
				// unauthorized, goes to the not-connected poller.
				if (deviceFound) {
					logger.debug("Go to android connected state");
					if (deviceInfo.getConnectionState() == ConnectionState.ONLINE) {
						transitionTo(androidConnectedState);
					}
					else {
						transitionTo(androidNotConnectedState);
					}
				} else {
					logger.debug("AndroidInitState not found adb devices, checkCount = "
							+ checkCount);
					// Retries every second. adb is restarted on every tenth miss, and at 50
					// misses, about 50 seconds after entry, the device is reported lost; since 50
					// is also a multiple of 10, that last miss restarts adb too.
					Message tmpMsg = obtainMessage(4);
					sendMessageDelayed(tmpMsg, 1000l);
					checkCount++;
					if (checkCount % 10 == 0) {
						logger.debug("restart adb");
						adbManager.restart();
					}
					if (checkCount == 50) {
						// No device found, idle state, broadcast disconnected
						logger.debug("AndroidInitState device lost");
						notifyDeviceDisconnected(deviceInfo);
						transitionTo(idleState);
					}
				}

				isHandled = true;
			}
			return isHandled;
		}

		@Override
		public void onExit() {
			logger.debug("AndroidInitState exit");
		}

	}

	class AndroidConnectedState extends BaseState {
		/**
		 * The IDevice chosen on entry, devices[0]; the keep-alive replaces it when its state
		 * changes.
		 */
		private IDevice device = null;

		/**
		 * Consecutive keep-alive polls with no device; reset on entry and whenever a device is
		 * seen.
		 */
		private int checkCount = 0;

		@Override
		public void onEnter() {
			logger.debug("AndroidConnectedState enter");
			checkCount = 0;
			if (adbManager != null) {
				IDevice[] devices = adbManager
						.getDevices();
				if (devices != null && 0 < devices.length) {
					device = devices[0];
					
					// tcp port setting
					try {
						// Clears any forward for port 10124 that may remain from an earlier
						// session before creating it again; a failure here is only printed.
						device.removeForward(10124, 10124);
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					// port forward
					try {
						device.createForward(10124, 10124);
						// Activation and the info-ready notice happen only if the forward was
						// created; on an exception they are skipped and entry continues.
						deviceInfo.setActivated(true);
						
						notifyDeviceInfoReady(deviceInfo);
						
					} catch (TimeoutException e) {
						e.printStackTrace();
					} catch (AdbCommandRejectedException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
					
					// The adb shell commands run the adb binary directly rather than going through
					// the IDevice; quiet is raised only around each call and lowered afterwards.
					CommandExecutor.quiet = true;
					CommandResult response = CommandExecutor
							.execute("/system/bin/adb shell getprop");
					CommandExecutor.quiet = false;
					logger.debug("response.status = " + response.exitCode);
					if (response.exitCode == 0) {
						// parse properties
						parseAndroidProps(response.output,
								(AndroidDevice) deviceInfo);
						
						// The job request and reason 2 are sent only when getprop succeeds, so
						// listeners see reason 2 after the model fields have been parsed.
						postDeviceEvent(deviceInfo, pendingArg1, pendingArg2);
						notifyDeviceStateChanged(deviceInfo, 2);
					}

					CommandExecutor.quiet = true;
					response = CommandExecutor
							.execute("/system/bin/adb shell df");
					CommandExecutor.quiet = false;
					logger.debug("response.status = " + response.exitCode);
					if (response.exitCode == 0) {
						parseDiskUsage(response.output,
								(AndroidDevice) deviceInfo);
					}
				}
				
			}
			// Reason 1 is reported with ONLINE whether or not a device was listed on entry.
			deviceInfo.setConnectionState(ConnectionState.ONLINE);
			notifyDeviceStateChanged(deviceInfo, 1);

			// Check if we have installed pcc or not
			CommandExecutor.quiet = true;
			CommandResult result = CommandExecutor
					.execute("/system/bin/adb shell pm -l");
			CommandExecutor.quiet = false;
			// Reason 4 with trusted set to true is sent only when the package list contains the
			// check app; a missing app sends nothing here.
			if (UsbDeviceFilter.containsPackage(result.output, "com.qualador.phonechecksystem")
					&& deviceInfo != null) {
				logger.debug("App has been installed");
				deviceInfo.setTrusted(true);
				notifyDeviceStateChanged(deviceInfo, 4);
			}

			// keep alive
			Message msg = obtainMessage(6);
			sendMessageDelayed(msg, 1000l);
		}
		
		@Override
		public boolean processMessage(Message msg) {
			boolean isHandled = false;
			switch (msg.what) {
			case 6: // keep alive
				// Each tick re-reads devices[0]; ten ticks in a row without a device, about ten
				// seconds, report the loss and go to IdleState.
				IDevice checkDevice = null;
				if (adbManager != null) {
					IDevice[] devices = adbManager
							.getDevices();
					if (devices != null && 0 < devices.length) {
						checkDevice = devices[0];
					}
				}

				if (checkDevice == null) {
					logger.debug("No device, checkCount = " + checkCount);
					checkCount++;
					if (checkCount == 10) {
						logger.debug("AndroidConnectedState device lost");
						notifyDeviceDisconnected(deviceInfo);
						transitionTo(idleState);
					}
				} else {
					checkCount = 0;
					// A changed adb state replaces the held IDevice and is passed to
					// deviceChanged.
					if (checkDevice.getState() != device.getState()) {
						logger.debug("state changed, new: "
								+ checkDevice.getState()
								+ ", old: " + device.getState());
						device = checkDevice;
						deviceChanged(device, 0);
					}
				}
				
				// The next tick is posted even after a transition; onExit removes pending message
				// 6.
				Message tmpMsg = obtainMessage(6);
				sendMessageDelayed(tmpMsg, 1000l);
				
				isHandled = true;
				break;
			case 3: // android device disconnected
				// We are disconnected with android devices
				logger.debug("AndroidConnectedState MSG_ANDROID_DEVICE_DISCONNECTED");
				// Send disconnected to the notifier
				notifyDeviceDisconnected(deviceInfo);
				// Go to IdleState
				transitionTo(idleState);
				isHandled = true;
				break;
			case 5: // install apk
				// msg.obj must be the local path of the package, as a String.
				String path = (String) msg.obj;
				logger.debug("AndroidConnectedState will install apk: " + path);
				// Default result, kept when there is no device or the device is not online.
				String error = "没有设备，或者设备没有online";
				if (device != null && device.isOnline()) {
					logger.debug("AndroidConnectedState will install now");
					try {
						// The return value of installPackage becomes the result passed to
						// listeners; after it, the check app's main activity is launched through
						// adb.
						error = device.installPackage(path, false);
						CommandResult result = CommandExecutor
								.execute("/system/bin/adb shell am start -n com.qualador.phonechecksystem/com.qualador.phonechecksystem.MainActivity");
						logger.debug("response.status = "
								+ result.exitCode);
						if (result.exitCode == 0) {
							logger.debug("Start success");
						}
					} catch (InstallException e) {
						e.printStackTrace();
						error = "安装异常";
					}
				}
				notifyInstallResult(deviceInfo, error);
				
				// Check if we have installed pcc or not
				CommandExecutor.quiet = true;
				// The package list is read again so that listeners learn the trusted flag after an
				// install.
				CommandResult result = CommandExecutor
						.execute("/system/bin/adb shell pm -l");
				CommandExecutor.quiet = false;
				if (UsbDeviceFilter.containsPackage(result.output, "com.qualador.phonechecksystem")
						&& deviceInfo != null) {
					logger.debug("App has been installed");
					deviceInfo.setTrusted(true);
					notifyDeviceStateChanged(deviceInfo, 4);
				}
				isHandled = true;
				break;
			case 8: // start the check app
				// A launch counts as a success only when adb exits with 0 and no output line
				// contains Error. Listeners get 0 on success and 100000 otherwise, and nothing at
				// all when there is no online device.
				logger.debug("AndroidConnectedState will start apk");
				if (device != null && device.isOnline()) {
					logger.debug("AndroidConnectedState will install now");
					CommandResult resultLocal = CommandExecutor
							.execute("/system/bin/adb shell am start -n com.qualador.phonechecksystem/com.qualador.phonechecksystem.MainActivity");
					logger.debug("response.status = "
							+ resultLocal.exitCode);
					boolean startSuccess = resultLocal.exitCode == 0;
					if (resultLocal.exitCode == 0) {
						if (resultLocal.output != null) {
							for (String msgLocal : resultLocal.output) {
								if (msgLocal != null && msgLocal.contains("Error")) {
									startSuccess = false;
								}
							}
						}
						logger.debug("Start success");
					}
					if (startSuccess) {
						notifyAndroidState(0);
					}
					else {
						notifyAndroidState(100000);
					}
				}
				
				isHandled = true;
				break;
			case 9: // install check
				// Unlike the check on entry, this reports reason 4 whether or not the app is
				// present.
				CommandExecutor.quiet = true;
				// Check if we have installed pcc or not
				CommandResult resultInstalled = CommandExecutor
						.execute("/system/bin/adb shell pm -l");
				CommandExecutor.quiet = false;
				if (UsbDeviceFilter.containsPackage(resultInstalled.output, "com.qualador.phonechecksystem")
						&& deviceInfo != null) {
					logger.debug("App has been installed");
					deviceInfo.setTrusted(true);
					notifyDeviceStateChanged(deviceInfo, 4);
				}
				else {
					logger.debug("App has not been installed");
					deviceInfo.setTrusted(false);
					notifyDeviceStateChanged(deviceInfo, 4);
				}
				isHandled = true;
				break;
			case 10: // update device version info
				notifyDeviceInfoUpdated(deviceInfo, true);
				isHandled = true;
				break;
			}
			return isHandled;
		}

		@Override
		public void onExit() {
			// Removes the port forward and clears the activated flag before stopping the
			// keep-alive; errors from removing the forward are only printed.
			try {
				device.removeForward(10124, 10124);
			} catch (TimeoutException e) {
				e.printStackTrace();
			} catch (AdbCommandRejectedException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			deviceInfo.setActivated(false);
			
			removeMessages(6);
			logger.debug("AndroidConnectedState exit");
		}
	}

	/**
	 * Parent of the iOS states. It creates the IosDevice and handles messages 101, 10 and 11 for
	 * children that leave them unhandled.
	 */
	class IosState extends BaseState {
		@Override
		public void onEnter() {
			deviceInfo = new IosDevice();
			deviceInfo.setPlatform(Platform.IOS);
			deviceInfo.setConnectionState(ConnectionState.UNKNOWN);
			initIosTools();

			// Listeners hear about the connection before its state is known, with the state set to
			// UNKNOWN.
			notifyDeviceConnected(deviceInfo);
			logger.debug("IOSState enter");
			// A proxy thread that has terminated is replaced with a new one; a live one is left
			// running.
			if (proxyThread != null) {
				logger.debug("mIProxyThread.getState() = " + proxyThread.getState());
				if (proxyThread.getState() == Thread.State.TERMINATED) {
					proxyThread = null;
					proxyThread = new IosProxyThread();
					proxyThread.start();
				}
			}
		}

		@Override
		public boolean processMessage(Message msg) {
			logger.debug("IOSState processMessage what=" + msg.what);
			boolean isHandled = false;
			switch (msg.what) {
			case 101: // iOS device disconnected
				logger.debug("IOSState MSG_IOS_DEVICE_DISCONNECTED");
				notifyDeviceDisconnected(deviceInfo);
				transitionTo(idleState);
				isHandled = true;
				break;
			case 10: // update device version info
				notifyDeviceInfoUpdated(deviceInfo, true);
				isHandled = true;
				break;
			case 11: // remember the args for the delayed device info post
				int arg1 = msg.arg1;
				int arg2 = msg.arg2;
				pendingArg1 = arg1;
				pendingArg2 = arg2;
				isHandled = true;
				break;
			}
			return isHandled;
		}

		@Override
		public void onExit() {
			// Every exit reports a disconnect and drops the device, so a child that already
			// reported one before moving to IdleState leads to a second report for the same
			// device.
			notifyDeviceDisconnected(deviceInfo);
			deviceInfo = null;
			logger.debug("IOSState exit");
			pendingArg1 = 0;
			pendingArg2 = 0;
		}
	}

	class IosInitState extends BaseState {
		/**
		 * Counts polls that found no plugged device or an unknown state; reset only in onExit.
		 */
		private int checkCount = 0;

		@Override
		public void onEnter() {
			logger.debug("IOSInitState enter thread id = "
					+ Thread.currentThread().getId());
			Message msg = obtainMessage(102);
			sendMessage(msg);
		}

		@Override
		public boolean processMessage(Message msg) {
			logger.debug("IOSInitState processMessage what=" + msg.what
					+ ", checkCount = " + checkCount);
			boolean isHandled = false;
			switch (msg.what) {
			case 102: // check iOS connection state

				Device.ConnectionState state = IosDeviceTools
						.detectConnectionState();
				logger.debug("IOS device state is " + state);
				// The USB ids are refreshed on every poll, before the state is acted on.
				updateIosDevice(deviceInfo);
				if (state == ConnectionState.ONLINE) {
					transitionTo(iosConnectedState);
				} else if (state == ConnectionState.AUTH) {
					// A device waiting for trust is reported once and handed to
					// IosNotConnectedState, which keeps polling.
					deviceInfo.setConnectionState(ConnectionState.AUTH);
					notifyDeviceStateChanged(deviceInfo, 1);
					transitionTo(iosNotConnectedState);
				} else if (state == ConnectionState.NOT_PLUG_IN) {
					// Only the first not-plugged-in result is reported. At a count of 10
					// IosDeviceTools.isUsbmuxd2Ready is called, and at 20 the state gives up; with
					// the first check at entry and one per second after that, this takes about 19
					// seconds. The counter is shared with the unknown-state branch.
					if (checkCount == 0) {
						deviceInfo.setConnectionState(ConnectionState.NOT_PLUG_IN);
						notifyDeviceStateChanged(deviceInfo, 1);
					}
					checkCount++;
					if (checkCount == 10) {
						logger.debug("Restart usbmuxd server");
						IosDeviceTools.isUsbmuxd2Ready();
					} else if (checkCount == 20) {
						logger.debug("Do not retry now, give up");
						transitionTo(idleState);
					}
					// The retry is posted even after the give-up transition; onExit clears pending
					// message 102.
					Message tmpMsg = obtainMessage(102);
					sendMessageDelayed(tmpMsg, 1000l);
				} else {
					// Unknown results are reported on every poll.
					deviceInfo.setConnectionState(ConnectionState.UNKNOWN);
					notifyDeviceStateChanged(deviceInfo, 1);
					Message tmpMsg = obtainMessage(102);
					sendMessageDelayed(tmpMsg, 1000l);
					checkCount++;
				}
				isHandled = true;
				break;
			case 101: // iOS device disconnected
				logger.debug("Device has been plug out!");
				transitionTo(idleState);
				isHandled = true;
				break;
			}

			return isHandled;
		}

		@Override
		public void onExit() {
			checkCount = 0;
			logger.debug("IOSInitState exit");
			removeMessages(102);
		}
	}

	class IosConnectedState extends BaseState {
		@Override
		public void onEnter() {
			logger.debug("IOSConnectedState enter");
			// When IosDeviceTools loads the device info, the job request is sent with the saved
			// message 11 arguments, followed by reason 2.
			if (IosDeviceTools.loadDeviceInfo((IosDevice) deviceInfo)) {
				postDeviceEvent(deviceInfo, pendingArg1, pendingArg2);
				notifyDeviceStateChanged(deviceInfo, 2);
			}
			// The info-ready notice depends only on the proxy thread existing.
			if (proxyThread != null) {
				notifyDeviceInfoReady(deviceInfo);
			}
			// Check if we have installed pcc or not
			CommandExecutor.quiet = true;
			CommandResult result = CommandExecutor
					.execute("/system/bin/ideviceinstaller  -l -o list_user");
			CommandExecutor.quiet = false;
			if (UsbDeviceFilter.containsPackage(result.output, "com.qualador.phonechecksystem")
					&& deviceInfo != null) {
				logger.debug("App has been installed");
				deviceInfo.setTrusted(true);
				notifyDeviceStateChanged(deviceInfo, 4);
				// The mount targets the container of com.qualador.phonechecksystem, so it runs
				// only after that app is found on the device.
				mountAndWriteIosInfo((IosDevice)deviceInfo);
			}
			
			// ONLINE is reported last, as reason 1, after the info and trust reports.
			deviceInfo.setConnectionState(ConnectionState.ONLINE);
			notifyDeviceStateChanged(deviceInfo, 1);
			
			// keep alive
			Message msg = obtainMessage(104);
			sendMessageDelayed(msg, 1000l);
		}

		@Override
		public boolean processMessage(Message msg) {
			boolean isHandled = false;
			switch (msg.what) {
			case 104: // keep alive
				// Only NOT_PLUG_IN ends the session; AUTH or unknown results keep the loop running
				// with one check per second.
				CommandExecutor.quiet = true;
				Device.ConnectionState state = IosDeviceTools
						.detectConnectionState();
				CommandExecutor.quiet = false;
				if (state == ConnectionState.NOT_PLUG_IN) {
					notifyDeviceDisconnected(deviceInfo);
					transitionTo(idleState);
					isHandled = true;
					break;
				}
				Message tmpMsg = obtainMessage(104);
				sendMessageDelayed(tmpMsg, 1000l);
				isHandled = true;
				break;
			case 101: // iOS device disconnected
				// We are disconnected with ios devices
				logger.debug("IOSConnectedState MSG_IOS_DEVICE_DISCONNECTED");
				// Send disconnected to the notifier
				notifyDeviceDisconnected(deviceInfo);
				// Go to IdleState
				transitionTo(idleState);
				isHandled = true;
				break;
			case 103: // install ipa
				// msg.obj is the local IPA path. The connection is checked again, and the install
				// runs only when it is ONLINE.
				String path = (String) msg.obj;
				logger.debug("Install IPA SM Thread id = "
						+ Thread.currentThread().getId() + ", priority = "
						+ Thread.currentThread().getPriority());
				logger.debug("IOSConnectedState will install apk: " + path);
				ConnectionState deviceState = IosDeviceTools.detectConnectionState();
				logger.debug("IOS device state is " + deviceState);
				String msgLocal = "没有设备，或者设备没有online";
				if (deviceState == ConnectionState.ONLINE) {
					logger.debug("IOSConnectedState will install now");
					msgLocal = IosDeviceTools.installIpa(path, false);
				}
				notifyInstallResult(deviceInfo, msgLocal);
				
				// Check if we have installed pcc or not
				CommandExecutor.quiet = true;
				CommandResult result = CommandExecutor
						.execute("/system/bin/ideviceinstaller  -l -o list_user");
				CommandExecutor.quiet = false;
				// After an install the app list is read again and, if the check app is present,
				// the container is mounted and the info files are written again; an existing
				// device_info.txt is not overwritten.
				if (UsbDeviceFilter.containsPackage(result.output, "com.qualador.phonechecksystem")
						&& deviceInfo != null) {
					logger.debug("App has been installed");
					deviceInfo.setTrusted(true);
					notifyDeviceStateChanged(deviceInfo, 4);
					mountAndWriteIosInfo((IosDevice)deviceInfo);
				}
				
				isHandled = true;
				break;
			case 9: // install check
				CommandExecutor.quiet = true;
				// Check if we have installed pcc or not
				CommandResult resultInstalled = CommandExecutor
						.execute("/system/bin/ideviceinstaller  -l -o list_user");
				CommandExecutor.quiet = false;
				if (UsbDeviceFilter.containsPackage(resultInstalled.output, "com.qualador.phonechecksystem")
						&& deviceInfo != null) {
					logger.debug("App has been installed");
					deviceInfo.setTrusted(true);
					notifyDeviceStateChanged(deviceInfo, 4);
				}
				else {
					logger.debug("App has not been installed");
					deviceInfo.setTrusted(false);
					notifyDeviceStateChanged(deviceInfo, 4);
				}
				isHandled = true;
				break;
			case 10: // update device version info
				// The result of the iCloud backup check becomes the active flag, where the other
				// states pass true.
				boolean icloudEnabled = IosDeviceTools.checkIcloudBackup((IosDevice)deviceInfo);
				notifyDeviceInfoUpdated(deviceInfo, icloudEnabled);
				isHandled = true;
				break;
			}
			return isHandled;
		}

		@Override
		public void onExit() {
			removeMessages(104);
			logger.debug("IOSConnectedState exit");

		}
	}

	/**
	 * Polls once a second until the device is ONLINE, with no retry limit. AUTH and NOT_PLUG_IN
	 * repoll silently, while any other result is reported as UNKNOWN each time; unplug message 101
	 * is left to IosState.
	 */
	class IosNotConnectedState extends BaseState {
		@Override
		public void onEnter() {
			logger.debug("IOSNotConnectedState enter");
			Message msg = obtainMessage(102);
			sendMessage(msg);
		}

		@Override
		public boolean processMessage(Message msg) {
			logger.debug("IOSNotConnectedState processMessage what=" + msg.what);
			boolean isHandled = false;
			switch (msg.what) {
			case 102: // check iOS connection state
				Device.ConnectionState state = IosDeviceTools
						.detectConnectionState();
				logger.debug("IOS device state is " + state);
				if (state == ConnectionState.ONLINE) {
					transitionTo(iosConnectedState);
				} else if (state == ConnectionState.AUTH) {
					Message tmpMsg = obtainMessage(102);
					sendMessageDelayed(tmpMsg, 1000l);
				} else if (state == ConnectionState.NOT_PLUG_IN) {
					Message tmpMsg = obtainMessage(102);
					sendMessageDelayed(tmpMsg, 1000l);
				} else {
					deviceInfo.setConnectionState(ConnectionState.UNKNOWN);
					notifyDeviceStateChanged(deviceInfo, 1);
					Message tmpMsg = obtainMessage(102);
					sendMessageDelayed(tmpMsg, 1000l);
				}
				isHandled = true;
				break;
			}
			return isHandled;
		}

		@Override
		public void onExit() {
			logger.debug("IOSNotConnectedState exit");
			removeMessages(102);
		}
	}

	/**
	 * Registered as a top-level state; it handles no message, so processMessage returns false for
	 * every code.
	 */
	class FailedState extends BaseState {
		@Override
		public void onEnter() {
			logger.debug("FailedState enter");
		}

		@Override
		public boolean processMessage(Message msg) {
			logger.debug("FailedState processMessage what=" + msg.what);
			boolean isHandled = false;
			switch (msg.what) {

			}

			return isHandled;
		}

		@Override
		public void onExit() {
			logger.debug("FailedState exit");
		}
	}

	/**
	 * Callbacks from the notify methods. At the call sites in this class, onDeviceStateChanged
	 * gets reason 1 for a connection state change, 2 when device info has been loaded and 4 for
	 * the trusted flag; onAndroidStateChanged gets 0 or 100000 from the launch result.
	 */
	public static interface DeviceListener {
		public void onDeviceStateChanged(Device device, int reason);
		public void onAndroidStateChanged(int state);
		public void onDeviceInfoReady(Device device);
		public void onInstallResult(Device device, String result);
		public void onDeviceInfoUpdated(Device device, boolean active);
		public void onDeviceConnected(Device device);
		public void onDeviceDisconnected(Device device);
	}

	/**
	 * The list doubles as its own lock. The notify methods copy it under the lock and call
	 * listeners outside it, so a callback can add listeners without blocking, and one that throws
	 * does not stop the rest.
	 */
	private final ArrayList<DeviceListener> listeners = new ArrayList<DeviceListener>();
	private final Object lock = listeners;

	public void addDeviceListener(DeviceListener listener) { addListener(listener); }
	/**
	 * Duplicates, as judged by equals, are ignored.
	 */
	public void addListener(DeviceListener listener) {
		synchronized (lock) {
			if (!listeners.contains(listener)) {
				listeners.add(listener);
			}
		}
	}

	void notifyAndroidState(int event) {
		DeviceListener listeners[];
		synchronized (lock) {
			listeners = this.listeners.toArray(new DeviceListener[this.listeners
					.size()]);
		}
		for (DeviceListener listener : listeners) {
			try {
				listener.onAndroidStateChanged(event);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Called by AndroidInitState for each connection it sees and by IosState on entry, so one
	 * session can produce more than one connect notice.
	 */
	void notifyDeviceConnected(Device device) {
		DeviceListener listeners[];
		synchronized (lock) {
			listeners = this.listeners.toArray(new DeviceListener[this.listeners
					.size()]);
		}
		for (DeviceListener listener : listeners) {
			try {
				listener.onDeviceConnected(device);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Called both by child states before they move to IdleState and by IosState.onExit.
	 */
	void notifyDeviceDisconnected(Device device) {
		DeviceListener listeners[];
		synchronized (lock) {
			listeners = this.listeners.toArray(new DeviceListener[this.listeners
					.size()]);
		}
		for (DeviceListener listener : listeners) {
			try {
				listener.onDeviceDisconnected(device);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	void notifyDeviceStateChanged(Device device, int reason) {
		DeviceListener listeners[];
		synchronized (lock) {
			listeners = this.listeners.toArray(new DeviceListener[this.listeners
					.size()]);
		}
		for (DeviceListener listener : listeners) {
			try {
				listener.onDeviceStateChanged(device, reason);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Called after the Android port forward is created, or on iOS entry when the proxy thread
	 * exists.
	 */
	void notifyDeviceInfoReady(Device device) {
		DeviceListener listeners[];
		synchronized (lock) {
			listeners = this.listeners.toArray(new DeviceListener[this.listeners
					.size()]);
		}
		for (DeviceListener listener : listeners) {
			try {
				listener.onDeviceInfoReady(device);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * result is the text from the install tools, or a fixed message when there is no online
	 * device; the Android path passes the return value of installPackage unchanged.
	 */
	void notifyInstallResult(Device device, String result) {
		DeviceListener listeners[];
		synchronized (lock) {
			listeners = this.listeners.toArray(new DeviceListener[this.listeners
					.size()]);
		}
		for (DeviceListener listener : listeners) {
			try {
				listener.onInstallResult(device, result);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * active is true at every call site except IosConnectedState, which passes the result of the
	 * iCloud backup check.
	 */
	void notifyDeviceInfoUpdated(Device device, boolean active) {
		logger.debug("deviceInfoUpdated sDeviceListeners.size = " + this.listeners.size());
		DeviceListener listeners[];
		synchronized (lock) {
			listeners = this.listeners.toArray(new DeviceListener[this.listeners
					.size()]);
		}
		for (DeviceListener listener : listeners) {
			try {
				logger.debug("call deviceInfoUpdated");
				listener.onDeviceInfoUpdated(device, active);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
