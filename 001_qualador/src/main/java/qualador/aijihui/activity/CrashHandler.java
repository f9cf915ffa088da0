/*
 * Once init has run, this class is the process-wide default handler for uncaught exceptions,
 * recording each crash and then ending the process. uncaughtException drives the path. It sets the
 * persisted app_has_oops flag and notifies the crash listener. It then has handleException fill
 * deviceInfo through collectDeviceInfo and write a log file through saveCrashLog. After that it
 * releases resources, sends the buildCrashReport text to the tracker, waits and kills the process.
 * deviceInfo is shared by both report builders, so it must be collected before either runs. init
 * must also supply the context that collectDeviceInfo reads.
 */
package qualador.aijihui.activity;

import qualador.aijihui.util.AppConstants;
import qualador.aijihui.util.ToastUtil;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.FileAppender;
import org.apache.log4j.Logger;
import org.piwik.sdk.e_2;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
	private static Logger logger = Logger.getLogger(CrashHandler.class);
	private static CrashHandler instance = new CrashHandler();
	private Context context;
	private Thread.UncaughtExceptionHandler defaultHandler;
	/**
	 * Filled by collectDeviceInfo and read by buildCrashReport and saveCrashLog; collecting again
	 * overwrites the same keys rather than adding new ones.
	 */
	private Map<String, String> deviceInfo = new HashMap<String, String>();
	private SimpleDateFormat dateFormat = new SimpleDateFormat(
			"yyyy-MM-dd-HH-mm-ss");

	private CrashHandler() {
	}

	public static CrashHandler getInstance() {
		return instance;
	}

	public void init(Context context) {
		this.context = context;
		defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	public void uncaughtException(Thread thread, Throwable throwable) {
		// The old value is read before it is set to true, so it tells whether an earlier crash is
		// still flagged; saveCrashLog uses it to keep the file name of that first crash.
		boolean toHandle = AppConstants
				.getBoolean("app_has_oops", false);

		AppConstants.putBoolean("app_has_oops", true);
		logger.debug("set app_has_oops to true");

		GlobalApplication.crashListener.onCrash();

		// handleException returns false only for a null throwable. With no earlier default handler
		// the method also returns here after the log is written, skipping cleanup, the tracker
		// report and the kill.
		if (!handleException(throwable, toHandle)
				|| defaultHandler == null) {
			return;
		}

		GlobalApplication context = (GlobalApplication) GlobalApplication.getAppContext();

		if (context != null) {
			context.releaseResources();
			context.flushPendingData();
		}

		// Immediate flush is turned on for the first FileAppender found only, so later debug lines
		// reach that file before the process dies.
		Enumeration appenders = logger.getAllAppenders();
		while (appenders.hasMoreElements()) {
			org.apache.log4j.Appender appender = (org.apache.log4j.Appender) appenders
					.nextElement();
			if (appender instanceof FileAppender) {
				((FileAppender) appender).setImmediateFlush(true);
				break;
			}
		}

		// piwik
		org.piwik.sdk.g_2 tracker = GlobalApplication.getTracker();
		if (tracker != null) {
			e_2.a().a(throwable);
			StringBuilder sb = new StringBuilder();
			sb.append("Time: "
					+ ToastUtil.formatDate(System.currentTimeMillis(),
							"yyyy-MM-dd HH:mm:ss"));
			sb.append(", Stack: " + buildCrashReport(throwable));
			logger.debug("Stack: " + sb.toString());
			e_2.a_2 piwikEvent = (e_2.a_2) e_2.a()
					.a("Exception", "APP Crash").a(sb.toString())
					.a(1f);

			piwikEvent.a(tracker);
			tracker.c();
		}

		try {
			Thread.sleep(3000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		android.os.Process.killProcess(android.os.Process.myPid());
		System.exit(0);
	}

	public boolean handleException(Throwable ex, boolean hadOops) {
		if (ex == null) {
			return false;
		}
		logger.debug("Exception: " + ex.getMessage());
		String stack = ex.getStackTrace().toString();
		logger.debug("stack: " + stack);

		collectDeviceInfo(context);

		String crashFileName = saveCrashLog(ex, hadOops);
		logger.debug("crashFileName: " + crashFileName);

		return true;
	}

	public void collectDeviceInfo(Context context) {
		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(),
					PackageManager.GET_ACTIVITIES);
			if (pi != null) {
				String versionName = pi.versionName == null ? "null"
						: pi.versionName;
				String versionCode = pi.versionCode + "";
				deviceInfo.put("versionName", versionName);
				deviceInfo.put("versionCode", versionCode);
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// These puts replace any version entries taken from the package info above, so the map
		// ends with the ToastUtil values; they read the field context, not the parameter.
		deviceInfo.put("versionName",
				ToastUtil.getVersionName(this.context));
		deviceInfo.put("versionCode",
				ToastUtil.getVersionCode(this.context) + "");

		// Build's fields are static, so the argument to field.get is ignored; a field that throws
		// an access or argument exception is skipped and the rest still load.
		Field[] fields = Build.class.getDeclaredFields();
		for (Field field : fields) {
			try {
				field.setAccessible(true);
				deviceInfo.put(field.getName(), field.get("").toString());
				logger.debug(field.getName() + ":" + field.get(""));
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Gives the same text as the start of saveCrashLog: one key=value line per deviceInfo entry in
	 * HashMap order, then the full trace, then each cause in the chain printed again as its own
	 * trace.
	 */
	private String buildCrashReport(Throwable ex) {
		StringBuffer sb = new StringBuffer();
		for (Map.Entry<String, String> entry : deviceInfo.entrySet()) {
			sb.append(entry.getKey() + "=" + entry.getValue() + "\r\n");
		}
		ex.printStackTrace();
		StringWriter writer = new StringWriter();
		PrintWriter printWriter = new PrintWriter(writer);
		ex.printStackTrace(printWriter);
		Throwable cause = ex.getCause();
		while (cause != null) {
			cause.printStackTrace(printWriter);
			cause = cause.getCause();
		}
		printWriter.close();
		String result = writer.toString();
		sb.append(result);
		return sb.toString();
	}

	private String saveCrashLog(Throwable ex, boolean hadOops) {
		StringBuffer sb = new StringBuffer();
		for (Map.Entry<String, String> entry : deviceInfo.entrySet()) {
			sb.append(entry.getKey() + "=" + entry.getValue() + "\r\n");
		}
		Log.d("CrashHandler", "Exception: " + ex.getMessage());
		ex.printStackTrace();
		StringWriter writer = new StringWriter();
		PrintWriter printWriter = new PrintWriter(writer);
		ex.printStackTrace(printWriter);
		Throwable cause = ex.getCause();
		while (cause != null) {
			cause.printStackTrace(printWriter);
			cause = cause.getCause();
		}
		printWriter.close();
		String result = writer.toString();
		logger.debug("Crash result: " + result);
		sb.append(result);
		long timestamp = System.currentTimeMillis();
		String time = dateFormat.format(new Date());
		// The millisecond suffix keeps two crashes in the same second, which share the
		// yyyy-MM-dd-HH-mm-ss part, apart; nothing is written and null is returned unless external
		// storage is mounted.
		String fileName = "crash-" + time + "-" + timestamp + ".log";
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			FileOutputStream fos = null;
			try {
				File dir = new File(
						AppConstants.getAppDir()
								+ File.separator + "crash");
				Log.d("CrashHandler", dir.toString());
				if (!dir.exists())
					dir.mkdir();
				fos = new FileOutputStream(dir + "/" + fileName);

				fos.write(sb.toString().getBytes());
				
				//log
				int pid = android.os.Process.myPid();
				// logcat -d dumps the current buffer and exits, so the read loop ends; only lines
				// containing this process id as text are appended, with nothing between them.
				Process process = Runtime.getRuntime().exec(
						new String[] { "logcat", "-d", "-v", "threadtime" });
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(process.getInputStream()));
				String record;
				while ((record = reader.readLine()) != null) {
					if (record.contains(Integer.toString(pid))) {
						fos.write(record.getBytes());
					}
				}

				fos.close();

				// The full path is stored only when no earlier crash was flagged; the return value
				// is just the file name, and an IOException above yields null.
				if (!hadOops) {
					AppConstants.putString(
							"crash_file_name",
							dir + "/" + fileName);
				}
				return fileName;
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (fos != null) {
					try {
						fos.close();
					} catch (IOException e1) {
						e1.printStackTrace();
					}
				}
			}
		}
		return null;
	}
}
