/*
 * Carries one uploaded file's name, content type and bytes, all set once in the constructor and
 * then only read.
 */
package com.zenbetro.web.utils;

public class UploadedFile
{
	private String fileName;

	private String contentType;

	private byte[] content;

	public UploadedFile(String fileName, String contentType, byte[] content)
	{
		this.fileName = fileName;
		this.contentType = contentType;
		this.content = content;
	}

	public String getFileName()
	{
		return fileName;
	}

	public String getContentType()
	{
		return contentType;
	}

	public byte[] getContent()
	{
		return content;
	}
}
