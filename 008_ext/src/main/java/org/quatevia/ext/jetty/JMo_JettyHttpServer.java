/*
 * Runs an embedded Jetty HTTP server and fires each incoming request as a "@request" event to
 * script code. The port argument is buffered at construction, checked as an integer at init, and
 * read on "start". Start builds a server with one HTTP connector and a JettyHandler, starts it,
 * registers a fork with the app, and adds a shutdown hook. "stop" can set a stop timeout and then
 * stops the server on a separate thread. The server field is the shared running state, where null
 * means not running.
 */
package org.quatevia.ext.jetty;

import de.mn77.base.error.Err;
import de.mn77.base.thread.A_Thread;

import org.eclipse.jetty.server.ConnectionFactory;
import org.eclipse.jetty.server.HttpConnectionFactory;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.quatevia.error.ExtError;
import org.quatevia.model.ArgCallBuffer;
import org.quatevia.model.Call;
import org.quatevia.model.ObjectCallResult;
import org.quatevia.object.A_EventObject;
import org.quatevia.object.A_Object;
import org.quatevia.object.I_Object;
import org.quatevia.object.atom.A_IntNumber;
import org.quatevia.object.atom.Int;
import org.quatevia.runtime.CallRuntime;
import org.quatevia.util.Lib_Convert;

public class JMo_JettyHttpServer extends A_EventObject {

  private Server server           = null;
  private final ArgCallBuffer portCall;


  public JMo_JettyHttpServer(final Call arg) {
    // The port is the first constructor argument, and it is kept unevaluated until init.
    this.portCall	= new ArgCallBuffer(0, arg);
  }


  @Override
  public void init(final CallRuntime cr) {
    this.portCall.initExt(cr, this, new Class[]{ A_IntNumber.class });
  }

  @Override
  public boolean validateEvent(final CallRuntime cr, final String event) {
    // "@request" is the only event name accepted.
    return event.equals("@request");
  }

  @Override
  protected ObjectCallResult callEvent(final CallRuntime cr, final String event) {
    // Events are fired from JettyHandler through eventRun, not handled through this path.
    return null;
  }


  @Override
  protected ObjectCallResult callMethod(final CallRuntime cr, final String method) {
    switch (method) {
      case "start":
        return A_Object.stdResult(this.mStart(cr));
      case "stop":
        return A_Object.stdResult(this.mStop(cr));
      default:
        return null;
    }
  }


  private void iStop(final CallRuntime cr) {
    // Stopping runs on its own thread, so the caller does not wait for Jetty to finish.
    final A_Thread t = new A_Thread() {
      @Override public void task() {
        try {
          server.stop();
        }
        catch(final InterruptedException ie) {
          Err.show(ie);
        }
        catch(final Throwable e) {
          throw new ExtError(cr, "Server stop error", e.getMessage());
        }
        finally {
          // Runs even when stop fails, so the field always returns to the not-running state and
          // the app is asked to check for exit after the fork registered at start.
          server = null;
          cr.getApp().checkExit(true);
        }
      }
    };
    t.start();
  }

  /*
   * Public
   */

  private I_Object mStart(final CallRuntime cr) {
    cr.argsNone();
    final int port	= Lib_Convert.getIntValue(cr, this.portCall.get());

    // A second start while running only warns and leaves the running server untouched.
    if(this.server != null)
      cr.warning("Server start failure", "This server is already running");
    else
      try {
        this.server	= new Server();
        final ServerConnector connector = new ServerConnector(this.server, new ConnectionFactory[]{ new HttpConnectionFactory() });
        connector.setPort(port);
        this.server.addConnector(connector);
        // The handler keeps this runtime and this object, so every request fires "@request" here.
        this.server.setHandler(new JettyHandler(cr, this));
        // Nothing to do (or wait) after start. Requests are handled from another threads
        // Stop the server when the JVM terminates
        this.server.setStopAtShutdown(true);
        this.server.start();
        // The fork is registered only after start succeeded.
        cr.getApp().registerFork();
        cr.getApp().addShutdownHook(() -> {
          // The hook stops the server only if it is still running at that point.
          if(this.server != null) this.iStop(cr);
        });
      }
      catch(final Exception e) {
        // Clearing the field on failure lets a later start try again.
        this.server	= null;
        throw new ExtError(cr, "Server start failure", e.getMessage());
      }

    return this;
  }

  private I_Object mStop(final CallRuntime cr) {
    final I_Object[] args	= cr.argsFlex(this, 0, 1);
    if(args.length == 1) {
      final I_Object arg	= args[0];
      // The optional argument must be an Int, and it is applied as Jetty's stop timeout in
      // milliseconds only when a server is running.
      final int value		= cr.argType(arg, Int.class).getValue();
      if(this.server != null)
        this.server.setStopTimeout(value);
    }

    if(this.server == null)
      cr.warning("Server stop failure", "Server is not running");
    else
      this.iStop(cr);
    return this;
  }

}
