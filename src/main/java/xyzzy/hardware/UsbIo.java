package xyzzy.hardware;

import java.util.Enumeration;
import java.util.NoSuchElementException;

/**
 * USB I/O device.<BR>
 * 
 */
public abstract class UsbIo {
    // invoke(command, parameter);

    /** Asynchronous flag. */
    public static final int ASYNC = 0x1000;
    
    /** Report receive. */
    public static final int RECEIVE= 0x100;
    
    /*
     *  Bi-directional
     */

    /**
     * PC-1250 Port 0 Write pulse on (4 clocks).
     * @param writ data to write.
     */
    public static final int WRITE0  = 0x01; // WR0,D[7:0]
    
    /**
     * PC-1250 Port 1 Write pulse on (4 clocks).
     * @param writ data to write.
     */
    public static final int WRITE1 	= 0x02; // WR1,Px[7:0]

    /**
     * PC-1250 Port 0 Read pulse on (4 clocks).
     * @return data read. If async flag was set, returns -1.
     */
    public static final int READ0	= 0x03; // RD0,D[7:0]
    
    /**
     * PC-1250 Port 1 Read pulse on (4 clocks).
     * @return data read. If async flag was set, returns -1.
     */
    public static final int READ1	= 0x04; // RD1,Px[7:0]

    /** 
     * PC-1250 Port 0 Write pulse on (4 clocks).
     * @see WRITE0 
     */
    public static final int WRITE0_P0	= 0x10; // WR0_P0, D[7:0]
    public static final int WRITE0_P1	= 0x11; // WR0_P1, D[7:0]
    public static final int WRITE0_P2	= 0x12; // WR0_P2, D[7:0]
    public static final int WRITE0_P3	= 0x13; // WR0_P3, D[7:0]

    /** 
     * PC-1250 Read pulse on (4 clocks).
     * @see READ0
     */
    public static final int READ0_P0	= 0x14; // RD0_P0, D[7:0]
    public static final int READ0_P1	= 0x15; // RD0_P1, D[7:0]
    public static final int READ0_P2	= 0x16; // RD0_P2, D[7:0]
    public static final int READ0_P3	= 0x17; // RD0_P3, D[7:0]

    /**
     * Resolved once at class initialization; if no implementation is found, the class fails to
     * load.
     */
    protected static final UsbIo theInstance = (UsbIo)MachDepManager.getMachDep(UsbIo.class);

    /**
     * Setting this system property accepts the first reply with the right serial, instead of
     * requiring two identical replies.
     */
    private static final boolean NO_DOUBLE_CHECK =
	Boolean.getBoolean("xyzzy.hardware.UsbIo.NO_DOUBLE_CHECK");
    private static final boolean VERBOSE_DOUBLE_CHECK =
	Boolean.getBoolean("xyzzy.hardware.UsbIo.VERBOSE_DOUBLE_CHECK");

    /**
     * Opens the first PC-XIO device.
     * @return the first USBIO device found. <CODE>null</CODE> if no device is found.
     */
    public static Device getDevice() {
	Object[] ds = theInstance.findDevices();
	// Only the first handle is opened; the rest are left alone.
	return ds.length > 0 ? theInstance.createDevice(ds[0]) : null;
    }
    
    /**
     * Enumerates all available PC-XIO devices.
     * @return the enumeration of PC-XIO devices.
     * @see getDevice
     */
    public static Enumeration allDevices() {
	// Handles are collected now, but each device is opened only when nextElement returns it.
	return new DeviceEnumeration();
    }
    
    /**
     * Creates a device object from the device handle.
     * 
     * @param did the device handle.
     * @return a device object.
     */
    protected Device createDevice(Object did) {
	return new Device(did);
    }

    /* Constants for creating device */
    protected static final int targetVendorId = 0xbfe;
    protected static final int targetProductId = 0x1000;
    protected static final int targetProductIdMask = 0xF;

    /**
     * Compares the vendor id and the product id with the backend's constants.
     */
    protected boolean identifyDevice(short vendorId, short productId, short version) {
	// The low four bits of the product id are ignored, so products 0x1000 through 0x100F match.
	return vendorId == targetVendorId &&
	       (productId & ~targetProductIdMask) == targetProductId; 
    }

    //
    // Platform dependent constant API
    //

    /**
     * Finds and returns available device handles.
     * @return device handles array.
     */
    protected abstract Object[] findDevices();

    /**
     * Open the device specified by device handle and lock all resources
     * which are required to use the device object.
     * 
     * @return a descriptor of the opened device, negative if failed.
     */
    protected abstract int openDevice(Object did);

    /**
     * Closes the device latched by this object.
     */
    protected abstract void closeDevice(int fd);

    /**
     * Sends a request to the USBIO device.
     * @return true if the request was successfully sent.
     */
    protected abstract boolean sendToDevice(int fd, byte[] req);

    /**
     * Receives an event from the USBIO device.
     * @return <CODE>true</CODE> if a message was successfully received.
     */
    protected abstract boolean receiveFromDevice(int fd, byte[] msg);

    //
    // Utility methods
    //

    protected static boolean arrayEquals(byte[] a, byte[] b) {
	// Compares only the first a.length bytes, so b must be at least as long as a.
	for (int i = 0; i < a.length; i++) {
	    if (a[i] != b[i]) {
		return false;
	    }
	}
	return true;
    }

    // Inner Classes

    /**
     * Enumeration class of USBIO devices.
     */
    protected static class DeviceEnumeration implements Enumeration {

	protected final Object[] deviceHandles;
	protected int next;

	public boolean hasMoreElements() {
	    return next < deviceHandles.length;
	}

	public Object nextElement() throws NoSuchElementException {
	    if (next < deviceHandles.length) {
	        return theInstance.createDevice(deviceHandles[next++]);
	    } else {
		throw new NoSuchElementException();
	    }
	}

	protected DeviceEnumeration() {
	    this.deviceHandles = theInstance.findDevices();
	    this.next = 0;
	}
    }

    /**
     * The class which represents a USBIO device.
     */
    public static class Device extends DeviceObject {

	/** A handle to the opened device. */
	protected int fd; // must be int for portability.
	// communication packet buffer
	private int serial = 0;
	/**
	 * Nine-byte report buffer, reused for every send and receive and guarded by lock.
	 */
	private byte[] data = new byte[9];
	/**
	 * The last report received, kept so that a reply is accepted only when it arrives twice in a
	 * row.
	 */
	private byte[] prevdata = new byte[9];

	public void close() {
	    // A second close does nothing, since fd is set to -1 after the first.
	    if (fd >= 0) {
		theInstance.closeDevice(fd);
		fd = -1;
	    }
	}

	/**
	 * Sends one command. Unless ASYNC is set, it waits for the matching reply and returns its data
	 * byte as 0..255; otherwise it returns -1.
	 */
	public int invoke(int cmnd, int prm) {
	    int result = -1;
	    synchronized (lock) {
		if (cmnd == RECEIVE) {
		    theInstance.receiveFromDevice(fd, data);
		    // RECEIVE returns the data byte sign-extended (-128..127), unlike the 0..255 of a
		    // command reply.
		    result = data[2];
		} else {
		    boolean isAsync = (cmnd & ASYNC) != 0;
		    if (!isAsync) {
			// Only synchronous commands advance the serial used to match replies. The byte sent
			// wraps after 256.
			serial++;
		    }
		    data[0] = 0;
		    data[1] = (byte)cmnd;
		    data[2] = (byte)prm;
		    data[3] = (byte)serial;
		    if (!theInstance.sendToDevice(fd, data)) {
			throw new UsbIoException("sendToDevice failed");
		    }
		    if (!isAsync) {
			// iterate until fetch a proper response
			for (int i = 0; i < 32; i++) {
			    if (!theInstance.receiveFromDevice(fd, data)) {
				throw new UsbIoException("receiveFromDevice failed");
			    }
			    // serial number check
			    if (data[3] != (byte)serial) {
				continue;
			    }
			    if (NO_DOUBLE_CHECK || arrayEquals(data, prevdata)) {
				break;
			    }
			    if (VERBOSE_DOUBLE_CHECK &&
				prevdata[3] == serial) {
				System.err.println(
				    "xyzzy.hardware.UsbIo: Double Check Failure!");
			    }
			    System.arraycopy(data, 0, prevdata, 0, data.length);
			}
			// If the loop ends without a match, the last report read is checked here, whether or
			// not it was confirmed.
			if (data[0] != 0 || data[1] != cmnd) {
			    throw new UsbIoException("Invalid response");
			}
			result = data[2] & 0xFF;
		    }
		}
	    }
	    return result;
	}

	/**
	 * Opens the device on construction; a negative descriptor throws, so no object is returned.
	 */
	protected Device(Object did) {
	    this.fd = theInstance.openDevice(did);
	    if (fd < 0) {
		throw new UsbIoException("openDevice failed: " + did);
	    }
	}
    }

    /**
     * Class representing the USBIO operation error.
     */
    public static class UsbIoException extends RuntimeException {
        public UsbIoException() {}
        public UsbIoException(String m) {
            super(m);
        }
    }
}
