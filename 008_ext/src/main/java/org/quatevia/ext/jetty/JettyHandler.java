/*
 * Jetty handler that turns each incoming request into an exchange object and fires "@request" on
 * the server object, so script code can fill in the response. It then writes the status and HTML
 * body back and marks the request as handled.
 */
package org.quatevia.ext.jetty;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.jetty.server.Request;
import org.eclipse.jetty.server.handler.AbstractHandler;
import org.quatevia.error.ExtError;
import org.quatevia.runtime.CallRuntime;

public class JettyHandler extends AbstractHandler {

  private final CallRuntime      cr;
  private final JMo_JettyHttpServer server;


  public JettyHandler(final CallRuntime cr, final JMo_JettyHttpServer httpServer) {
    this.cr	= cr;
    this.server	= httpServer;
  }


  @Override
  public void handle(final String target, final Request baseRequest, final HttpServletRequest request, final HttpServletResponse response) throws IOException, ServletException {
    final JMo_JettyHttpExchange exchange = new JMo_JettyHttpExchange(target, baseRequest, request, response);
    // The status and body are read only after eventRun returns, so what the event set by then is
    // what gets sent.
    this.server.eventRun(this.cr, "@request", exchange);
    try {
      response.setStatus(exchange.getResponseStatus());
      response.getWriter().print(exchange.getHtmlResponse());
      baseRequest.setHandled(true);
    }
    catch(final IOException e) {
      // A failure to write the response becomes an ExtError with the exception message.
      throw new ExtError(this.cr, "Response error", e.getMessage());
    }
  }

}
