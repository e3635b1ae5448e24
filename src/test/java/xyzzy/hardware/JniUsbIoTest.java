/*
 * Checks that MachDepManager picks the jni UsbIo backend, and that open and receive failures
 * surface as UsbIo.UsbIoException naming the failing call.
 */
package xyzzy.hardware;

import java.util.Enumeration;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

/**
 * The jni backend with libusbio; run with -Djava.library.path=target.
 */
public class JniUsbIoTest {

    @Test
    public void backendFindsBoards() {
	assertEquals("xyzzy.hardware.jni.UsbIo", MachDepManager.getMachDep(UsbIo.class).getClass().getName());
	// Each found device is closed. With no board attached the enumeration is empty and the test
	// still passes.
	Enumeration e = UsbIo.allDevices();
	while (e.hasMoreElements()) {
	    ((UsbIo.Device)e.nextElement()).close();
	}
    }

    @Test
    public void failures() {
	try {
	    new UsbIo.Device("/dev/no-such-hidraw");
	    fail("opened a missing device");
	} catch (UsbIo.UsbIoException e) {
	    assertEquals("openDevice failed: /dev/no-such-hidraw", e.getMessage());
	}
	// /dev/null opens but reads give no bytes, so no report can be received.
	UsbIo.Device d = new UsbIo.Device("/dev/null");
	try {
	    d.invoke(UsbIo.READ1, 0);
	    fail("short read");
	} catch (UsbIo.UsbIoException e) {
	    assertEquals("receiveFromDevice failed", e.getMessage());
	} finally {
	    d.close();
	}
    }
}
