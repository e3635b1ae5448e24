package xyzzy.hardware;

/**
 * Serial Peripheral Interface device manager.
 */
public abstract class SpiDevice extends DeviceObject {

    /**
     * Whether SPI data is transferred LSB first (true) or MSB first (false).
     */
    protected boolean lsbFirst = true;
    public void setLsbFirst(boolean on) {
	lsbFirst = on;
    }
    public boolean isLsbFirst() {
	return lsbFirst;
    }
    
    public final void exec(int cmd) {
	// Sends the 8-bit command alone and reads nothing.
	execute(cmd, 8/*bits*/, 0);
    }
    
    public final long execRead(int cmd, int bits) {
	// The command is always 8 bits; bits is the length of the read that follows.
	return execute(cmd, 8/*bits*/, bits);
    }
	
    public final void execWrite(int cmd, long data, int bits) {
	// LSB first, the command sits in the low 8 bits and goes out before the data. MSB first, it
	// sits above the data. Example MSB: cmd 0x0C with 8 data bits 0x02 gives 0x0C02, sent as 16
	// bits.
	if (isLsbFirst()) {
	    execute(cmd | (data << 8), bits + 8/*bits*/, 0);
	} else {
	    execute(((long)cmd << bits) | data, bits + 8/*bits*/, 0);
	}
    }
	
    public final long execWriteRead(int cmd, long data, int bits, int readbits) {
	if (isLsbFirst()) {
	    return execute(cmd | (data << 8), bits + 8/*bits*/, readbits);
	} else {
	    return execute(((long)cmd << bits) | data, bits + 8/*bits*/, readbits);
	}
    }

    // abstract methods

    /**
     * Executes SPI command and returns read value.
     * @param data command (and LSB first data).
     * @param bits number of bits to perform command operation.
     * @param readbits bits length to read a data.
     * @return command result.
     */
    public abstract long execute(long data, int bits, int readbits);
    
    /**
     * Callers wait while this returns 0.
     */
    public abstract int poll();

    /**
     * Always throws; argument errors in subclasses are routed through here.
     */
    protected void exception(String message) {
	throw new SpiException(message);
    }
    
    protected SpiDevice() {}
    
    protected SpiDevice(Object lock) {
        super(lock);
    }
    
    protected SpiDevice(Object lock, boolean lsbFirst) {
        super(lock);
        setLsbFirst(lsbFirst);
    }

    public static class SpiException extends RuntimeException {
        public SpiException() {}
        public SpiException(String message) {
            super(message);
        }
    }
}
