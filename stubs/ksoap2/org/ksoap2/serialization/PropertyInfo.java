/*
 * Stand-in for ksoap2's PropertyInfo, written for this project because no registry reachable here
 * serves ksoap2: the name and type that a KvmSerializable gives one of its properties.
 */
package org.ksoap2.serialization;

public class PropertyInfo
{
	public static final Class STRING_CLASS = String.class;

	public Object type;
	public String name;
}
