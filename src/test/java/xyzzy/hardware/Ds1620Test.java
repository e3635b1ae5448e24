/*
 * Checks Ds1620 temperature reads and its one-shot and continuous mode rules on the chip selected
 * by port 0 bit 2. That chip reads the standin.temperature property at each conversion.
 */
package xyzzy.hardware;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * Ds1620 on the stand-in board: chip select on port 0 bit 2.
 */
public class Ds1620Test {

    private Ds1620 t;

    @Before
    public void open() {
	t = new Ds1620(new UsbIoSpiDevice(UsbIo.getDevice(), 0, 1, 2));
    }

    @After
    public void close() {
	t.close();
	// Cleared after each test so later conversions fall back to the chip's 25 degree default.
	System.clearProperty("standin.temperature");
    }

    @Test
    public void continuous() {
	t.setOneShot(true);
	t.setConfig(t.CPU);
	// Continuous is entered only after setConfig(CPU) clears OS, since modeChecks shows the switch
	// is refused while OS is set.
	t.setOneShot(false);
	System.setProperty("standin.temperature", "21.7");
	// Plain reads round to half degrees: 21.7 doubles to 43.4, rounds to 43, so 21.5.
	assertEquals(21.5, t.getTemperature(), 0);
	System.setProperty("standin.temperature", "-10.3");
	// -10.3 doubles to -20.6, which rounds to -21 half degrees, so -10.5.
	assertEquals(-10.5, t.getTemperature(), 0);
    }

    @Test
    public void oneShotHiRes() {
	t.setOneShot(true);
	t.setConfig(t.CPU | t.OS);
	System.setProperty("standin.temperature", "21.7");
	// The high resolution value keeps the fraction, so it must lie within 0.01 of the set
	// temperature.
	assertEquals(21.7, t.getHiResTemperature(), 0.01);
	System.setProperty("standin.temperature", "-10.3");
	assertEquals(-10.3, t.getHiResTemperature(), 0.01);
    }

    @Test
    public void modeChecks() {
	t.setOneShot(true);
	t.setConfig(t.CPU | t.OS);
	try {
	    t.setOneShot(false);
	    fail("continuous operation in one-shot configuration");
	} catch (IllegalArgumentException e) {
	    assertTrue(t.isOneShot());
	}
	t.setConfig(t.CPU);
	t.setOneShot(false);
	try {
	    t.getHiResTemperature();
	    fail("high resolution in continuous operation");
	} catch (RuntimeException e) {
	    // High resolution reads are refused in continuous mode with this exact message.
	    assertEquals("HiRes Temperature unavailable on continuous operation", e.getMessage());
	}
    }
}
