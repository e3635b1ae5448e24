/*
 * Stand-in for the 93C46/93C66/93C86 Microwire EEPROMs on port 0 of the
 * stand-in board: no part of the product.
 */
package standin;

/**
 * A Microwire EEPROM of 16-bit words, MSB first: READ, WRITE, ERASE, EWEN, EWDS
 * and ERAL. Writes and erases need EWEN, and start when the chip select goes
 * inactive; the next status poll then reads busy once.
 */
class EepromChip implements Chip {

    private final int addrLen;
    private final int[] words;
    private boolean writeEnabled;
    private int busy;

    private int count = -1;	// bits clocked in after the start bit, -1 before it
    private long in;	// opcode, address and data bits, MSB first
    private int out;	// bits to shift out, MSB first
    private int outBits;

    EepromChip(int addrLen) {
	this.addrLen = addrLen;
	words = new int[1 << addrLen];
	java.util.Arrays.fill(words, 0xFFFF);
    }

    public void select(boolean on) {
	if (!on && busy > 0) {
	    busy--;
	} else if (!on && writeEnabled && count == addrLen + 2) {
	    if (in >> addrLen == 3) { // ERASE
		words[(int)in & (words.length - 1)] = 0xFFFF;
		busy = 1;
	    } else if (in >> (addrLen - 2) == 2) { // ERAL
		java.util.Arrays.fill(words, 0xFFFF);
		busy = 1;
	    }
	} else if (!on && writeEnabled && count == addrLen + 18 && in >> (addrLen + 16) == 1) { // WRITE
	    words[(int)(in >> 16) & (words.length - 1)] = (int)in & 0xFFFF;
	    busy = 1;
	}
	count = -1;
	in = outBits = 0;
    }

    public boolean drivesLow() {
	return outBits > 0 ? ((out >> (outBits - 1)) & 1) == 0 : busy > 0;
    }

    public void clock(boolean bit) {
	if (outBits > 0) {
	    outBits--;
	    return;
	}
	if (count < 0) {
	    count = bit ? 0 : -1; // the start bit
	    return;
	}
	in = (in << 1) | (bit ? 1 : 0);
	if (++count == addrLen + 2) {
	    if (in >> addrLen == 2) { // READ: a dummy 0, then 16 bits
		out = words[(int)in & (words.length - 1)];
		outBits = 17;
	    } else if (in >> (addrLen - 2) == 3) { // EWEN
		writeEnabled = true;
	    } else if (in >> (addrLen - 2) == 0) { // EWDS
		writeEnabled = false;
	    }
	}
    }
}
