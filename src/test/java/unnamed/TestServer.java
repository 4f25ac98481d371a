package unnamed;

import java.io.File;
import java.net.ServerSocket;
import java.net.URL;
import java.net.URLClassLoader;

import javax.tools.ToolProvider;

/** Starts the stand-in community server (stubs/CommunityServer.java) in this JVM on a free port, once,
 *  and points GameClient at it through the gateway.host setting. Call before GameClient is first used. */
public final class TestServer {
    private static boolean started;

    public static synchronized void start() throws Exception {
        if (started) {
            return;
        }
        File out = new File("target/stub-classes");
        out.mkdirs();
        // Compiled on the first start in each JVM; a nonzero result means compile errors.
        if (ToolProvider.getSystemJavaCompiler().run(null, null, null, "-d", out.getPath(), "stubs/CommunityServer.java") != 0) {
            throw new IllegalStateException("stubs/CommunityServer.java does not compile");
        }
        int port;
        // Port 0 asks the system for a free port; the socket is closed so the server can bind that
        // port.
        ServerSocket socket = new ServerSocket(0);
        port = socket.getLocalPort();
        socket.close();
        // Using the system loader's parent keeps the test classpath out, so CommunityServer comes
        // only from target/stub-classes.
        ClassLoader loader = new URLClassLoader(new URL[] {out.toURI().toURL()}, ClassLoader.getSystemClassLoader().getParent());
        loader.loadClass("CommunityServer").getMethod("main", String[].class)
                .invoke(null, (Object) new String[] {String.valueOf(port)});
        // main returns once the HTTP server has started; the server keeps serving on its own
        // thread.
        System.setProperty("gateway.host", "127.0.0.1:" + port);
        started = true;
    }
}
