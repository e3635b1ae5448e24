/*
 * Opens each USBIO device the enumeration yields, closes it at once, and prints how many were
 * found; any failure prints a stack trace.
 */
import java.util.Enumeration;

import xyzzy.hardware.UsbIo;

/**
 * The Java Version of USBIO.
 * 
 * A Hello World program.
 */
class Banner {
    public static void main(String[] av) {
	try {
	    System.out.println("USBIO Support Program");
	    UsbIo.Device d = null;
	    Enumeration e = UsbIo.allDevices();
	    int n = 0;
	    while (e.hasMoreElements()) {
		d =  (UsbIo.Device)e.nextElement();
		// Each nextElement call opens a device, so it is closed right away.
		d.close();
		n++;
	    }
	    System.out.println(n + " USBIO devices are found.");
	} catch (Throwable e) {
	    e.printStackTrace();
	}
    }
}
