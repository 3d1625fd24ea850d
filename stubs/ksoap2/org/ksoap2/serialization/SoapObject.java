/*
 * Stand-in for ksoap2's SoapObject, written for this project because no registry reachable here
 * serves ksoap2: a named element with ordered, named properties. A request is built from one, and
 * a reply element with child elements is read back as one.
 */
package org.ksoap2.serialization;

import java.util.ArrayList;
import java.util.Hashtable;

public class SoapObject implements KvmSerializable
{
	private final String namespace;
	private final String name;
	private final ArrayList<String> names = new ArrayList<String>();
	private final ArrayList<Object> values = new ArrayList<Object>();

	public SoapObject(String namespace, String name)
	{
		this.namespace = namespace;
		this.name = name;
	}

	public String getNamespace()
	{
		return namespace;
	}

	public String getName()
	{
		return name;
	}

	public SoapObject addProperty(String name, Object value)
	{
		names.add(name);
		values.add(value);
		return this;
	}

	@Override
	public Object getProperty(int index)
	{
		return values.get(index);
	}

	/**
	 * The first property of that name, or null when there is none.
	 */
	public Object getProperty(String name)
	{
		int index = names.indexOf(name);
		return (index == -1) ? null : values.get(index);
	}

	@Override
	public int getPropertyCount()
	{
		return values.size();
	}

	@Override
	public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info)
	{
		info.name = names.get(index);
	}

	@Override
	public void setProperty(int index, Object value)
	{
		values.set(index, value);
	}
}
