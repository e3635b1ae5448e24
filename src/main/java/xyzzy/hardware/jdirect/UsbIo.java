package xyzzy.hardware.jdirect;

import com.ms.dll.DllLib;
import com.ms.win32.Kernel32;

import java.util.Vector;

import xyzzy.hardware.MachDep;

/**
 * Encapsulates communication with USB-IO devices.
 * <p>
 * The "handle" in all native calls is the integer value of a Win32 HANDLE.<br>
 * 0 or -1 is an invalid handle, -1 is also returned by CreateFile on error.<br>
 * Use xyzzy.hardware.jni.UsbIo on OSX and Linux, where handle is just an integer!
 *
 */
public final class UsbIo extends xyzzy.hardware.UsbIo implements MachDep {



    //--------------------------------------------------------------------------
    // Static Initializer
    //--------------------------------------------------------------------------

    static {
        // Triggers loading of com.ms.win32.Kernel32
        Kernel32.GetVersion();
    }



    //--------------------------------------------------------------------------
    // Overridden Methods
    //--------------------------------------------------------------------------

    /**
     * Sends request to the device identified by "handle".
     *
     * @param handle The integer returned by a previous openDevice() call.
     * @param request The byte array containing the 9 bytes to send.
     * @return         True if successful.
     */
    protected boolean sendToDevice(int handle, byte[] request) {
        int[] count= new int[1];
        // A short write counts as failure; count is a one-element out parameter.
        return (Kernel32.WriteFile(handle, request, 9, count, null) && count[0] == 9);
    }

    /**
     * Receive a response from the device identified by "handle".
     *
     * @param handle The integer returned by a previous openDevice() call.
     * @param response The byte array in which to return 9 bytes of data.
     * @return         True if successful.
     */
    protected boolean receiveFromDevice(int handle, byte[] response) {
        int[] count= new int[1];
        // response needs room for 9 bytes, and a short read counts as failure.
        return (Kernel32.ReadFile(handle, response, 9, count, null) && count[0] == 9);
    }

    /**
     * Closes the device identified by "handle".
     *
     * @param handle The integer returned by a previous openDevice() call.
     */
    protected void closeDevice(int handle) {
        Kernel32.CloseHandle(handle);
    }

    /**
     * Finds USB-IO devices and returns their names in an Object[].
     *
     * @return         An Object[] containing the device paths of attached USB-IO boards.
     */
    protected Object [] findDevices() {
        // Stays empty if no device matches.
        Object[] deviceList= new Object[0];

        byte[] hidGuid = new byte[16];
        Hid.HidD_GetHidGuid(hidGuid);
        int deviceInfoSet = SetupApi.SetupDiGetClassDevs(hidGuid, null, 0, SetupApi.DIGCF_DEVICEINTERFACE | SetupApi.DIGCF_PRESENT);
        // The finally block releases the info set even if enumeration throws.
        try {
            Vector devices= new Vector();

            int deviceIndex= 0;
            // Ends at the first index where enumeration fails, normally past the last interface.
            while (true) {
                SP_DEVICE_INTERFACE_DATA deviceInterfaceData = new SP_DEVICE_INTERFACE_DATA();
                deviceInterfaceData.cbSize = DllLib.sizeOf(deviceInterfaceData);

                if (!SetupApi.SetupDiEnumDeviceInterfaces(deviceInfoSet, null, hidGuid, deviceIndex, deviceInterfaceData)) {
                    break;
                }
                SP_DEVICE_INTERFACE_DETAIL_DATA deviceInterfaceDetailData = new SP_DEVICE_INTERFACE_DETAIL_DATA();
                // Header only: a 4-byte cbSize plus one character, so 5 with 1-byte characters or
                // 6 with 2-byte characters.
                deviceInterfaceDetailData.cbSize = 4 + DllLib.systemDefaultCharSize;

                if (SetupApi.SetupDiGetDeviceInterfaceDetail(deviceInfoSet, deviceInterfaceData, deviceInterfaceDetailData, DllLib.sizeOf(deviceInterfaceDetailData), null, null)) {
                    String devicePath= deviceInterfaceDetailData.devicePath;
                    int handle= openDevice(devicePath);
                    // CreateFile returns -1 on error.
                    if (handle >= 0) {
                        try {
                            HIDD_ATTRIBUTES attributes= new HIDD_ATTRIBUTES();
                            attributes.size= DllLib.sizeOf(attributes);
                            if (Hid.HidD_GetAttributes(handle, attributes)) {
                                if (identifyDevice(attributes.VendorID, attributes.ProductID, attributes.VersionNumber)) {
                                    devices.addElement(devicePath);
                                }
                            }
                        } finally {
                            // Closed whether or not it matched; callers reopen by the stored path.
                            closeDevice(handle);
                        }
                    }
                }
                // Advanced even when the detail query fails, so one bad interface does not stop
                // the scan.
                deviceIndex++;
            }
            deviceList= new Object[devices.size()];
            devices.copyInto(deviceList);
        } finally {
            SetupApi.SetupDiDestroyDeviceInfoList(deviceInfoSet);
        }

        return deviceList;
    }

    /**
     * Opens the hardware specified by name.
     *
     * @param name     The name of the USB-IO hardware device.
     * @return         An integer identifying the USB-IO device.
     */
    protected int openDevice(Object name) {
        // name must be a String. Opens read/write with shared access, and fails if the path does
        // not exist.
        return Kernel32.CreateFile((String)name,
                0xC0000000,  // GENERIC_READ|GENERIC_WRITE
                3,           // FILE_SHARE_READ|FILE_SHARE_WRITE
                null,
                3,           // OPEN_EXISTING
                0, 0);
    }

}
