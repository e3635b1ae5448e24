/*
 * Holds the size, vendor, product and version fields that HidD_GetAttributes fills.
 */
package xyzzy.hardware.jdirect;

class HIDD_ATTRIBUTES {
    public int size;
    public short VendorID;
    public short ProductID;
    public short VersionNumber;
}
