/*
 * Tests the controller against real requests through an in-memory Jetty connector. Each test
 * stores a job, sends raw HTTP text, and compares the body the servlet writes back. The servlet
 * builds a fresh controller per request and binds it to the request and to any existing session,
 * never creating one. It then wraps the controller in AbstractController and prints the job's
 * result. job is static, so each send runs whichever job was set last.
 */
package com.zenbetro.web;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.IOException;
import java.io.StringWriter;
import java.nio.file.Files;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.jetty.server.LocalConnector;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class WebApplicationControllerTest
{
	interface Job
	{
		String run(WebApplicationController controller) throws Exception;
	}

	static Server server = new Server();

	static LocalConnector connector = new LocalConnector(server);

	static Job job;

	/**
	 * Keeps the controller from one request so a later request can check that setRq clears its
	 * cached parts.
	 */
	static WebApplicationController held;

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@BeforeClass
	public static void start() throws Exception
	{
		ServletContextHandler context = new ServletContextHandler(ServletContextHandler.SESSIONS);
		context.setContextPath("/app");
		context.addServlet(new ServletHolder(new HttpServlet()
		{
			protected void service(HttpServletRequest request, HttpServletResponse response) throws IOException
			{
				WebApplicationController controller = new WebApplicationController();
				controller.setRq(request);
				// getSession(false) leaves the session null when the client sent none, which the
				// session test relies on.
				controller.setSession(request.getSession(false));
				try
				{
					response.getWriter().print(job.run(new AbstractController(controller).getWebController()));
				}
				catch (Exception e)
				{
					// Wraps the job's checked exception so it fits the service signature.
					throw new IOException(e);
				}
			}
		}), "/*");
		server.addConnector(connector);
		server.setHandler(context);
		server.start();
	}

	@AfterClass
	public static void stop() throws Exception
	{
		server.stop();
	}

	static String send(String head, String body) throws Exception
	{
		// Content-Length counts characters, which matches the byte count only because every body
		// here is ASCII.
		head += "Host: localhost:8080\r\nContent-Length: " + body.length() + "\r\n\r\n";
		String response = connector.getResponse(head + body);
		// Drops the status line and headers and keeps only the body after the first blank line.
		return response.substring(response.indexOf("\r\n\r\n") + 4);
	}

	@Test
	public void readsRequestParameters() throws Exception
	{
		// Covers each fallback rule in turn: a missing key, a rejected blank, a kept blank,
		// escaping, CRLF to <br>, the text "null", a bad int, yes as true, repeated values, a
		// table cell, a multipart read on a GET, query rebuilding and the base path.
		job = c -> c.initRP("none", "def") + "|" + c.initRP("blank", "def", false) + "|" + c.initRP("blank") + "|"
				+ c.initRP("tag", true, true) + "|" + c.initRP("text", null, true, true) + "|"
				+ c.initRP("nul", "def", true, false, true) + "|" + c.initRIP("n", 7) + "|" + c.initRBP("on", false)
				+ "|" + String.join(",", c.initRPS("v", false, false)) + "|" + c.initRIPS("v", -1)[2] + "|"
				+ c.initTableValue("price", 2, 0) + "|" + c.initPP("n", "def") + "|"
				+ c.getURLFromRP(new String[] { "name", "v", "none" }) + "|" + c.getWebApplicationPath();
		// + decodes to a space and %0D%0A to CRLF, so blank is one space and text spans two lines.
		String query = "name=Ann+Lee&blank=+&tag=%3Cb%3E&text=a%0D%0Ab&nul=null&n=x1&on=YES&v=1&v=&v=%3C&price_2_0=9";
		// Index 2 of the int array is -1 because < does not parse; initPP gives def because a GET
		// has no parts.
		assertEquals("def|def| |&lt;b&gt;|a<br>b|def|7|true|1,&lt;|-1|9|def|name=Ann+Lee&v=1&v=&v=%3C"
				+ "|http://localhost:8080/app/", send("GET /app/page?" + query + " HTTP/1.0\r\n", ""));
	}

	@Test
	public void readsSessionValuesAndCookies() throws Exception
	{
		job = c -> {
			StringWriter wr = new StringWriter();
			return c.checkSession(wr, c.getRq(), c.getSession()) + " " + wr;
		};
		// No session cookie was sent, so the controller's session is null and the check fails.
		assertEquals("false Your session has expired, please log in again.\n", send("GET /app/ HTTP/1.0\r\n", ""));
		job = c -> {
			// getSession(true) creates the session here; its ID comes back as the body and is sent
			// as JSESSIONID on the next request.
			c.getRq().getSession(true).setAttribute("count", 5);
			c.getRq().getSession().setAttribute("name", "<Ann>");
			return c.getRq().getSession().getId();
		};
		String id = send("GET /app/ HTTP/1.0\r\n", "");
		// count was stored as an Integer and reads back as 5 through toString; the name attribute
		// comes back escaped.
		job = c -> c.checkSession(new StringWriter(), c.getSession(), c.getRq()) + "|" + c.initSIP("count", 0) + "|"
				+ c.initSP("name", true, true) + "|" + c.initSP("none", "def") + "|" + c.initCookie("lang") + "|"
				+ c.initCookie("none", "def");
		assertEquals("true|5|&lt;Ann&gt;|def|en|def", send("GET /app/ HTTP/1.0\r\nCookie: JSESSIONID=" + id
				+ "; lang=en\r\n", ""));
	}

	@Test
	public void readsMultipartFieldsAndFiles() throws Exception
	{
		String dir = folder.getRoot().getPath();
		// Remembers this controller in held for the second request below.
		job = c -> (held = c).initPP("note", null, true) + "|" + c.initPP("note", true, true) + "|" + c.initPIP("n", 0) + "|"
				+ c.uploadFileToServer("doc", null, dir) + "|" + c.uploadFileToServer("empty", "x", dir) + "|"
				+ c.uploadFileToServer("none", "x", dir);
		String part = "--XB\r\nContent-Disposition: form-data; name=";
		// note has spaces at both ends around a CRLF, doc carries a Windows path as its file name,
		// and empty has an empty file name.
		String body = part + "\"note\"\r\n\r\n Ann\r\nLee \r\n" + part + "\"n\"\r\n\r\n42\r\n" + part
				+ "\"doc\"; filename=\"C:\\dir\\up.txt\"\r\nContent-Type: text/plain\r\n\r\nhello\r\n" + part
				+ "\"empty\"; filename=\"\"\r\n\r\n\r\n--XB--\r\n";
		// The brConversion form keeps the spaces and turns the CRLF into <br>, while the trim form
		// strips the ends but keeps the CRLF. doc is saved as up.txt, the part with an empty file
		// name gives null, and a missing part gives null.
		assertEquals(" Ann<br>Lee |Ann\r\nLee|42|up.txt|null|null", send("POST /app/ HTTP/1.0\r\n"
				+ "Content-Type: multipart/form-data; boundary=XB\r\n", body));
		assertEquals("hello", new String(Files.readAllBytes(new File(dir, "up.txt").toPath())));
		job = c -> {
			// Rebinding the held controller to a GET clears its parsed parts, so the earlier note
			// and doc are no longer found.
			held.setRq(c.getRq());
			return held.initPP("note", "def") + "|" + held.uploadFileToServer("doc", null, dir);
		};
		assertEquals("def|null", send("GET /app/ HTTP/1.0\r\n", ""));
	}

	@Test
	public void showsTableRecordAsOption()
	{
		// With a null argument, the option value and label come from the record's own ID and name.
		WebTableRecord record = new WebTableRecord();
		record.setID(12);
		record.setName("Ann");
		assertEquals("12", record.getOptionValue(null));
		assertEquals("Ann", record.getOptionLabel(null));
	}
}
