/*
 * Runs Banner.main with the standin.boards property set to 2 and System.out captured, then checks
 * both printed lines exactly.
 */
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/**
 * Banner on the stand-in boards.
 */
public class BannerTest {

    @Test
    public void countsTheBoards() {
	PrintStream out = System.out;
	ByteArrayOutputStream b = new ByteArrayOutputStream();
	System.setProperty("standin.boards", "2");
	System.setOut(new PrintStream(b, true));
	try {
	    // The finally block restores System.out and clears the property even if main throws, so
	    // later tests see one board.
	    Banner.main(new String[0]);
	} finally {
	    System.setOut(out);
	    System.clearProperty("standin.boards");
	}
	assertEquals("USBIO Support Program\n2 USBIO devices are found.\n", b.toString());
    }
}
