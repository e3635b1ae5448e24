package xyzzy.hardware;

/**
 * A Microwire-type non-volatile memory device.<BR>
 * 
 */
public abstract class MWMemory extends SpiTarget {

    /**
     * Number of address bits; valid addresses are 0 to 2^addrLen - 1, e.g. 0..63 for 6 bits.
     */
    protected final int addrLen;

    /**
     * Enable or disable write access.
     */
    public void setWriteEnabled(boolean ewen) {
	// The frame is a start bit, two opcode bits and addrLen address bits. Example for addrLen 6:
	// 0x13 << 4 = 0x130, sent as 9 bits.
	spi.execute((ewen ? 0x13 : 0x10) << (addrLen - 2), addrLen + 3, 0);
    }

    /**
     * Read memory contents.<BR>
     * @param adr word offset address.
     * @return 16 bit memory contents.
     */
    public int read(int adr) {
	if ((adr >> addrLen) != 0) {
	    throw new IndexOutOfBoundsException("Address: " + adr);
	}
	// Start bit 1 and opcode 10, then the address. 17 bits are read and returned as they are, with
	// the first bit read landing in bit 16.
	return (int)spi.execute((6 << addrLen) | adr, addrLen + 3, 17);
    }

    /**
     * Write one word to the memory.
     * @param adr word offset address.
     * @param data data to write.
     */
    public void write(int adr, int data) throws InterruptedException {
	if ((adr >> addrLen) != 0) {
	    throw new IndexOutOfBoundsException("Address: " + adr);
	}
	if ((data & ~0xFFFF) != 0) {
	    throw new IllegalArgumentException("Value exceeds 16 bits: " + data);
	}
	synchronized (getLockObject()) {
	    // Start bit, opcode 01, address, then 16 data bits. The lock is held through waitForReady
	    // so no other command interrupts the write cycle.
	    spi.execute(
		(5 << (addrLen + 16)) | (adr << 16) | data,
		addrLen + 19, 0);
	    waitForReady();
	}
    }

    /**
     * Erase a word of the memory.<BR>
     * The way of memory erasure depends on the memory chip.
     * @param adr word offset address.
     * @see xyzzy.hardware.X93C46
     */
    public void erase(int adr) throws InterruptedException {
	if ((adr >> addrLen) != 0) {
	    throw new IndexOutOfBoundsException("Address: " + adr);
	}
	synchronized (getLockObject()) {
	    spi.execute(
		(7 << addrLen) | adr,
		addrLen + 3, 0);
	    waitForReady();
	}
    }

    /**
     * Erase the whole memory contents.<BR>
     * The way of memory erasure depends on the memory chip.
     * @see xyzzy.hardware.X93C46
     */
    public void eraseAll() throws InterruptedException {
	synchronized (getLockObject()) {
	    spi.execute(
		0x12 << (addrLen - 2),
		addrLen + 3, 0);
	    waitForReady();
	}
    }

    /**
     * Waits in 1 ms steps while poll() returns 0, with no timeout.
     */
    protected void waitForReady() throws InterruptedException {
	while (spi.poll() == 0) {
	    Thread.sleep(1);
	}
    }

    public MWMemory(SpiDevice spi, int aLen) {
	super(spi, false /*MSB first*/);
	addrLen = aLen;
    }
}
