/*
 * Stand-in for ksoap2's SoapPrimitive, written for this project because no registry reachable here
 * serves ksoap2: a reply element that holds only text.
 */
package org.ksoap2.serialization;

public class SoapPrimitive
{
	private final String value;

	public SoapPrimitive(String value)
	{
		this.value = value;
	}

	@Override
	public String toString()
	{
		return value;
	}
}
