/*
 * Turns ksoap2 responses into plain Java objects. The envelope body is first checked for a SOAP
 * fault, then a SoapObject's named properties are copied by reflection into the public fields of a
 * newly constructed instance, either singly or for each child of an array-like response.
 */
package com.ats.lib;

import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;

import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;

public class SoapHelper
{
	public static SoapObject getSoapObjectFromEnvelope(SoapSerializationEnvelope envelope) throws Exception
	{
		
		if(envelope.bodyIn instanceof SoapFault)
		{
			SoapFault fault = ((SoapFault)envelope.bodyIn);
			String msg = fault.getMessage();
			Exception faultException = null;
			
		    try  {

				if (msg!=null)
				{
					// The text before the first colon is taken as a class name. For example,
					// "java.lang.IllegalStateException:No loads" builds that exception with the
					// message "No loads" through its String constructor.
					int idx = msg.indexOf(":");
					if (idx!=-1) {
						Constructor<?> con = Class.forName(msg.substring(0, idx)).getConstructor(new Class[]{String.class});
						faultException = (Exception) con.newInstance(new Object[]{msg.substring(idx + 1)});
						throw faultException;
					}
				}

	        } catch (Throwable t) { 
	        
				// The rebuilt exception passes through unchanged. Any other failure, such as an
				// unknown class or a missing String constructor, falls back to a plain Exception
				// carrying the raw message.
				if (t == faultException) throw faultException;
				if (msg == null) msg = "Unknown Error occurred.";
				throw new Exception(msg);
	        }
		}
		
		// A body that is not a fault is cast to SoapObject, and any other body type fails here
		// with a ClassCastException.
		return (SoapObject)envelope.bodyIn;
	}

	
    public static Object getObjectFromSoap(Class cl, SoapObject soapObject) throws IllegalAccessException, InstantiationException {
    	
	    Object result = null;
	    if(cl == null)
	    	return null;
	    
	    // The class needs an accessible no-argument constructor. The instance is returned even
	    // when soapObject is null, with every field left at its default.
	    result = cl.newInstance();

	    if(soapObject != null) {

	        Field[] fields = cl.getFields();        
	        if(fields != null)
	            for(int i = 0; i < fields.length; i++)
	            {
	                Field field = fields[i];
	                // Only primitive-valued properties are copied; nested objects are skipped and
	                // their fields keep their defaults.
	                if(soapObject.getProperty(field.getName()) instanceof SoapPrimitive) {

	                    SoapPrimitive obj = (SoapPrimitive) soapObject.getProperty(field.getName());

	                    // int and double fields are parsed from the text, so "42" becomes 42.
	                    // Every other field receives the string itself, so those fields must be
	                    // able to hold a String.
	                    if(field.getType() == int.class) {

	                        int intVal = 0;
	                        if(obj != null)
	                            intVal = Integer.parseInt(obj.toString());

	                        field.setInt(result, intVal);
	                    }
	                    else if(field.getType() == double.class) {

	                        double doubleVal = 0;
	                        if(obj != null)
	                            doubleVal = Double.parseDouble(obj.toString());

	                        field.setDouble(result, doubleVal);
	                    }
	                    else if(obj != null) {

	                        field.set(result, obj.toString());
	                    }
	                }
	            }
	    }

	    return result;
	}
	
	
    public static Object[] getObjectsFromSoap(Class cl, SoapObject soapObject) throws IllegalAccessException, InstantiationException {
    	
    	Object [] result = null;
    	
	    if(soapObject == null)
	    	return null;
	    
	    // Each child property becomes one array element, and Array.newInstance gives an array
	    // typed as cl rather than as Object.
	    result = (Object[]) Array.newInstance(cl, soapObject.getPropertyCount());
	    
	    for(int i = 0; i<soapObject.getPropertyCount(); i++) {
	        // Each child must itself be a SoapObject, or this cast fails.
	        result[i] = (getObjectFromSoap(cl, (SoapObject) soapObject.getProperty(i)));
	    }
	    
	    return result;
	}

    
}
