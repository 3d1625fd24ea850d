/*
 * Exposes a subclass's public fields to ksoap2 serialization by index, reading and writing them
 * through reflection so request objects need no hand-written property code. Every method calls
 * getFields() again and treats the index as a position in that array, so the count, info, get and
 * set calls must all see the same field order.
 */
package com.ats.lib;

import java.lang.reflect.Field;
import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

public class OutboundObject implements KvmSerializable
{

	@Override
	public Object getProperty(int index) {

		Field[] fields = this.getClass().getFields();
		if(fields != null && index<fields.length) {
			
			Field field = fields[index];
			try {

				return field.get(this);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		return null;
	}

	@Override
	public int getPropertyCount() {
		Field[] fields = this.getClass().getFields();
		return (fields != null) ? fields.length : 0;
	}

	@Override
	public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info) {

		Field[] fields = this.getClass().getFields();
		if(fields != null && index<fields.length) {
			
			Field field = fields[index];
			// Every property is declared to ksoap2 as a string, whatever the field's Java type.
			info.type = PropertyInfo.STRING_CLASS;
			info.name = field.getName();
		}
	}

	@Override
	public void setProperty(int index, Object value) {
		
		Field[] fields = this.getClass().getFields();
		if(fields != null && index<fields.length) {
			
			Field field = fields[index];
			// A null value is ignored, so the field keeps its current value.
			if(value != null) {
				try {

					field.set(this, value);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

	}

}
