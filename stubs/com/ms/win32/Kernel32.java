/*
 * Stand-in for the Microsoft VM's own class com.ms.win32.Kernel32 (J/Direct).
 * It holds only what xyzzy.hardware.jdirect.UsbIo uses, so that the Windows
 * backend compiles here; the Microsoft VM binds the natives to Win32.
 * Off that VM nothing binds them, and the backend does not load.
 */
package com.ms.win32;

/**
 * Stand-in for the KERNEL32 functions of the Microsoft VM.
 */
public final class Kernel32 {

    /** Returns the Windows version. */
    public static native int GetVersion();

    /** Writes bytes to a file handle; the count written goes to count[0]. */
    public static native boolean WriteFile(int handle, byte[] buffer, int length, int[] count, Object overlapped);

    /** Reads bytes from a file handle; the count read goes to count[0]. */
    public static native boolean ReadFile(int handle, byte[] buffer, int length, int[] count, Object overlapped);

    /** Closes a handle. */
    public static native boolean CloseHandle(int handle);

    /** Opens a file or device: the handle, or -1. */
    public static native int CreateFile(String name, int access, int share, Object security,
	    int creation, int flags, int template);
}
