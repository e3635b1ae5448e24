package xyzzy.hardware.jni;

import xyzzy.hardware.MachDep;

/**
 * Encapsulates communication with USB-IO hardware. Only functions required to open and close
 * a connection and send/receive data from the device are implemented here.
 * <p>
 * Interface from and to native code is implemented via the Java Native Interface.
 * </p>
 * <p>
 * Data is transferred in and out of the Java domain as byte arrays, placed there by native code
 * prior to exiting the method.
 * </p>
 */
public final class UsbIo extends xyzzy.hardware.UsbIo implements MachDep {

    //--------------------------------------------------------------------------
    // Static Initializer
    //--------------------------------------------------------------------------

    static {
        // Loads the native usbio library
        System.loadLibrary("usbio");
    }



    //--------------------------------------------------------------------------
    // Overridden Methods
    //--------------------------------------------------------------------------

    /**
     * Closes the device identified by "handle".
     * 
     * @param handle    The integer returned by a previous openDevice() call.
     */
    protected native void closeDevice(int handle);

    /**
     * Finds USB-IO hardware on the system and returns an Object[] containing
     * the names of USB-IO devices attached to the system.
     * 
     * @return An Object[] containing the names of attached USB-IO boards.
     */
    protected native Object [] findDevices();

    /**
     * Open a connection with a specific device.
     * 
     * @param name of the device to connect with.
     * @return an integer used as an handle for the device.
     */
    protected native int openDevice(Object name);

    /**
     * Receive an answer from the device.
     * 
     * @param handle The integer returned by a previous openDevice() call.
     * @param response The byte array in which to return the response.
     * @return true if successful.
     */
    protected native boolean receiveFromDevice(int handle, byte[] response);

    /**
     * Send a request to the device.
     * 
     * @param handle The integer returned by a previous openDevice() call.
     * @param request The byte array containing the request.
     * @return true if successful.
     */
    protected native boolean sendToDevice(int handle, byte[] request);

}
