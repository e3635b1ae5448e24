/*
 * Checks port 1 writes and reads through Device.invoke, both direct and ASYNC with RECEIVE, and
 * which backend MachDepManager picks.
 */
package xyzzy.hardware;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/**
 * Device.invoke and MachDepManager on the stand-in board.
 */
public class UsbIoTest {

    @Test
    public void invokeWritesAndReadsPort1() {
	UsbIo.Device d = UsbIo.getDevice();
	try {
	    d.invoke(UsbIo.WRITE1, 0xA5);
	    assertEquals(0xA5, d.invoke(UsbIo.READ1, 0));
	    d.invoke(UsbIo.WRITE1, 0x5A);
	    // With ASYNC the read returns -1 at once; RECEIVE then fetches the 0x5A.
	    assertEquals(-1, d.invoke(UsbIo.READ1 | UsbIo.ASYNC, 0));
	    assertEquals(0x5A, d.invoke(UsbIo.RECEIVE, 0));
	} finally {
	    d.close();
	}
    }

    @Test
    public void machDepManagerPassesOverJdirectAndJni() {
	// Expects standin.UsbIo, so the jdirect and jni backends must be passed over.
	assertEquals("standin.UsbIo", MachDepManager.getMachDep(UsbIo.class).getClass().getName());
    }

    @Test(expected = NoClassDefFoundError.class)
    public void machDepManagerRefusesATypeNoPackageHolds() {
	// No backend package holds a SpiDevice class, so the lookup must end in NoClassDefFoundError.
	MachDepManager.getMachDep(SpiDevice.class);
    }
}
