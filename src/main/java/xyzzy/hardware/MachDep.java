package xyzzy.hardware;

/**
 * Machine-Dependent interface marker.<BR>
 * The classes which implements MachDep interface are machine-dependend, and the package names are 
 * denoted in <TT>MachDep.properties</TT>.  
 */
public interface MachDep {
}
