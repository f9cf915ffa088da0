/*
 * Sends the device's two version numbers to the server's device-id-bind endpoint as device_vid and
 * device_pid, along with a brand and model label. When the vid matches the earlier vid and only
 * the pid differs, it also sends the earlier ids. The constructor stores the device and the
 * earlier ids. b() builds the JSON body, posts it through the application's shared Volley queue
 * and then blocks on a RequestFuture until a reply or failure arrives. The other overrides only
 * log.
 */
package com.qualador.ajhlib.event;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.RequestFuture;
import com.qualador.ajhlib.BaseApplication;
import com.qualador.ajhlib.device.Device;
import com.qualador.ajhlib.device.IosDevice;
import com.qualador.ajhlib.util.BaseConfig;
import com.b.a.a.i_2;
import com.b.a.a.o;
import com.b.a.a.q;

import java.util.concurrent.ExecutionException;

import org.apache.log4j.Logger;
import org.json.JSONException;
import org.json.JSONObject;

public class SubmitUsbIdsRequest extends i_2 {
    private int vid;
    private int pid;
    private Device device = null;
    private Logger logger = Logger.getLogger(getClass());

    /**
     * vid and pid are the earlier ids; a vid of 0 means the early_ fields are never added.
     */
    public SubmitUsbIdsRequest(Device device, int vid, int pid) {
        super(new o(0)
                .a()
                .a("submit-usb-ids")
                .b("submit-usb-ids"));
        this.device = device;
        this.vid = vid;
        this.pid = pid;
    }

    @Override
    public void a() {
        logger.debug("Added");
    }

    @Override
    public void b() throws Throwable {
        logger.debug("onRun");
        // With a null device nothing is sent.
        if (device != null) {
            int deviceVID = device.getMinorVersion();
            int devicePID = device.getMajorVersion();
            String brand = null;
            String model = null;
            if (device.getPlatform() == Device.Platform.ANDROID) {
                brand = device.getModel();
                model = device.getUdid();
            } else {
                // Any platform other than ANDROID is cast here, so such a device must be an
                // IosDevice.
                IosDevice iosDevice = (IosDevice) device;
                // Device classes 1 to 3 map to a brand name; any other class leaves brand null,
                // and Android's JSONObject.put then drops the brand key.
                if (iosDevice.getDeviceClass() == 1) {
                    brand = "iPhone";
                } else if (iosDevice.getDeviceClass() == 2) {
                    brand = "iPad";
                } else if (iosDevice.getDeviceClass() == 3) {
                    brand = "iPod";
                } else {
                    brand = null;
                }

                model = iosDevice.getProductType();
            }

            logger.debug("deviceVID = " + deviceVID + ", devicePID = " + devicePID);
            logger.debug("brand = " + brand + ", model = " + model);

            JSONObject body = new JSONObject();
            String url = BaseConfig.getServerUrl(1) + "app/device-id-bind";
            RequestQueue queue = BaseApplication.getRequestQueue();
            try {
                body.put("device_vid", deviceVID);
                body.put("device_pid", devicePID);
                body.put("brand", brand);
                body.put("model", model);

                // report the earlier ids when only the product id changed
                if ((vid != 0) && (vid == deviceVID) && (pid != devicePID)) {
                    logger.debug("vid = " + vid + ", pid = " + pid);
                    body.put("early_device_vid", vid);
                    body.put("early_device_pid", pid);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // The future is both the success and the error listener, so get() blocks this thread
            // with no timeout and either returns the reply or throws ExecutionException.
            RequestFuture<JSONObject> future = RequestFuture.newFuture();
            // Method 1 is Volley's POST.
            JsonObjectRequest request = new JsonObjectRequest(1, url, body, future, future);
            queue.add(request);

            try {
                JSONObject response = future.get();
                logger.debug("response = " + response);
                response.optInt("status");
            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (ExecutionException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void a(int cancelReason) {
        logger.debug("onCancel");
    }

    @Override
    protected q a(Throwable throwable, int runCount, int maxRunCount) {
        logger.debug("shouldReRunOnThrowable");
        return null;
    }
}
