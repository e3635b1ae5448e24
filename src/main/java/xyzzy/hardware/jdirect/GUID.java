package xyzzy.hardware.jdirect;

/**
 * A class containing some static methods for dealing with GUID's.
 *
 */
final class GUID {

    //--------------------------------------------------------------------------
    // Private Static Variables
    //--------------------------------------------------------------------------

    /**
     * Hexadecimal characters used to build a GUID string
     */
    private static final char[] hex = "0123456789ABCDEF".toCharArray();

    //--------------------------------------------------------------------------
    // Static Methods
    //--------------------------------------------------------------------------

    /**
     * Return the string representation of a 128-bit GUID
     */
    protected static String toString(byte[] guid) {
        // Caller must pass at least 16 bytes, or an ArrayIndexOutOfBoundsException is thrown.
        StringBuffer s= new StringBuffer(36);
        int k;

        // Bytes 0-3, 4-5 and 6-7 are little-endian integer fields, so each group is printed
        // highest byte first; bytes 8-15 print in storage order as one unbroken group.
        for (k= 3;  k >= 0;  k--) appendByte(s, guid[k]);
        s.append('-');
        for (k= 5;  k >= 4;  k--) appendByte(s, guid[k]);
        s.append('-');
        for (k= 7;  k >= 6;  k--) appendByte(s, guid[k]);
        s.append('-');
        for (k= 8;  k <= 15; k++) appendByte(s, guid[k]);

        return s.toString();
    }

    //--------------------------------------------------------------------------
    // Private Static Methods
    //--------------------------------------------------------------------------

    /**
     * Append two characters corresponding to the value of the byte to the StringBuffer
     */
    private static void appendByte(StringBuffer s, byte b) {
        // The mask is needed because a byte is sign-extended: 0xA5 is -91, and -91>>4 is -6, so
        // &0xF turns it into 10, printed as 'A'.
        s.append(hex[(b>>4)&0xF]);
        s.append(hex[b&0xF]);
    }

}
