/*
 * Receives one interface entry from SetupDiEnumDeviceInterfaces once cbSize is set.
 */
package xyzzy.hardware.jdirect;

class SP_DEVICE_INTERFACE_DATA {
    public int cbSize;
    public byte[] interfaceClassGuid;
    public int flags;
    public int reserved;
}
