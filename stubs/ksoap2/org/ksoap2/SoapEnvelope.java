/*
 * Stand-in for ksoap2's SoapEnvelope, written for this project because no registry reachable here
 * serves ksoap2: only the SOAP version constant that WebBridge names.
 */
package org.ksoap2;

public class SoapEnvelope
{
	public static final int VER11 = 110;
}
