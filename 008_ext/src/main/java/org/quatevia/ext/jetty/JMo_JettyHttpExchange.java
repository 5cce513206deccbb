/*
 * Wraps one HTTP request for script code and collects the response that code builds. Script
 * methods read request details, parse query parameters, and set the HTML body and status code. The
 * Jetty handler reads these back with getHtmlResponse and getResponseStatus after the event has
 * run. Defaults are an empty body and status 200, and the content type is set to UTF-8 HTML as the
 * object is created.
 */
package org.quatevia.ext.jetty;

import de.mn77.base.data.struct.SimpleList;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.jetty.server.Request;
import org.quatevia.object.A_ObjectSimple;
import org.quatevia.object.I_Object;
import org.quatevia.object.atom.A_IntNumber;
import org.quatevia.object.atom.Int;
import org.quatevia.object.atom.Str;
import org.quatevia.object.struct.JMo_Map;
import org.quatevia.runtime.CallRuntime;
import org.quatevia.util.Lib_Convert;
import org.quatevia.util.Lib_Error;

public class JMo_JettyHttpExchange extends A_ObjectSimple {

  private final String                    target;
  private final HttpServletRequest        request;
  /**
   * The response body, written out by the handler after the request event.
   */
  private String responseHtml								 = "";
  private int				 responseStatus					 = 200;


  /**
   * Only the content type is set on the response here; baseRequest is not used.
   */
  public JMo_JettyHttpExchange(final String target, final Request baseRequest, final HttpServletRequest request, final HttpServletResponse response) {
    this.target	= target;
    this.request	= request;
    response.setContentType("text/html; charset=utf-8");
  }


  public String getHtmlResponse() { return this.responseHtml; }

  public int getResponseStatus() { return this.responseStatus; }


  @Override
  protected I_Object call3(final CallRuntime cr, final String method) {
    switch (method) {
      case "requestPath":
        return this.mRequestPath(cr);
      case "requestArgs":
        return this.mRequestArgs(cr);

      case "protocol":
        cr.argsNone();
        // The plain getters below take no arguments and pass the servlet value through as a string
        // or integer.
        return new Str(this.request.getProtocol());
      case "remoteAddress":
        cr.argsNone();
        return new Str(this.request.getRemoteAddr());
      case "requestMethod":
        cr.argsNone();
        return new Str(this.request.getMethod());
      case "requestURI":
        cr.argsNone();
        return new Str(this.request.getRequestURI());

      case "localAddress":
        cr.argsNone();
        return new Str(this.request.getLocalAddr());
      case "localPort":
        cr.argsNone();
        return new Int(this.request.getLocalPort());

      // Both names are aliases, and they return the exchange itself so calls can be chained.
      case "setHtml":
      case "setResponseHtml":
        this.mSetResponseHtml(cr);
        return this;
      case "setCode":
      case "setResponseCode":
        this.mSetResponseCode(cr);
        return this;

      default:
        return null;
    }
  }


  /*
   * Public
   */



  private I_Object mRequestArgs(final CallRuntime cr) {
    cr.argsNone();
    // getRequestURI holds no query string, so it is added here.
    String uri	= this.request.getQueryString() == null ? this.request.getRequestURI() : this.request.getRequestURI() + '?' + this.request.getQueryString();
    // This is -1 only when there was no query string, which returns an empty map.
    final int idx    = uri.indexOf('?');
    if(idx == -1) return new JMo_Map();
    uri	= uri.substring(idx + 1);
    final SimpleList<I_Object> keys = new SimpleList<>();
    final SimpleList<I_Object> objs = new SimpleList<>();
    // Pairs are split on '&' and then on '=', without URL decoding. For "a=1&b&c=x=y" the keys are
    // a, b and c with values "1", "" and "x", because only the part after the first '=' and before
    // the next one is kept.
    for(final String param : uri.split("&")) {
      final String pair[]    = param.split("=");
      keys.add(new Str(pair[0]));
      final String obj = pair.length > 1	? pair[1]  :  "";
      objs.add(new Str(obj));
    }
    return new JMo_Map(keys, objs);
  }

  private I_Object mRequestPath(final CallRuntime cr) {
    cr.argsNone();
    // Returns the target path Jetty passed to the handler.
    return new Str(this.target);
  }

  private void mSetResponseCode(final CallRuntime cr) {
    final I_Object arg	= cr.args(this, new Class[]{ A_IntNumber.class })[0];
    final int status	= Lib_Convert.getIntValue(cr, arg);
    // The code is accepted only after the range check against 100 and 999, otherwise the stored
    // status stays unchanged.
    Lib_Error.ifNotBetween(cr, 100, 999, status, "HTTP Response code");
    this.responseStatus	= status;
  }

  private void mSetResponseHtml(final CallRuntime cr) {
    final Str arg	= (Str)cr.args(this, Str.class)[0];
    this.responseHtml	= arg.getValue();
  }

}
