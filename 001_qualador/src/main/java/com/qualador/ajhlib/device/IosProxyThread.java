/*
 * Blocks its own thread on CommandExecutor.execute and logs the exit code that comes back, so a
 * caller can start() it without waiting. A Thread object runs only once, so each restart needs a
 * new instance.
 */
package com.qualador.ajhlib.device;

import org.apache.log4j.Logger;

/**
 * iOS端口转发线程
 * Forwards local port 10124 to port 10124 on the attached iOS device through usbmuxd, the
 * counterpart of the adb forward that AndroidConnectedState creates. iproxy runs in the
 * foreground, so the thread ends only when iproxy exits; IosState then starts a new one.
 */
public class IosProxyThread extends Thread {
    private static Logger logger = Logger.getLogger(IosProxyThread.class);

    public IosProxyThread() {
        super("IosProxyThread");
    }

    @Override
    public void run() {
        logger.debug("iproxy start");
        CommandResult result = CommandExecutor.execute("/system/bin/iproxy 10124 10124");
        logger.debug("iproxy exit, status = " + result.exitCode);
    }
}
