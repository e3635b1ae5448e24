/*
 * Stand-in for the chips wired to port 0 of a USB-IO board: part of the
 * stand-in board, no part of the product.
 */
package standin;

/**
 * A serial chip on port 0: a chip select, a clock and a data line.
 */
interface Chip {

    /** The chip select goes active (true) or inactive (false). */
    void select(boolean on);

    /** One clock pulse while selected; bit is the level of the data line. */
    void clock(boolean bit);

    /** Whether the chip pulls the data line low. */
    boolean drivesLow();
}
