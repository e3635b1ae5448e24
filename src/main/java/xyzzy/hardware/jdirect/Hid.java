/*
 * Declares native bindings to the Windows HID functions, each taking a device handle as a plain
 * int. Most report success as a boolean and return data through caller-supplied buffers: a byte
 * array with its length for strings, features and descriptors, or a one-element int array for a
 * single value.
 */
package xyzzy.hardware.jdirect;

final class Hid {
    public static native boolean HidD_GetAttributes(int handle, HIDD_ATTRIBUTES attributes);
    public static native boolean HidD_FreePreparsedData(int data);
    public static native boolean HidD_SetNumInputBuffers(int handle, int numBuffers);
    public static native boolean HidD_GetIndexedString(int handle, int index, byte[] buffer, int len);
    public static native boolean HidD_SetFeature(int handle, byte[] buffer, int len);
    public static native boolean HidD_GetFeature(int handle, byte[] buffer, int len);
    /**
     * The handle stored in the array's first element should be released with
     * HidD_FreePreparsedData.
     */
    public static native boolean HidD_GetPreparsedData(int handle, int[] preparsedDataHandle);
    public static native boolean HidD_FlushQueue(int handle);
    public static native boolean HidD_GetPhysicalDescriptor(int handle, byte[] buffer, int len);
    public static native boolean HidD_GetNumInputBuffers(int handle, int[] numBuffersArray);
    public static native boolean HidD_GetProductString(int handle, byte[] buffer, int len);
    public static native boolean HidD_GetSerialNumberString(int handle, byte[] buffer, int len);
    /**
     * Fills a caller-supplied 16-byte array with the HID interface class GUID.
     */
    public static native void HidD_GetHidGuid(byte[] guid);
    public static native boolean HidD_GetManufacturerString(int handle, byte[] buffer, int len);
}
