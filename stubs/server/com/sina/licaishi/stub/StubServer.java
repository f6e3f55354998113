/*
 * Stand-in for the app's server, which can't be had here.
 *
 * One small HTTP server (the JDK's com.sun.net.httpserver) that answers every host and path the
 * app calls: the api/*Api classes, the WebView pages, the stock suggest and quote lines, images,
 * the APK downloads, push registration, the Weibo cookie exchange and the statistics and crash
 * uploads. Its state is seeded from stubs/data.json and held in memory (see StubApi); what the
 * app writes changes it and later reads show it.
 *
 * stubs/hosts maps the app's host names to 127.0.0.1 (-Djdk.net.hosts.file=stubs/hosts). The
 * server listens on 127.0.0.1:80, and on 443 for the https hosts with the self-signed
 * certificate in stubs/tls/server.p12; a client trusts it through
 * -Djavax.net.ssl.trustStore=stubs/tls/trust.p12 -Djavax.net.ssl.trustStorePassword=stubpass.
 *
 * Tests call start() and stop(); main() runs it alone. The directory holding data.json and tls/
 * is the system property stub.dir, "stubs" by default (relative to the working directory); the
 * address is stub.address, 127.0.0.1 by default (another address, with a hosts file naming it,
 * lets two runs go at once).
 */
package com.sina.licaishi.stub;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.Provider;
import java.security.Security;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StubServer {

	public static final String ADDRESS = System.getProperty("stub.address", "127.0.0.1");
	public static final int HTTP_PORT = Integer.getInteger("stub.httpPort", 80);
	public static final int HTTPS_PORT = Integer.getInteger("stub.httpsPort", 443);
	private static final String TLS_PASSWORD = "stubpass";

	private static HttpServer http;
	private static HttpsServer https;
	private static ExecutorService executor;
	private static StubApi api;
	private static final List<String> requests = new ArrayList<String>();

	/** Starts the server with fresh state from data.json; does nothing when it already runs. */
	public static synchronized void start() throws IOException {
		if (http != null) {
			return;
		}
		File dir = new File(System.getProperty("stub.dir", "stubs"));
		api = new StubApi(new File(dir, "data.json"));
		synchronized (requests) {
			requests.clear();
		}
		executor = Executors.newCachedThreadPool();
		InetSocketAddress local = new InetSocketAddress(ADDRESS, HTTP_PORT);
		http = HttpServer.create(local, 0);
		http.createContext("/", StubServer::serve);
		http.setExecutor(executor);
		File keys = new File(dir, "tls/server.p12");
		if (HTTPS_PORT > 0 && keys.isFile()) {
			https = HttpsServer.create(new InetSocketAddress(ADDRESS, HTTPS_PORT), 0);
			https.setHttpsConfigurator(new HttpsConfigurator(sslContext(keys)));
			https.createContext("/", StubServer::serve);
			https.setExecutor(executor);
			https.start();
		}
		http.start();
	}

	public static synchronized void stop() {
		if (http != null) {
			http.stop(0);
			http = null;
		}
		if (https != null) {
			https.stop(0);
			https = null;
		}
		if (executor != null) {
			executor.shutdownNow();
			executor = null;
		}
	}

	/** The live state, for a test to arrange or read what the app wrote. */
	public static JsonObject state() {
		return api.db;
	}

	/**
	 * Marks an order paid, by its pay page URL or its id. Only a test's own call does this: the
	 * pay page and every app request leave orders unpaid.
	 */
	public static void markPaid(String payUrlOrOrderId) {
		api.markPaid(payUrlOrOrderId);
	}

	/** Bodies received on a path of stats.example ("/mstat", "/minfo"), gunzipped, in order. */
	public static List<String> uploads(String path) {
		return api.uploads(path);
	}

	/** Each request received since start(), in order: host, path, "?" and its decoded parameters. */
	public static List<String> requests() {
		synchronized (requests) {
			return new ArrayList<String>(requests);
		}
	}

	public static void main(String[] args) throws Exception {
		start();
		System.out.println("Server stand-in listening on " + ADDRESS + ":" + HTTP_PORT
				+ (https != null ? " and :" + HTTPS_PORT : "") + "; stop with Ctrl-C");
		Thread.currentThread().join();
	}

	private static SSLContext sslContext(File keys) throws IOException {
		try (InputStream in = new FileInputStream(keys)) {
			KeyStore store = KeyStore.getInstance("PKCS12");
			store.load(in, TLS_PASSWORD.toCharArray());
			KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
			kmf.init(store, TLS_PASSWORD.toCharArray());
			// Under Robolectric, Conscrypt is installed ahead of the JDK's providers (when a test
			// starts, which can be after this) and the JDK's TLS then fails to initialise; the app's
			// client uses Conscrypt there, so does this, wherever Conscrypt is on the class path.
			Provider conscrypt = Security.getProvider("Conscrypt");
			if (conscrypt == null) {
				try {
					conscrypt = (Provider) Class.forName("org.conscrypt.Conscrypt").getMethod("newProvider").invoke(null);
				} catch (ReflectiveOperationException | LinkageError e) {
					conscrypt = null;
				}
			}
			SSLContext ctx = conscrypt != null ? SSLContext.getInstance("TLS", conscrypt) : SSLContext.getInstance("TLS", "SunJSSE");
			ctx.init(kmf.getKeyManagers(), null, null);
			return ctx;
		} catch (IOException e) {
			throw e;
		} catch (Exception e) {
			throw new IOException("cannot load " + keys, e);
		}
	}

	private static void serve(HttpExchange ex) throws IOException {
		StubApi.Reply reply;
		try {
			String host = ex.getRequestHeaders().getFirst("Host");
			host = host == null ? "" : host.replaceFirst(":\\d+$", "").toLowerCase();
			String path = ex.getRequestURI().getRawPath();
			byte[] body = ex.getRequestBody().readAllBytes();
			Map<String, String> params = new HashMap<String, String>();
			parseForm(ex.getRequestURI().getRawQuery(), params);
			String type = ex.getRequestHeaders().getFirst("Content-Type");
			// The statistics uploads send a gzip body under the form type: that body is no form.
			boolean gzip = body.length > 1 && (body[0] & 0xff) == 0x1f && (body[1] & 0xff) == 0x8b;
			if (type != null && type.startsWith("application/x-www-form-urlencoded") && !gzip) {
				parseForm(new String(body, StandardCharsets.UTF_8), params);
			}
			synchronized (requests) {
				requests.add(host + path + "?" + params);
			}
			reply = api.handle(host, path == null || path.isEmpty() ? "/" : path, params, body,
					ex.getRequestHeaders().getFirst("Content-Encoding"));
		} catch (Exception e) {
			e.printStackTrace();
			reply = new StubApi.Reply(500, "text/plain; charset=utf-8",
					String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
		ex.getResponseHeaders().set("Content-Type", reply.type);
		ex.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(reply.body);
		}
	}

	static void parseForm(String raw, Map<String, String> into) {
		if (raw == null || raw.isEmpty()) {
			return;
		}
		for (String pair : raw.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq);
			String v = eq < 0 ? "" : pair.substring(eq + 1);
			into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
		}
	}
}
