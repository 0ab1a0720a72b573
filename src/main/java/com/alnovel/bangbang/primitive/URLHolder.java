/*
 * Holds one string that Gson reads from and writes to the "url" key of a JSON object.
 */
package com.alnovel.bangbang.primitive;

import com.google.gson.annotations.SerializedName;

public class URLHolder {
	
	//--------------------------------------------------------------------------
	// INSTANCE PART
	//--------------------------------------------------------------------------
			
	// Instance
	
	@SerializedName("url")
	public String url;
	
}
