/*
 * Runs a small Jetty server on the loopback address and answers each request through a fresh
 * controller bound to that request and its session. A GET request renders a plain-text list of
 * name and age rows. The rows come from the repeated name and age parameters, are sorted by the
 * column number in the sort parameter, and are filled in through the template classes. A POST
 * request saves the multipart field doc in the temporary directory and reports the stored name.
 */
package com.zenbetro.example;

import com.zenbetro.sort.ArrayComparator;
import com.zenbetro.templates.DocumentTemplate;
import com.zenbetro.templates.DocumentTemplateProcessor;
import com.zenbetro.templates.TemplatePart;
import com.zenbetro.web.AbstractController;
import com.zenbetro.web.WebApplicationController;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;

public class ExampleServer extends AbstractController
{
	public ExampleServer(WebApplicationController wac)
	{
		super(wac);
	}

	public String show()
	{
		WebApplicationController wac = getWebController();
		String[] names = wac.initRPS("name");
		int[] ages = wac.initRIPS("age", 0);
		List rows = new ArrayList();
		// Pairs names and ages by position, so extra values in the longer list are dropped, and a
		// missing name or age parameter gives no rows at all.
		for (int i = 0; names != null && ages != null && i < Math.min(names.length, ages.length); i++)
			rows.add(new Object[] { names[i], ages[i] });
		// sort holds the column index for ArrayComparator, with 0 (name) when it is missing or
		// does not parse.
		Collections.sort(rows, new ArrayComparator(wac.initRIP("sort", 0)));
		TemplatePart[] parts = new TemplatePart[rows.size()];
		for (int i = 0; i < parts.length; i++)
		{
			HashMap replacements = new HashMap();
			replacements.put("name", ((Object[]) rows.get(i))[0]);
			replacements.put("age", ((Object[]) rows.get(i))[1].toString());
			// Each lambda captures its own map, so every row renders with its own name and age.
			parts[i] = () -> replacements;
		}
		DocumentTemplate dt = new DocumentTemplate();
		dt.addReplacement("title", wac.initRP("title", "People"));
		dt.addSubTemplate("row", parts);
		// <title> takes the single replacement, and the block between <<row>> and <</row>> repeats
		// once per part.
		return DocumentTemplateProcessor.processTemplate("<title>\n<<row>><name>, <age>\n<</row>>", dt);
	}

	public String upload()
	{
		// Reports "saved null" when no doc file was sent or the write failed.
		return "saved " + getWebController().uploadFileToServer("doc", null, System.getProperty("java.io.tmpdir"));
	}

	public static void main(String[] args) throws Exception
	{
		// The port comes from the port system property, 8080 by default.
		Server server = new Server(new InetSocketAddress("127.0.0.1", Integer.getInteger("port", 8080)));
		ServletContextHandler context = new ServletContextHandler(ServletContextHandler.SESSIONS);
		context.addServlet(new ServletHolder(new HttpServlet()
		{
			protected void service(HttpServletRequest request, HttpServletResponse response) throws IOException
			{
				// A new controller per request keeps one request's parsed multipart parts out of
				// the next; getSession() creates a session when none exists.
				WebApplicationController wac = new WebApplicationController();
				wac.setRq(request);
				wac.setSession(request.getSession());
				ExampleServer page = new ExampleServer(wac);
				response.setContentType("text/plain; charset=UTF-8");
				response.getWriter().print(request.getMethod().equals("POST") ? page.upload() + "\n" : page.show());
			}
		}), "/*");
		server.setHandler(context);
		server.start();
		server.join();
	}
}
