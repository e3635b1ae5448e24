package xyzzy.hardware;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

/**
 * Machine dependent interface class manager.
 * Package names of MachDep classes are resolved based in a resource bundle
 * "MachDep.properties". Fully qualified class names of requied MachDep 
 * classes are constructed and loaded dynamically.
 */
public final class MachDepManager {

    // Java resource file for specifying where is the system-dependent
    // modules. Note that the order of the following lines are significant.
    private static final String PROPERTY_FILE =		"MachDep.properties";
    /**
     * Keys have the form MachDep.package.<n>, where n is a priority of at most
     * MAX_MACHDEP_PRIORITY. Lower numbers are tried first.
     */
    private static final String PROPERTY_PREFIX =	"MachDep.package.";
    private static final int PROPERTY_PREFIX_LENGTH = PROPERTY_PREFIX.length();
    private static final int MAX_MACHDEP_PRIORITY = 10;
    private static final String packages[];
    static {
	// This runs once at class initialization. Any error here fails the class load. A missing
	// resource gives no packages, so getMachDep always throws.
	Properties p;
	try {
	    p = Utils.getResourceAsProperties(MachDepManager.class, PROPERTY_FILE);
	} catch (IOException e) {
	    throw new RuntimeException(e.toString());
	}
	Vector v = new Vector();
	Enumeration e = p.propertyNames();
	while (e.hasMoreElements()) {
	    String n = (String)e.nextElement();
	    if (n.startsWith(PROPERTY_PREFIX)) {
		n = n.substring(PROPERTY_PREFIX_LENGTH);
		int i;
		try {
		    i = Integer.parseInt(n);
		} catch (NumberFormatException ee) {
		    throw new RuntimeException(ee.toString() + " (" + PROPERTY_PREFIX + n + ")");
		}
		if (i > MAX_MACHDEP_PRIORITY) {
		    throw new RuntimeException("too large priority: " + PROPERTY_PREFIX + n);
		}
		// Grows the vector so index i exists; priorities with no key stay null.
		if (v.size() < i + 1) {
		    v.setSize(i + 1);
		}
		// Keys that parse to the same number, such as 1 and 01, overwrite each other.
		v.setElementAt(p.getProperty(PROPERTY_PREFIX + n), i);
	    }
	}
	// Moves the non-null entries to the front in priority order and ensures each ends with a dot,
	// e.g. a.b becomes a.b.
	int i = 0;
	for (int j = 0; j < v.size(); j++) {
	    String pkg = (String)v.elementAt(j);
	    if (pkg != null) {
		if (!pkg.endsWith(".")) {
		    pkg += ".";
		}
		v.setElementAt(pkg, i++);
	    }
	}
	v.setSize(i);
	packages = new String[i];
	v.copyInto(packages);
    }

    /**
     * Loads and returns a MachDep object.
     * 
     * @param type a given class to find an implementation of.
     * @return the implementation of MachDep of the class.
     * @exception NoClassDefFoundError if failed to find the class.
     */
    public static Object getMachDep(Class type) {
        String name = type.getName();
        int idx = name.lastIndexOf('.');
        // Extract the base class name.
        // e.g. xyzzy.hardware.UsbIo --> UsbIo
        String baseName = idx < 0 ? name : name.substring(idx + 1);
        // Packages are tried in priority order. Any failure (class not found, wrong type,
        // constructor error) just moves on to the next package.
        for (int i = 0; i < packages.length; i++) {
            try {
                Class.forName(name); // initialized first, as its initializer may ask for its MachDep
                Class c = Class.forName(packages[i] + baseName);
		// The candidate must be marked MachDep and also extend the requested type, or it is
		// skipped.
		if (MachDep.class.isAssignableFrom(c) &&
		    type.isAssignableFrom(c)) {
		    return c.newInstance();
		}
            } catch (Throwable e) {}
        }
        throw new NoClassDefFoundError("MachDep: " + baseName);
    }
}
