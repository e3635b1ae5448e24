import xyzzy.hardware.Ds1620;
import xyzzy.hardware.MWMemory;
import xyzzy.hardware.UsbIo;
import xyzzy.hardware.UsbIoSpiDevice;
import xyzzy.hardware.X93C46;

/**
 * An example of the SPI chips on port 0 of the first USBIO board:
 * clock on bit 0, data on bit 1, a DS1620 selected by bit 2 and a 93C46 by bit 3.
 * 
 * Reads the temperature, writes the hex words given on the command line
 * to the 93C46 from address 0, and prints the words read back.
 */
class SpiExample {
    public static void main(String[] av) {
	try {
	    UsbIo.Device d = UsbIo.getDevice();
	    if (d == null) {
		System.out.println("No USBIO device is found.");
		return;
	    }
	    Ds1620 t = new Ds1620(new UsbIoSpiDevice(d, 0, 1, 2));
	    t.setOneShot(true);
	    t.setConfig(t.CPU);
	    t.setOneShot(false);
	    System.out.println("Temperature: " + t.getTemperature());
	    t.setOneShot(true);
	    t.setConfig(t.CPU | t.OS);
	    System.out.println("High resolution temperature: " + t.getHiResTemperature());
	    MWMemory m = new X93C46(new UsbIoSpiDevice(d, 0, 1, 3));
	    m.setWriteEnabled(true);
	    for (int i = 0; i < av.length; i++) {
		m.write(i, Integer.parseInt(av[i], 16));
	    }
	    m.setWriteEnabled(false);
	    for (int i = 0; i < av.length; i++) {
		System.out.println(Integer.toHexString(m.read(i)));
	    }
	    m.close();
	} catch (Throwable e) {
	    e.printStackTrace();
	}
    }
}
