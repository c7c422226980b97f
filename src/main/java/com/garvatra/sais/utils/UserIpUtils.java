/*
 * Looks up a non-loopback IPv4 address of the device on a new thread and reports it through the
 * given Handler.
 */
package com.garvatra.sais.utils;

import android.os.Handler;
import android.os.Message;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

public class UserIpUtils {
    /**
     * Finds the device's IP address off the main thread and hands it to the handler as message 1.
     */
    public static void GetNetIp(Handler handler) {
        new Thread(() -> {
            try {
                // The first match in the system's interface order wins.
                for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                    for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                        if (address instanceof Inet4Address && !address.isLoopbackAddress()) {
                            // obj carries the address as text. If nothing matches or the lookup
                            // throws, no message is sent at all.
                            handler.sendMessage(Message.obtain(handler, 1, address.getHostAddress()));
                            return;
                        }
                    }
                }
            } catch (Exception e) {
            }
        }).start();
    }
}
