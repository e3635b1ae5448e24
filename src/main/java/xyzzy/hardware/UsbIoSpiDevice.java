/*
 * Drives SPI by toggling bits on a USBIO device's port 0, with one device request per bit. execute
 * shifts out the command bits and then shifts in the read bits. Before each transfer it reads port
 * 0 so that pins outside the SPI lines keep their values. The select and deselect patterns apply
 * only within selMask. Each operation holds the device lock. The constructor checks the bit
 * numbers and patterns, picks pulse commands for the clock bit, and leaves the chip deselected
 * with data-out high.
 */
package xyzzy.hardware;

/**
 * SPI connection through USBIO Device.
 */
public class UsbIoSpiDevice extends SpiDevice {

    // constants
    protected static final int WR0		= UsbIo.WRITE0; // W D[7:0]
    protected static final int WR1		= UsbIo.WRITE1; // W Px[7:0]
    protected static final int RD0		= UsbIo.READ0; // R D[7:0]

    // variables
    protected final UsbIo.Device dev;
    protected final int select;
    protected final int deselect;
    protected final int selMask;
    protected final int dataInMask;
    protected final int dataOutMask;

    /**
     * Port-0 write/read commands chosen by clockBit; execute uses them for every shifted bit, and
     * plain WR0/RD0 for setup and teardown.
     */
    protected final int WR0_PX;
    protected final int RD0_PX;

    protected int ioMask = 0;
    public void setIoMask(int n) {
	if ((n & ~0xFF) != 0) {
	    exception("Invalid I/O mask: " + n);
	}
	if ((n & selMask) != 0) {
	    exception("Overrapping I/O mask and selMask: " + n + ", " + selMask);	    
	}
	if ((n & (dataInMask | dataOutMask)) != 0) {
	    exception("Overrapping I/O mask and data: " + n);	    
	}
	// ioMask is stored with the data-in bit set and the data-out bit cleared. Example: dataInMask
	// 0x04, n 0x30 gives ioMask 0x34, and getIoMask returns 0x30.
	ioMask = (n | dataInMask) & ~dataOutMask;
    }
    public int getIoMask() {
	return ioMask & ~dataInMask;
    }

    public void close() {
	synchronized (getLockObject()) {
	    // Keeps the current port bits outside selMask, then writes the deselect pattern with
	    // data-out high.
	    int u = (dev.invoke(RD0, 0) & ~selMask) | ioMask;
	    dev.invoke(WR0_PX, u | deselect | dataOutMask);
	    dev.close();
	}
    }
    
    public long execute(long data, int bits, int readbits) {
	synchronized (getLockObject()) {
	    long ret = 0;
	    // Base pattern: select field and data-out cleared, so each bit write ORs in select and,
	    // for a 1 bit, dataOutMask.
	    int u = (dev.invoke(RD0, 0) | ioMask) & ~selMask & ~dataOutMask;
	    if (isLsbFirst()) {
		long mask = 1;
		for (int i = 0; i < bits; i++) {
		    if ((data & mask) == 0) {
			dev.invoke(WR0_PX, u | select);
		    } else {
			dev.invoke(WR0_PX, u | select | dataOutMask);
		    }
		    mask <<= 1;
		}
	    } else {
		// MSB first starts at the top bit. Example: bits 12 gives mask 0x800.
		long mask = (1L << (bits - 1));
		for (int i = 0; i < bits; i++) {
		    if ((data & mask) == 0) {
			dev.invoke(WR0_PX, u | select);
		    } else {
			dev.invoke(WR0_PX, u | select | dataOutMask);
		    }
		    mask >>>= 1;
		}
	    }
	    // Sets data-out high with select held before sampling; the shorter constructors use one
	    // pin for both data lines.
	    dev.invoke(WR0, u | select | dataOutMask);
	    if (isLsbFirst()) {
		long mask = 1;
		for (int i = 0; i < readbits; i++) {
		    // A set dataInMask bit in the byte read becomes a 1 at the current mask position of
		    // ret.
		    if ((dev.invoke(RD0_PX, 0) & dataInMask) != 0) {
			ret |= mask;
		    }
		    mask <<= 1;
		}
	    } else {
		long mask = (1L << (readbits - 1));
		for (int i = 0; i < readbits; i++) {
		    if ((dev.invoke(RD0_PX, 0) & dataInMask) != 0) {
			ret |= mask;
		    }
		    mask >>>= 1;
		}
	    }
	    dev.invoke(WR0, u | deselect | dataOutMask);
	    return ret;
	}
    }

    /**
     * Selects the chip without clocking and returns 1 when data-in reads high;
     * MWMemory.waitForReady loops until this is nonzero.
     */
    public int poll() {
	synchronized (getLockObject()) {
	    boolean ret;
	    int u = (dev.invoke(RD0, 0) | ioMask) & ~selMask & ~dataOutMask;
	    dev.invoke(WR0, u | select | dataOutMask);
	    ret = (dev.invoke(RD0, 0) & dataInMask) != 0;
	    dev.invoke(WR0, u | deselect | dataOutMask);
	    return ret ? 1 : 0;
	}
    }

    public UsbIoSpiDevice(
	UsbIo.Device d,
	int clockBit,
	int dataInBit,
	int dataOutBit,
	int select,
	int deselect,
	int selMask) {
        super(d.getLockObject());
	dev = d;
	switch (clockBit) {
	case 0: WR0_PX = UsbIo.WRITE0_P0; RD0_PX = UsbIo.READ0_P0; break;
	case 1: WR0_PX = UsbIo.WRITE0_P1; RD0_PX = UsbIo.READ0_P1; break;
	case 2: WR0_PX = UsbIo.WRITE0_P2; RD0_PX = UsbIo.READ0_P2; break;
	case 3: WR0_PX = UsbIo.WRITE0_P3; RD0_PX = UsbIo.READ0_P3; break;
	// exception always throws, so these zeros only satisfy definite assignment of the final
	// fields.
	default: WR0_PX = RD0_PX = 0; exception("Invalid clock bit number: " + clockBit);
	}
	if (dataInBit < 0 || dataInBit > 7) {
	    exception("Invalid dataIn bit number: " + dataInBit);
	}
	dataInMask = 1 << dataInBit;
	if (dataOutBit < 0 || dataOutBit > 7) {
	    exception("Invalid dataOut bit number: " + dataOutBit);
	}
	dataOutMask = 1 << dataOutBit;
	if ((select & ~0xFF) != 0) {
	    exception("Invalid select bit pattern: " + select);
	}
	if ((deselect & ~0xFF) != 0) {
	    exception("Invalid deselect bit pattern: " + deselect);
	}
	if ((selMask & ~0xFF) != 0) {
	    exception("Invalid selMask bit pattern: " + selMask);
	}
	// select and deselect must lie inside selMask, because execute clears only selMask bits before
	// ORing them in.
	if ((select & ~selMask) != 0) {
	    exception("Invalid select/selMask combination: " + select + ", " + selMask);
	}
	if ((deselect & ~selMask) != 0) {
	    exception("Invalid deselect/selMask combination: " + deselect + ", " + selMask);
	}
	this.select = select;
	this.deselect = deselect;
	this.selMask = selMask;
	int u = (dev.invoke(RD0, 0) & ~selMask) | ioMask;
	dev.invoke(WR0_PX, u | deselect | dataOutMask);
    }

    public UsbIoSpiDevice(
	UsbIo.Device d,
	int clockBit,
	int dataBit,
	int select,
	int deselect,
	int selMask) {
	this(d, clockBit, dataBit, dataBit, select, deselect, selMask);
    }

    public UsbIoSpiDevice(
	UsbIo.Device d,
	int clockBit,
	int dataBit,
	int chipSelectBit) {
	// Example: chipSelectBit 3 gives select 0 and deselect 0x08, so the chip is active while bit 3
	// is low.
	this(d, clockBit, dataBit, dataBit, 0, 1 << chipSelectBit, 1 << chipSelectBit);
    }
}
