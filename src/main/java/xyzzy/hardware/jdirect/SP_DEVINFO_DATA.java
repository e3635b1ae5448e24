/*
 * Device information record the SetupApi calls accept, with package-private fields.
 */
package xyzzy.hardware.jdirect;

class SP_DEVINFO_DATA {
    int cbSize;
    byte classGuid[];
    int devInst;
    int reserved;
}
