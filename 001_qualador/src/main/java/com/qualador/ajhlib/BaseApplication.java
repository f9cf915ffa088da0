/*
 * Base Application that, when the process starts, stores itself and its context in static fields
 * and sets up logging. It then binds AjhFTPService twice: one connection only logs, and the other
 * registers with UsbDeviceStateMachine. It also builds a TLS socket factory from a bundled
 * certificate and configures the k_2 job manager and the image loader. Static getters hand these
 * shared objects to the rest of the app. The request queue, the g_2 tracker and DeviceHelper are
 * created on first request and depend on onCreate having already stored appContext and
 * sslSocketFactory. A static list tracks activities so they can be finished together, and the
 * DeviceListener callbacks only log.
 */
package com.qualador.ajhlib;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import com.android.volley.RequestQueue;
import com.qualador.ajhlib.device.Device;
import com.qualador.ajhlib.device.UsbDeviceStateMachine;
import com.qualador.ajhlib.service.AjhFTPService;
import com.qualador.ajhlib.util.BaseConfig;
import com.qualador.ajhlib.util.DeviceHelper;
import com.b.a.a.k_2;
import com.nostra13.universalimageloader.cache.disc.impl.TotalSizeLimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

import org.apache.log4j.Logger;
import org.piwik.sdk.c_2;
import org.piwik.sdk.g_2;

public abstract class BaseApplication extends Application implements
		UsbDeviceStateMachine.DeviceListener {

	private static String logTag = "BaseApplication";

	//一些常用类 begin
	public static DeviceHelper deviceHelper = null;

    /**
     * Created once by getTracker and reused afterwards, so later changes to siteId do not rebuild
     * it.
     */
    private static g_2 tracker = null;//piwik 统计工具类

    /**
     * getTracker creates nothing while this is negative, so setSiteId must store a value of 0 or
     * more before the first tracker request.
     */
    protected static int siteId = -1;//piwik 网站id，未设置时为-1

    /**
     * Assigned first in onCreate. getContext, getRequestQueue, getTracker and getDeviceHelper all
     * read it, so they are usable only after onCreate has run.
     */
    protected static Context appContext = null;

	private static RequestQueue requestQueue = null;

	private static k_2 jobManager = null;

	private static BaseApplication instance;

	// 一些常用类 end

	private static List<Activity> activities = new ArrayList<Activity>();

	private Logger log = Logger.getLogger(getClass());

	/**
	 * Set once in onCreate, and null when createSslSocketFactory hit one of its caught exceptions.
	 */
	static SSLSocketFactory sslSocketFactory;

	private Intent serviceIntent = null;
	/**
	 * Null until the device connection's onServiceConnected runs and
	 * UsbDeviceStateMachine.getInstance returns an instance.
	 */
	protected UsbDeviceStateMachine deviceManager = null;

	@Override
	public void onCreate() {
		super.onCreate();

		Log.d(logTag, "onCreate");

		appContext = getApplicationContext();

		// Stored before the remaining setup so the static getters already work inside the later
		// steps.
		instance = this;

		// the log file the settings and the crash upload send (BaseConfig.getLogFilePath)
		BaseConfig.initLogger();

		// 绑定服务
		Intent intent = new Intent(this, AjhFTPService.class);
		// BIND_AUTO_CREATE creates AjhFTPService if needed and keeps it created while the binding
		// holds; ftpServiceConnection itself only logs.
		appContext.bindService(intent, ftpServiceConnection, Context.BIND_AUTO_CREATE);
		// USB设备管理: the code names no device service, so this connection binds the one service declared
		serviceIntent = new Intent(this, AjhFTPService.class);
		appContext.bindService(serviceIntent, deviceManageServiceConnection, Context.BIND_AUTO_CREATE);
		// 加载证书
		sslSocketFactory = createSslSocketFactory();

		initJobManager();

		initImageLoader();

	}


	private ServiceConnection deviceManageServiceConnection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			log.debug("mDeviceManageServiceConnection onServiceConnected");
			deviceManager = UsbDeviceStateMachine.getInstance();
			if (deviceManager != null) {
				// Registers this application so the DeviceListener callbacks at the end of the
				// class receive events; a null instance leaves nothing registered.
				deviceManager.addDeviceListener(BaseApplication.this);
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			log.debug("mDeviceManageServiceConnection onServiceDisconnected");
		}
	};


	protected ServiceConnection ftpServiceConnection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			log.debug("onServiceConnected");
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			log.debug("onServiceDisconnected");
		}
	};


	/**
	 * 设置site ID
	 * @param siteId
     */
	public static void setSiteId(int siteId) {
		BaseApplication.siteId = siteId;
	}

    /**
     * 退出服务连接
     */
    public void unbindFtpService() {
        // Binds ftpServiceConnection again and unbinds only when that bind reports success. An
        // exception from unbindService, such as IllegalArgumentException for an unregistered
        // connection, is logged instead of thrown.
        boolean bindSucess = appContext.bindService(new Intent(appContext, AjhFTPService.class), ftpServiceConnection, Context.BIND_AUTO_CREATE);
        log.debug("是否绑定 mDownloadServiceConnection = " + bindSucess);
        if (bindSucess) {
            try {
                appContext.unbindService(ftpServiceConnection);
            } catch (Exception e) {
                log.debug(e.toString());
            }
        }
    }

	@Override
	public void onTerminate() {

		super.onTerminate();

		// Finishes each tracked activity that is not already finishing, then empties the list so
		// no references remain.
		for (Activity activity : activities) {
			if (activity != null && !activity.isFinishing()) {
				activity.finish();
			}
		}
		activities.clear();
		unbindFtpService();
	}

	public static BaseApplication getInstance() {
		return instance;
	}

	public static Context getContext() {
		return appContext;
	}

	public static RequestQueue getRequestQueue() {
		// Built lazily without synchronization and cached, so every caller shares one queue whose
		// HurlStack uses sslSocketFactory for its connections.
		if (requestQueue == null) {
			com.android.volley.toolbox.HurlStack stack = new com.android.volley.toolbox.HurlStack(
					null, sslSocketFactory);
			requestQueue = com.android.volley.toolbox.Volley.newRequestQueue(getContext(),
					stack);
		}
		return requestQueue;
	}


	/**
	 * Parses the X.509 certificate gateway.cer from assets and stores it as the only entry of an
	 * empty key store. It then builds a TLS context whose trust managers accept server chains
	 * anchored at that certificate. Each caught exception is printed, and the method returns null.
	 */
	private SSLSocketFactory createSslSocketFactory() {
		SSLSocketFactory factory = null;
		try {
			CertificateFactory cerFactory = CertificateFactory
					.getInstance("X.509");
			Certificate cer = null;
			InputStream caInput = getAssets().open("gateway.cer");
			try {
				cer = cerFactory.generateCertificate(caInput);
			} finally {
				try {
					// Runs in finally, so the asset stream is closed even when certificate parsing
					// throws.
					caInput.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			// Create a KeyStore containing our trusted CAs
			KeyStore keyStore = KeyStore.getInstance(KeyStore
					.getDefaultType());
			// load(null, null) initializes an empty store; setCertificateEntry throws
			// KeyStoreException on one that was never loaded.
			keyStore.load(null, null);
			keyStore.setCertificateEntry("ca", cer);

			// Create a TrustManager that trusts the CAs in our KeyStore
			String tmfAlgorithm = TrustManagerFactory.getDefaultAlgorithm();
			TrustManagerFactory tmf = TrustManagerFactory
					.getInstance(tmfAlgorithm);
			tmf.init(keyStore);

			// Create an SSLContext that uses our TrustManager
			SSLContext sslContext = SSLContext.getInstance("TLS");
			// Null key managers mean no client certificate is presented, and a null SecureRandom
			// lets the provider use its default.
			sslContext.init(null, tmf.getTrustManagers(), null);

			// Get a SocketFactory from our SSLContext
			factory = sslContext.getSocketFactory();
		} catch (CertificateException e) {
			e.printStackTrace();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (KeyStoreException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (KeyManagementException e) {
			e.printStackTrace();
		}
		return factory;

	}

	/**
	 * 初始化全局jobmanager
	 */
	private void initJobManager() {
		// The builder gets a logger that writes to the JOBS tag, then the chained numeric
		// settings, and builder.a() supplies the k_2 stored in jobManager.
		com.b.a.a.c.a_2.a_3 builder = new com.b.a.a.c.a_2.a_3(this)
				.a(new com.b.a.a.f.a_2() {
					@Override
					public boolean a() {
						return true;
					}

					@Override
					public void a(String text, Object... args) {
						Log.d("JOBS", String.format(text, args));
					}

					@Override
					public void a(Throwable t, String text, Object... args) {
						Log.e("JOBS", String.format(text, args), t);
					}

					@Override
					public void b(String text, Object... args) {
						Log.e("JOBS", String.format(text, args));
					}

				}).c(1).b(3).d(3).a(120);
		jobManager = new k_2(builder.a());

	}

	public static k_2 getJobManager() {
		return jobManager;
	}

	public static void addActivity(Activity activity) {
		// Removing first keeps each activity in the list at most once and moves a re-added one to
		// the end: with [A, B], addActivity(A) gives [B, A].
		activities.remove(activity);
		activities.add(activity);
	}

	public static void removeActivity(Activity activity) {
		activities.remove(activity);
	}

	/**
	 * Same loop as in onTerminate, but the service binding is left in place.
	 */
	public void finishAllActivities() {
		log.debug("finishAllActivity");
		for (Activity activity : activities) {
			if (activity != null && !activity.isFinishing()) {
				activity.finish();
			}
		}
		activities.clear();
	}

	private void initImageLoader() {
		// Disk cache directory image_cache under BaseConfig.getRootDir(); mkdirs also creates
		// missing parent directories.
		File cacheDir = new File(BaseConfig.getRootDir()
				+ File.separator + "image_cache");
		// 判断是否存在
		if (!cacheDir.exists()) {
			cacheDir.mkdirs();
		}

		// The disk limit is 500 × 1024 × 1024 = 524288000 bytes and the memory limit is 4 × 1024 ×
		// 1024 = 4194304 bytes. HashCodeFileNameGenerator names each cached file after the hash
		// code of its image URI.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
				.discCache(new TotalSizeLimitedDiscCache(cacheDir, new HashCodeFileNameGenerator(), 524288000))//500M
					.memoryCache(new UsingFreqLimitedMemoryCache(4194304))//4M
					.memoryCacheSize(4194304)//4m
				.build();
		// ImageLoader must be initialized before any display call, so this runs once at startup.
		ImageLoader.getInstance().init(config);
	}

    /**
     * 获取piwik服务
     * @return
     */
    public static synchronized g_2 getTracker() {
        // Synchronized so concurrent first calls cannot create two trackers; a cached tracker is
        // returned at once.
        if(tracker != null){
            return tracker;
        }

        try {
            // With siteId still -1, nothing is created and null is returned. A
            // MalformedURLException also gives null, and tracker stays null so a later call tries
            // again.
            if(siteId >= 0) {
                tracker = c_2.a(appContext).a("http://tracker.example", siteId);
            }
        } catch (MalformedURLException e) {
            return null;
        }

        return tracker;
    }

	/**
	 * 获取device service实例
	 * @return
	 */
	public static DeviceHelper getDeviceHelper(){
		// Lazily fetched from DeviceHelper.getInstance with the application context, without
		// synchronization.
		if(deviceHelper == null){
			deviceHelper = DeviceHelper.getInstance(appContext);
		}

		return deviceHelper;
	}

	@Override
	public void onDeviceConnected(Device device) {
		// Each DeviceListener callback only logs an empty message; subclasses override the ones
		// they need.
		log.debug("");
	}

	@Override
	public void onDeviceDisconnected(Device device) {
		log.debug("");
	}

	@Override
	public void onDeviceStateChanged(Device device, int oldState) {
		log.debug("");
	}

	@Override
	public void onInstallResult(Device device, String resultCode) {
		log.debug("");
	}

	@Override
	public void onDeviceInfoReady(Device device) {
		log.debug("");
	}

	@Override
	public void onAndroidStateChanged(int oldState) {
		log.debug("");
	}

	@Override
	public void onDeviceInfoUpdated(Device device, boolean succeed) {
		log.debug("");
	}
}
