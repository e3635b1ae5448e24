/*
 * Stand-in for the Microsoft VM's own class com.ms.dll.DllLib (J/Direct).
 * It holds only what xyzzy.hardware.jdirect.UsbIo uses, so that the Windows
 * backend compiles here; the Microsoft VM binds the natives to Win32.
 * Off that VM nothing binds them, and the backend does not load.
 */
package com.ms.dll;

/**
 * Stand-in for the J/Direct helper class of the Microsoft VM.
 */
public final class DllLib {

    /** Size in bytes of a character on this system, as the VM sets it. */
    public static int systemDefaultCharSize;

    /**
     * Returns the size in bytes of the native structure of an object.
     * @param o an object mapped to a native structure.
     * @return its native size in bytes.
     */
    public static native int sizeOf(Object o);
}
