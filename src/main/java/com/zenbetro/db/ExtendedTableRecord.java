/*
 * Holds one record's numeric ID and its name, each read and written through plain getters and
 * setters.
 */
package com.zenbetro.db;

public class ExtendedTableRecord
{
	private long ID;

	private String name;

	public long getID()
	{
		return ID;
	}

	public void setID(long ID)
	{
		this.ID = ID;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}
}
