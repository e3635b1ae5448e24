package xyzzy.hardware;

/**
 * Serial Peripheral Interface targets.
 *
 */
public abstract class SpiTarget extends DeviceObject {

    /** SPI device. */
    protected final SpiDevice spi;

    public void close() {
	spi.close();
    }

    /**
     * Constructor.
     * @param spi the SPI device dedicated to be used by the SPI target.
     * @param lsbFirst true to transfer LSB first, false for MSB first.
     */
    public SpiTarget(SpiDevice spi, boolean lsbFirst) {
        // The target shares the SPI device's lock, so its synchronized sequences exclude other
        // users of that device.
        super(spi.getLockObject());
	spi.setLsbFirst(lsbFirst);
	this.spi = spi;
    }
}
