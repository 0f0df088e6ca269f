package com.ixleza.imaging.webcontrols;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.servlet.ServletContextHandler;

/**
 * Hosts the {@link WebDocumentRequestHandler} in an embedded Jetty server at /viewer.
 *
 * Usage: WebViewerServer documentFolder [port]; the port may also be given as the
 * system property viewer.port (default 8080).
 */
public final class WebViewerServer
{
    private WebViewerServer()
    {
    }

    /**
     * Starts a server that serves the documents under the given folder on the given port (0: a free one).
     */
    public static Server start(String documentFolder, int port) throws Exception
    {
        ServletContextHandler context = new ServletContextHandler();
        context.setContextPath("/");
        context.setResourceBase(documentFolder);
        context.addServlet(WebDocumentRequestHandler.class, "/viewer");

        Server server = new Server(port);
        server.setHandler(context);
        server.start();
        return server;
    }

    public static void main(String[] args) throws Exception
    {
        if (args.length < 1)
        {
            System.err.println("usage: WebViewerServer documentFolder [port]");
            System.exit(2);
        }
        int port = args.length > 1 ? Integer.parseInt(args[1]) : Integer.getInteger("viewer.port", 8080);
        Server server = start(args[0], port);
        System.out.println("viewer at " + server.getURI().resolve("viewer"));
        server.join();
    }
}
