/*
 * Stand-in for ksoap2's KvmSerializable, written for this project because no registry reachable
 * here serves ksoap2: an object that is written to the wire one indexed property at a time.
 */
package org.ksoap2.serialization;

import java.util.Hashtable;

public interface KvmSerializable
{
	Object getProperty(int index);

	int getPropertyCount();

	void getPropertyInfo(int index, Hashtable properties, PropertyInfo info);

	void setProperty(int index, Object value);
}
