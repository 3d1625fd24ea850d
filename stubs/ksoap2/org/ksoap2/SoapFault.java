/*
 * Stand-in for ksoap2's SoapFault, written for this project because no registry reachable here
 * serves ksoap2: a SOAP fault reply whose message is the fault's faultstring.
 */
package org.ksoap2;

import java.io.IOException;

public class SoapFault extends IOException
{
	public SoapFault(String faultstring)
	{
		super(faultstring);
	}
}
