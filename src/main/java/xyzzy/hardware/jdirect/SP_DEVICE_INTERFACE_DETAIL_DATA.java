/*
 * Receives the device path from SetupDiGetDeviceInterfaceDetail; the path starts empty, not null.
 */
package xyzzy.hardware.jdirect;

class SP_DEVICE_INTERFACE_DETAIL_DATA {
    public int cbSize;
    public String devicePath;

    {
        devicePath= "";
    }
}
