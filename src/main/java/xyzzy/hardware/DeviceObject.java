package xyzzy.hardware;

/**
 * This class represents a general I/O link device object such as USB devices.
 */
public abstract class DeviceObject {

    /** Device object mutual exclution lock. */
    protected final Object lock;

    /**
     * Returns the lock object of the device object.
     * @return the device object mutual exclution lock object.
     */
    public final Object getLockObject() {
	return lock;
    }

    /**
     * Closes the device if not yet closed, and free all resources allocated 
     * to the device object. 
     * This method is always succeeded.
     */
    public abstract void close();

    protected DeviceObject() {
	// By default the object locks on itself; a target that shares a device passes that device's
	// lock to the other constructor.
	lock = this;
    }

    protected DeviceObject(Object lock) {
	this.lock = lock;
    }
}
