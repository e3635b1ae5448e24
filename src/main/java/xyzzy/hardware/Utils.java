package xyzzy.hardware;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Utility methods of hardware classes.
 */
public class Utils {

    /**
     * Returns content of a classloader resource named with String <VAR>id</VAR> as a Properties.
     */
    public static Properties getResourceAsProperties(Class cls, String id)
        throws IOException {
        Properties ret = new Properties();
        InputStream stream = cls.getResourceAsStream(id);
        // A missing resource is not an error; an empty Properties is returned.
        if (stream != null) {
            try {
                ret.load(stream);
            } finally {
                // The stream is closed even if loading fails.
                stream.close();
            }
        }
        return ret;
    }
}
