/*
 * Holds six byte arrays, allocated in the constructor with the lengths their names give: 31, 17,
 * 211, 37, 33 and 91 bytes.
 */
package slam.ajni;

public final class ReaderBuffers {
	
	public byte[] buffer31;
	
	public byte[] buffer17;
	
	public byte[] buffer211;
	
	public byte[] buffer37;
	
	public byte[] buffer33;
	
	public byte[] buffer91;
	
	public ReaderBuffers(){
		buffer31 = new byte[31];
		buffer17 = new byte[17];
		buffer211 = new byte[211];
		buffer37 = new byte[37];
		buffer33 = new byte[33];
		buffer91= new byte[91];
	}
	
}
