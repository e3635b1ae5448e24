package xyzzy.hardware;

/**
 * A X93C86 Microwire-type nonvolatile memory device.<BR>
 * 
 */
public class X93C86 extends MWMemory {
    public X93C86(SpiDevice spi) {
	// Ten address bits give 1024 words of 16 bits.
	super(spi, 10 /* A[9:0] */);
    }
}
