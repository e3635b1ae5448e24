/*
 * Stand-in for one USB-IO board and its port 0 wiring: part of the stand-in
 * board, no part of the product.
 */
package standin;

/**
 * A USB-IO board. Port 0: bit 0 clock, bit 1 data (open drain: it reads low
 * while a selected chip drives 0), chip selects active low: bit 2 DS1620,
 * bit 3 93C46, bit 4 93C66, bit 5 93C86. Every port bit is high at power-up.
 */
class Board {

    private int port0 = 0xFF;
    private int port1 = 0xFF;
    private final byte[] report = new byte[9];
    private final Chip[] chips = {
	new Ds1620Chip(), new EepromChip(6), new EepromChip(8), new EepromChip(10)
    };

    /**
     * Answers a request [0, command, value, serial, ...] with the report
     * [0, command, value, serial, 0...].
     */
    synchronized void send(byte[] req) {
	int cmnd = req[1] & 0xFF;
	int v = req[2] & 0xFF;
	switch (cmnd) {
	case UsbIo.WRITE0: write0(v); break;
	case UsbIo.WRITE1: port1 = v; break;
	case UsbIo.READ0: v = pins(); break;
	case UsbIo.READ1: v = port1; break;
	case UsbIo.WRITE0_P0: case UsbIo.WRITE0_P1: case UsbIo.WRITE0_P2: case UsbIo.WRITE0_P3:
	    write0(v);
	    pulse(cmnd - UsbIo.WRITE0_P0);
	    break;
	case UsbIo.READ0_P0: case UsbIo.READ0_P1: case UsbIo.READ0_P2: case UsbIo.READ0_P3:
	    v = pins();
	    pulse(cmnd - UsbIo.READ0_P0);
	    break;
	}
	report[1] = (byte)cmnd;
	report[2] = (byte)v;
	report[3] = req[3];
    }

    /**
     * Copies the last report: a HID board repeats it on every read.
     */
    synchronized void receive(byte[] msg) {
	System.arraycopy(report, 0, msg, 0, report.length);
    }

    private boolean selected(int port, int chip) {
	return (port & (4 << chip)) == 0;
    }

    private void write0(int v) {
	for (int i = 0; i < chips.length; i++) {
	    if (selected(v, i) != selected(port0, i)) {
		chips[i].select(selected(v, i));
	    }
	}
	port0 = v;
    }

    private int pins() {
	int p = port0;
	for (int i = 0; i < chips.length; i++) {
	    if (selected(port0, i) && chips[i].drivesLow()) {
		p &= ~2;
	    }
	}
	return p;
    }

    // only bit 0 is wired to the clock of the chips
    private void pulse(int bit) {
	boolean data = (pins() & 2) != 0;
	for (int i = 0; bit == 0 && i < chips.length; i++) {
	    if (selected(port0, i)) {
		chips[i].clock(data);
	    }
	}
    }
}
