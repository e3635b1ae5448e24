/*
 * Checks that UsbIoSpiDevice refuses bad bit numbers and overlapping I/O masks, and runs an
 * MSB-first transfer longer than 31 bits on the 93C46 at bit 3.
 */
package xyzzy.hardware;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

/**
 * UsbIoSpiDevice's checks on the stand-in board.
 */
public class UsbIoSpiDeviceTest {

    /**
     * Each bad case must throw SpiException carrying exactly the given message.
     */
    private static void assertRefused(String message, UsbIo.Device d, int clockBit, int dataBit, int select) {
	try {
	    new UsbIoSpiDevice(d, clockBit, dataBit, select, 4, 4);
	    fail(message);
	} catch (SpiDevice.SpiException e) {
	    assertEquals(message, e.getMessage());
	}
    }

    @Test
    public void constructorChecks() {
	UsbIo.Device d = UsbIo.getDevice();
	try {
	    assertRefused("Invalid clock bit number: 4", d, 4, 1, 0);
	    assertRefused("Invalid dataIn bit number: 9", d, 0, 9, 0);
	    assertRefused("Invalid select/selMask combination: 8, 4", d, 0, 1, 8);
	} finally {
	    d.close();
	}
    }

    @Test
    public void ioMask() {
	UsbIoSpiDevice spi = new UsbIoSpiDevice(UsbIo.getDevice(), 0, 1, 2);
	try {
	    spi.setIoMask(0x30);
	    assertEquals(0x30, spi.getIoMask());
	    // 0x30 avoids clock, data and select bits, but 0x02 is the data bit itself.
	    spi.setIoMask(0x02);
	    fail("I/O mask over the data bit");
	} catch (SpiDevice.SpiException e) {
	    assertEquals("Overrapping I/O mask and data: 2", e.getMessage());
	} finally {
	    spi.close();
	}
    }

    @Test
    public void msbFirstOver31Bits() {
	UsbIoSpiDevice spi = new UsbIoSpiDevice(UsbIo.getDevice(), 0, 1, 3); // 93C46
	try {
	    spi.setLsbFirst(false);
	    // 0x13 << 4 sent as 9 bits is 100110000: start bit, then 0011 on top of the address, which
	    // the chip takes as EWEN.
	    spi.execute(0x13 << 4, 9, 0); // EWEN
	    // Leading zeros are ignored until the start bit, then opcode 01, address 7 and data 0xBEEF
	    // fill the 32 bits.
	    spi.execute((5 << 22) | (7 << 16) | 0xBEEF, 32, 0); // 7 zeros, WRITE 7
	    while (spi.poll() == 0) {
	    }
	    // 110000111 is READ 7. The 33 bits returned are a dummy 0, then 0xBEEF, then 16 ones from
	    // the idle-high line, more than an int holds.
	    assertEquals(0xBEEFFFFFL, spi.execute((6 << 6) | 7, 9, 33)); // READ 7
	} finally {
	    spi.close();
	}
    }
}
