/*
 * Stand-in for the animation catalog server, which can't be had here. It serves the files of one
 * folder by their path (404 for any other) on 127.0.0.1: start over plain HTTP, and startHttps over
 * HTTPS as the catalog's host, reached as an HTTPS proxy that answers each CONNECT itself with a
 * throwaway key for that host, made by the JDK's keytool at the first start. The app's catalog URL
 * stays: a client's proxy settings send its requests here, and it trusts the key through context().
 * Run: java catalogserver.CatalogServer FOLDER PORT (HTTPS)
 */
package catalogserver;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManagerFactory;

public class CatalogServer {
	/** The catalog's host, which the key names. */
	public static final String HOST = "www.animcatalog.example";
	private static SSLContext context;

	/** Serves root over HTTP on the loopback port (0 picks a free one) until stop(0). */
	public static HttpServer start(final File root, int port) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", exchange -> {
			byte[] body = file(root, exchange.getRequestURI().getPath());
			exchange.sendResponseHeaders(body != null ? 200 : 404, body != null ? body.length : -1);
			try (OutputStream out = exchange.getResponseBody()) {
				if (body != null)
					out.write(body);
			}
		});
		server.start();
		return server;
	}

	/** Serves root over HTTPS as HOST, through CONNECT on the loopback port, until close(). */
	public static ServerSocket startHttps(final File root, int port) throws IOException, GeneralSecurityException {
		final SSLContext tls = context();
		final ServerSocket server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
		new Thread(() -> {
			while (!server.isClosed()) {
				try (Socket client = server.accept()) {
					if (!head(client.getInputStream()).startsWith("CONNECT "))
						continue; // it only tunnels, to HOST:443
					client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes());
					SSLSocket socket = (SSLSocket) tls.getSocketFactory().createSocket(client, HOST, 443, true);
					socket.setUseClientMode(false);
					byte[] body = file(root, URI.create(head(socket.getInputStream()).split(" ")[1]).getPath());
					OutputStream out = socket.getOutputStream();
					out.write(("HTTP/1.1 " + (body != null ? "200 OK" : "404 Not Found") + "\r\nContent-Length: "
							+ (body != null ? body.length : 0) + "\r\nConnection: close\r\n\r\n").getBytes());
					out.write(body != null ? body : new byte[0]);
					socket.close();
				} catch (IOException e) {
					if (!server.isClosed())
						e.printStackTrace();
				}
			}
		}).start();
		return server;
	}

	/** The stand-in's TLS context: a throwaway key for HOST, which it also trusts. */
	public static synchronized SSLContext context() throws IOException, GeneralSecurityException {
		if (context == null) {
			File keys = File.createTempFile("catalog", ".p12");
			keys.delete();
			keys.deleteOnExit();
			char[] pass = "catalog".toCharArray();
			try {
				new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-keyalg", "RSA",
						"-dname", "CN=" + HOST, "-ext", "SAN=dns:" + HOST, "-keystore", keys.getPath(), "-storepass",
						new String(pass)).redirectOutput(ProcessBuilder.Redirect.DISCARD).start().waitFor();
			} catch (InterruptedException e) {
				throw new IOException(e);
			}
			KeyStore store = KeyStore.getInstance(keys, pass);
			KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			keyManagers.init(store, pass);
			TrustManagerFactory trustManagers = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			trustManagers.init(store);
			context = SSLContext.getInstance("TLS");
			context.init(keyManagers.getKeyManagers(), trustManagers.getTrustManagers(), null);
		}
		return context;
	}

	/** The file under root at path, or null when there is none. */
	static byte[] file(File root, String path) throws IOException {
		File file = new File(root, path);
		boolean found = file.isFile() && file.getCanonicalPath().startsWith(root.getCanonicalPath());
		return found ? Files.readAllBytes(file.toPath()) : null;
	}

	/** Reads a request's head up to its blank line and returns its first line. */
	static String head(InputStream in) throws IOException {
		StringBuilder head = new StringBuilder();
		int c;
		while (!head.toString().endsWith("\r\n\r\n") && (c = in.read()) >= 0)
			head.append((char) c);
		return head.toString().split("\r\n")[0];
	}

	public static void main(String[] args) throws Exception {
		ServerSocket server = startHttps(new File(args[0]), Integer.parseInt(args[1]));
		System.out.println("Serving " + args[0] + " as https://" + HOST + " through the proxy 127.0.0.1:"
				+ server.getLocalPort());
	}
}
