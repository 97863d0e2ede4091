package com.zenbetro.web;

public class AbstractController
{
	WebApplicationController webController;

	public AbstractController()
	{
	}

	public AbstractController(WebApplicationController mf)
	{
		setWebController(mf);
	}

	public WebApplicationController getWebController()
	{
		return webController;
	}

	public void setWebController(WebApplicationController manFactory)
	{
		this.webController = manFactory;
	}
}
