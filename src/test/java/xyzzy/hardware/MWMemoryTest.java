/*
 * Runs one write, read and erase sequence on a 93C46 at chip select bit 3 and a 93C86 at bit 5. It
 * also checks that X93C46 refuses out-of-range arguments.
 */
package xyzzy.hardware;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

/**
 * MWMemory on the stand-in board: 93C46 on port 0 bit 3, 93C86 on bit 5.
 */
public class MWMemoryTest {

    private UsbIo.Device d;

    @Before
    public void open() {
	d = UsbIo.getDevice();
    }

    @After
    public void close() {
	d.close();
    }

    /**
     * last is the top word address: 63 for 64 words, 1023 for 1024. Writing both ends checks the
     * whole address range.
     */
    private static void writeReadErase(MWMemory m, int last) throws InterruptedException {
	m.setWriteEnabled(true);
	m.write(0, 0x1234);
	m.write(last, 0xBEEF);
	assertEquals(0x1234, m.read(0));
	assertEquals(0xBEEF, m.read(last));
	// Erase must set only word 0 to 0xFFFF; eraseAll then clears the top word too.
	m.erase(0);
	assertEquals(0xFFFF, m.read(0));
	assertEquals(0xBEEF, m.read(last));
	m.eraseAll();
	assertEquals(0xFFFF, m.read(last));
	m.setWriteEnabled(false);
	// With writes disabled the write is ignored, so word 1 keeps its erased 0xFFFF.
	m.write(1, 0);
	assertEquals("write while disabled", 0xFFFF, m.read(1));
    }

    @Test
    public void x93c46() throws InterruptedException {
	writeReadErase(new X93C46(new UsbIoSpiDevice(d, 0, 1, 3)), 63);
    }

    @Test
    public void x93c86() throws InterruptedException {
	writeReadErase(new X93C86(new UsbIoSpiDevice(d, 0, 1, 5)), 1023);
    }

    @Test
    public void checks() throws InterruptedException {
	MWMemory m = new X93C46(new UsbIoSpiDevice(d, 0, 1, 3));
	try {
	    // 64 is one past the 93C46's last address; 0x10000 is one over 16 bits.
	    m.read(64);
	    fail("address past the chip");
	} catch (IndexOutOfBoundsException e) {
	}
	try {
	    m.write(0, 0x10000);
	    fail("value over 16 bits");
	} catch (IllegalArgumentException e) {
	}
    }
}
