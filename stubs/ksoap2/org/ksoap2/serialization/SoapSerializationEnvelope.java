/*
 * Stand-in for ksoap2's SoapSerializationEnvelope, written for this project because no registry
 * reachable here serves ksoap2: holds the request object going out and the reply body coming back,
 * a SoapObject or a SoapFault. Only SOAP 1.1 is written, whatever version is given.
 */
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;

public class SoapSerializationEnvelope extends SoapEnvelope
{
	public Object bodyIn;
	public SoapObject bodyOut;

	public SoapSerializationEnvelope(int version)
	{
	}

	public void setOutputSoapObject(SoapObject soapObject)
	{
		bodyOut = soapObject;
	}
}
