/*
 * Stand-in for the DS1620 digital thermometer on port 0 of the stand-in board:
 * no part of the product.
 */
package standin;

/**
 * A DS1620, 3-wire, LSB first. Its temperature is the system property
 * <TT>standin.temperature</TT> (degrees C, default 25), read at each conversion.
 */
class Ds1620Chip implements Chip {

    private static final int DONE = 0x80;
    private static final int OS = 0x01;
    private static final int SLOPE = 100;

    private int temperature = 0xFF;
    private int counter;
    private int config = 0;
    private boolean converting;

    private int count;	// bits clocked in since selected
    private int in;	// bits clocked in, LSB first
    private int out;	// bits to shift out, LSB first
    private int outBits;

    public void select(boolean on) {
	count = in = outBits = 0;
    }

    public boolean drivesLow() {
	return outBits > 0 && (out & 1) == 0;
    }

    public void clock(boolean bit) {
	if (outBits > 0) {
	    out >>= 1;
	    outBits--;
	    return;
	}
	if (bit) {
	    in |= 1 << count;
	}
	count++;
	if (count == 8) {
	    command(in);
	} else if (count == 16 && (in & 0xFF) == 0x0C) { // WRITE_CONFIG: CPU and 1SHOT
	    config = (config & ~3) | ((in >> 8) & 3);
	}
    }

    private void command(int c) {
	switch (c) {
	case 0xAA: // READ_TEMPERATURE
	    if (converting) {
		convert();
	    }
	    send(temperature, 9);
	    break;
	case 0xA0: send(counter, 9); break; // READ_COUNTER
	case 0xA9: send(SLOPE, 9); break; // READ_SLOPE
	case 0xAC: send(config, 8); break; // READ_CONFIG
	case 0xEE: // START_CONVERT_T
	    converting = (config & OS) == 0;
	    convert();
	    break;
	case 0x22: converting = false; break; // STOP_CONVERT_T
	}
    }

    private void send(int v, int bits) {
	out = v;
	outBits = bits;
    }

    // to the nearest half degree; counter and slope give back the rest
    private void convert() {
	double t = Double.parseDouble(System.getProperty("standin.temperature", "25"));
	int half = (int)Math.round(t * 2);
	temperature = half & 0x1FF;
	counter = (int)Math.round(((half >> 1) + 0.75 - t) * SLOPE);
	config |= DONE;
    }
}
