/*
 * Stand-in for the USB-IO boards: no board exists on the machines that build
 * this project, so this MachDep backend (MachDep.package.2) plays them, with
 * the DS1620 and the 93C46/93C66/93C86 wired to port 0 (see Board).
 * It is no part of the product.
 */
package standin;

import java.util.Vector;

import xyzzy.hardware.MachDep;

/**
 * Stand-in backend: presents <TT>standin.boards</TT> boards (a system property,
 * default 1). Each board keeps its state for the whole run.
 */
public class UsbIo extends xyzzy.hardware.UsbIo implements MachDep {

    private static final Vector boards = new Vector();

    /**
     * The device handles: the numbers of the boards.
     */
    protected Object[] findDevices() {
	Object[] ds = new Object[Integer.getInteger("standin.boards", 1).intValue()];
	for (int i = 0; i < ds.length; i++) {
	    ds[i] = new Integer(i);
	}
	return ds;
    }

    /**
     * Opens a board: its number serves as descriptor.
     */
    protected int openDevice(Object did) {
	int i = ((Integer)did).intValue();
	synchronized (boards) {
	    while (boards.size() <= i) {
		boards.addElement(new Board());
	    }
	}
	return i;
    }

    protected void closeDevice(int fd) {
    }

    protected boolean sendToDevice(int fd, byte[] req) {
	((Board)boards.elementAt(fd)).send(req);
	return true;
    }

    protected boolean receiveFromDevice(int fd, byte[] msg) {
	((Board)boards.elementAt(fd)).receive(msg);
	return true;
    }

    public UsbIo() {
    }
}
