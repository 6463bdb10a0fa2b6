/*
 * Gson-mapped holder for one integer status, read from and written to the JSON key write_status.
 */
package com.dravilia.data.model;

import com.google.gson.annotations.SerializedName;

public class EncryptedDravilia {
	@SerializedName("write_status")
	private int writeStatus;
	
	public EncryptedDravilia() {
	}
	
	public int getWriteStatus() {
	    return this.writeStatus;
	}

	public void setWriteStatus(int writeStatus) {
		this.writeStatus = writeStatus;
	}
}
