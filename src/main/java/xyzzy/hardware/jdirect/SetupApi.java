/*
 * Declares native SetupAPI bindings and the DIGCF flags used to list device interfaces.
 * SetupDiGetClassDevs returns a device information set handle. That handle goes to
 * SetupDiEnumDeviceInterfaces with increasing member indexes until the call returns false, and
 * each entry goes to SetupDiGetDeviceInterfaceDetail. SetupDiDestroyDeviceInfoList must then
 * release the set.
 */
package xyzzy.hardware.jdirect;

final class SetupApi {
    // for SetupDiGetClassDevs
    public static final int DIGCF_DEFAULT=          0x00000001;  // only valid with DIGCF_DEVICEINTERFACE
    /**
     * The flags are bits combined with OR, so DIGCF_DEVICEINTERFACE | DIGCF_PRESENT gives 0x12 and
     * lists only present devices' interfaces.
     */
    public static final int DIGCF_PRESENT=          0x00000002;
    public static final int DIGCF_ALLCLASSES=       0x00000004;
    public static final int DIGCF_PROFILE=          0x00000008;
    public static final int DIGCF_DEVICEINTERFACE=  0x00000010;

    public static native int SetupDiCreateDeviceInfoList(GUID classGuid, int hwndParent);
    public static native int SetupDiCreateDeviceInfoListEx(GUID classGuid, int hwndParent, String machineName,
            int reserved);
    public static native int SetupDiGetClassDevs(byte[] classGuid, String Enumerator, int hwndParent, int flags);
    public static native boolean SetupDiGetDeviceInfoListClass(int devInfo, GUID classGuid);
    public static native int SetupDiDestroyDeviceInfoList(int deviceInfoSet);
    // Note interfaceClassGuid is a byte[], not a GUID.
    public static native boolean SetupDiEnumDeviceInterfaces(int deviceInfoSet, SP_DEVINFO_DATA deviceInfoData,
            byte[] interfaceClassGuid, int memberIndex, SP_DEVICE_INTERFACE_DATA deviceInterfaceData);
    /**
     * requiredSize gives the size of the detail structure supplied; requiredSizeArray, when not
     * null, receives the size actually needed.
     */
    public static native boolean SetupDiGetDeviceInterfaceDetail(int deviceInfoSet,
            SP_DEVICE_INTERFACE_DATA deviceInterfaceData, SP_DEVICE_INTERFACE_DETAIL_DATA deviceInterfaceDetailData,
            int requiredSize, int[] requiredSizeArray, SP_DEVINFO_DATA deviceInfoData);
}
