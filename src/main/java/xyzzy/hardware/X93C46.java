package xyzzy.hardware;

/**
 * A X93C46 Microwire-type nonvolatile memory device.<BR>
 */
public class X93C46 extends MWMemory {
    public X93C46(SpiDevice spi) {
	// Six address bits give 64 words of 16 bits.
	super(spi, 6 /* A[5:0] */);
    }
}
