/*
 * Returns true only when both strings are exactly equal, otherwise false.
 */
package LormeTix;

public class IMEI {
	boolean result=false;
	public boolean CheckIMEI(String DIMEI,String PIMEI) {
		if(!DIMEI.equals(PIMEI))
			return result;
		return true;
	}

}
