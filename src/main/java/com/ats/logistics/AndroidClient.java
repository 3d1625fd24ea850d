/*
 * Holds one client identity for the whole process: a random UUID created on first request and
 * serialized through OutboundObject as its only public field, id.
 */
package com.ats.logistics;

import com.ats.lib.OutboundObject;

import java.util.UUID;

public class AndroidClient extends OutboundObject
{
	private static AndroidClient client = null;
	
	public String id;
	
	private AndroidClient()
	{
		this.id = UUID.randomUUID().toString();
	}
	
	public static AndroidClient getSingletonInstance()
	{
		if(AndroidClient.client == null)
			AndroidClient.client = new AndroidClient();
		
		return AndroidClient.client;
	}
	

}
