package xyzzy.hardware;

/**
 * DS1620 digital thermometer.
 */
public class Ds1620 extends SpiTarget {

    /**
     * Read Temperature Command.
     * This retrieves the last temperature conversion data recorded in the <B>temperature register</B>.
     * The value will be FFh if no temperature conversion has been executed.
     * Bytes written after this command are ignored.
     */
    protected final int READ_TEMPERATURE	= 0xAA;

    /**
     * Read Counter Command.
     * This retrieves current count of slope accumulator counter.
     * The data is stored in the <B>Count Remain</B> register.
     */
    protected final int READ_COUNTER		= 0xA0;

    /**
     * Read Slope Command. This signals the value of slope accumulator counter.
     * @see READ_COUNTER
     */
    protected final int READ_SLOPE		= 0xA9;

    /**
     * Start Conversion T Command. This initiates temperature conversion.<BR>
     * In the <B>one-shot</B> mode, only a single temperature conversion is initiated by this command.
     * Once a Start Command is issued, additional commands should not be sent to the DS1620 until conversion is complete.
     */
    protected final int START_CONVERT_T		= 0xEE;

    /**
     * Stop Conversion T Command. This halts temperature conversion.<BR>
     */
    protected final int STOP_CONVERT_T		= 0x22;

    /**
     * Write TH Command.
     * <P> The <B>TH</B> register default value=55h.</P>
     */
    protected final int WRITE_TH		= 0x01; // register 0
    /**
     * Write TL Command.
     * <P> The <B>TL</B> register default value=00h.</P>
     */
    protected final int WRITE_TL		= 0x02; // register 1
    /** Read TH Command. */
    protected final int READ_TH			= 0xA1; // register 0
    /** Read TL Command. */
    protected final int READ_TL			= 0xA2; // register 1
    /**
     * Write <B>configuration</B> Register Command.
     * <P><U>Only can be executed in a non-continuous conversion mode.</U></P>
     */
    protected final int WRITE_CONFIG		= 0x0C; // register 2
    /** Read <B>configuration</B> Register Command. */
    protected final int READ_CONFIG			= 0xAC; // register 2

    /**
     * Done. This bit indicates status of the temperature conversion.<BR>
     * <P>0 = temperature conversion is in progress</P>
     * <P>1 = conversion is complete</P>
     */
    public final int DONE	= 0x80;

    /**
     * Temperature High Flag.<BR>
     * This bit is set to a 1 during a temperature conversion if the result is greater than or equal to the TH value.
     */
    public final int THF	= 0x40;

    /**
     * Temperature Low Flag.<BR>
     * This bit is set to a 1 during a temperature conversion if the result is less than or equal to the TL  value.
     */
    public final int THL	= 0x20;

    /**
     * Nonvolatile Memory Busy.<BR>
     * This read-only bit indicates if an EEPROM write is busy or not. 
     */
    public final int NVB	= 0x10;

    /**
     * CPU Mode.<BR>
     * This bit enables the DS1620 to perform in the <B>CPU mode</B>.
     * 
     * @see oneshot
     */
    public final int CPU	= 0x02;

    /**
     * One Shot.<BR>
     * This bit controls one-shot operation of the DS1620.
     * When this bit is a 1, the DS1620 performs temperature conversion only one time.
     * When this bit is a 0, the DS1620 continuously performs temperature conversions.
     * 
     * @see CPU
     */

    public final int OS		= 0x01;

    /* Cache the operation mode. */
    protected boolean oneshot = false;

    /**
     * Sets continuous/oneshot conversion operation mode.
     * @param on true to execute one-shot temperature conversions only when requested. <BR>
     * 		false to execute temperature conversions continuously. 
     * @exception IllegalArgumentException if continuous operation is requested
     * 		while the DS1620 is configured for one-shot operation.
     * @see getTemperature
     */
    public void setOneShot(boolean on) {
	// Continuous mode is refused while the chip's OS configuration bit is set. The cache is set to
	// one-shot before the throw, so later reads start their own conversions.
	if (!on && (getConfig() & OS) != 0) {
	    oneshot = true;
	    throw new IllegalArgumentException(
		"continuous operation requested when in one-shot mode");
	}
	oneshot = on;
	// In one-shot mode any running conversion is halted; in continuous mode conversions are
	// started and keep running.
	spi.exec(on ? STOP_CONVERT_T : START_CONVERT_T);
    }

    /**
     * Returns a flag, whether the DS1620 is configured as one-shot mode
     * or not.
     * @return true if DS1620 is configured as one-shot mode operation.
     */
    public boolean isOneShot() {
	return oneshot;
    }
    
    /**
     * Gets the current configuration register value of DS1620.
     * The fields are Done(7), THF(6), THL(5), NVB(4), CP(1), OS(0).
     * @return configuration register value.
     * @see DONE
     */
    public int getConfig() {
	// Only 8 bits are read after the command byte, so the cast keeps the whole value.
	return (int)spi.execRead(READ_CONFIG, 8);
    }

    /**
     * Sets configuration register value of DS1620.
     * @param v configuration register value.
     */
    public void setConfig(int v) {
	// The shared lock spans the write and the polling, so no other command reaches the chip while
	// its EEPROM write is busy (NVB set).
	synchronized (getLockObject()) {
	    spi.execWrite(WRITE_CONFIG, v, 8);
	    do {
		// Polls every millisecond until NVB clears, with no timeout.
		sleep(1);
	    } while ((getConfig() & NVB) != 0);
	}
    }

    /**
     * Gets the raw temperature data of DS1620.<BR>
     * If the DS1620 is configured for one-shot operation, <BR>
     * conversion will begin when this method is called.
     * @return raw temperature data
     * @see setOneShot
     */
    public int getRawTemperature() {
	// Sign extension example: raw 0x1CE (462) XOR 0x100 is 206, and 206 minus 256 gives -50.
	synchronized (getLockObject()) {
	    // Starts a conversion, then waits for DONE in the configuration register, polling every
	    // 100 ms with no timeout.
	    if (oneshot) {
		spi.exec(START_CONVERT_T);
		sleep(1);
		spi.exec(STOP_CONVERT_T);
		do {
		    sleep(100);
		} while ((getConfig() & DONE) == 0);
	    }
	    // sign-extend the 9-bit two's complement value
	    return ((int)spi.execRead(READ_TEMPERATURE, 9) ^ 0x100) - 0x100;
	}
    }

    /**
     * Gets a temperature in celsius.<BR>
     */
    public double getTemperature() {
	// Each raw unit is half a degree: raw 50 gives 25.0, and raw -50 gives -25.0.
	return getRawTemperature() / 2.0;
    }

    /**
     * Gets a high resolution temperature in celsius.
     * Only available in one-shot operation.
     */
    public double getHiResTemperature() {
	synchronized (getLockObject()) {
	    // Refused in continuous mode. The lock spans the conversion and both register reads, so
	    // all three belong to the same conversion.
	    if (!oneshot) {
		throw new RuntimeException("HiRes Temperature unavailable on continuous operation");
	    }
	    int t = getRawTemperature();
	    // Drops the half-degree bit, then adds 0.75 minus count/slope. Example: raw 51, count 40
	    // and slope 80 give 25 + 0.75 - 0.5 = 25.25. A slope of 0 gives an infinite or NaN result,
	    // not an exception.
	    return (t >> 1) + 0.75 - 
		(double)spi.execRead(READ_COUNTER, 9) /
		spi.execRead(READ_SLOPE, 9);
	}
    }

    /**
     * An interrupt only ends the sleep early and is not passed on, so the polling loops go on.
     */
    protected void sleep(int ms) {
	try {
	    Thread.sleep(ms);
	} catch (InterruptedException e) {}
    }

    /**
     * Constructs DS1620 object.
     * 
     * @param spi SpiDevice for connecting a DS1620 thermometer.
     */
    public Ds1620(SpiDevice spi) {
	// Sets the shared SPI device to LSB-first order, which affects every user of that device.
	super(spi, true /*LSB first*/);
    }
}
