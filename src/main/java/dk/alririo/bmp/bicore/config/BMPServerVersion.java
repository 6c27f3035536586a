/*
 * Server versions, each carrying a numeric value such as 2.36, read through getValue.
 */
package dk.alririo.bmp.bicore.config;

public enum BMPServerVersion {
	BMP_SERVER_V_1_5(1.5),
	BMP_SERVER_V_2_0(2.0),
	BMP_SERVER_V_2_3_6(2.36);
	
	private final double versionNo;
	
	BMPServerVersion(double _versionNo) {
		versionNo = _versionNo;
	}
	
	public double getValue() { return versionNo; }
}
