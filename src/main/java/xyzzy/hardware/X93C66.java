package xyzzy.hardware;

/**
 * A X93C66 Microwire-type nonvolatile memory device.<BR>
 * 
 */
public class X93C66 extends MWMemory {
    public X93C66(SpiDevice spi) {
	// Eight address bits give 256 words of 16 bits.
	super(spi, 8 /* A[7:0] */);
    }
}
