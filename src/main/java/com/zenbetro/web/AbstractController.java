/*
 * Base class that holds one WebApplicationController for subclasses to reach through the getter.
 * The no-argument constructor leaves that reference null until it is set.
 */
package com.zenbetro.web;

public class AbstractController
{
	WebApplicationController webController;

	public AbstractController()
	{
	}

	public AbstractController(WebApplicationController webController)
	{
		setWebController(webController);
	}

	public WebApplicationController getWebController()
	{
		return webController;
	}

	public void setWebController(WebApplicationController webController)
	{
		this.webController = webController;
	}
}
