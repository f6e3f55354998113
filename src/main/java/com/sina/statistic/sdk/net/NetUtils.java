package com.sina.statistic.sdk.net;

import org.apache.http.client.HttpClient;
import org.apache.http.conn.HttpInetSocketAddress;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeLayeredSocketFactory;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.BasicClientConnectionManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * 网络工具
 */
public class NetUtils {

    private static final int TIMEOUT = 20 * 1000;

    /**
     * Returns a new client for http and https. Each call gives its own client, as the upload does
     * not release its response.
     *
     * @return HttpClient
     */
    @SuppressWarnings("deprecation")
    public static HttpClient getSslHttpClient() {
        SchemeRegistry registry = new SchemeRegistry();
        registry.register(new Scheme("http", 80, PlainSocketFactory.getSocketFactory()));
        registry.register(new Scheme("https", 443, new TlsSocketFactory()));

        HttpParams params = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(params, TIMEOUT);
        HttpConnectionParams.setSoTimeout(params, TIMEOUT);

        return new DefaultHttpClient(new BasicClientConnectionManager(registry), params);
    }

    /**
     * https over the platform's default TLS: its trusted certificates, and the certificate must
     * name the host. The Android class path also holds an older
     * org.apache.http.conn.ssl.SSLSocketFactory that this client version cannot use, so TLS is
     * layered here directly.
     */
    @SuppressWarnings("deprecation")
    private static class TlsSocketFactory implements SchemeLayeredSocketFactory {

        @Override
        public Socket createSocket(HttpParams params) throws IOException {
            return new Socket();
        }

        @Override
        public Socket connectSocket(Socket sock, InetSocketAddress remoteAddress,
                InetSocketAddress localAddress, HttpParams params) throws IOException {
            Socket socket = sock != null ? sock : createSocket(params);
            if (localAddress != null) {
                socket.bind(localAddress);
            }
            socket.setSoTimeout(HttpConnectionParams.getSoTimeout(params));
            socket.connect(remoteAddress, HttpConnectionParams.getConnectionTimeout(params));
            String host = remoteAddress instanceof HttpInetSocketAddress
                    ? ((HttpInetSocketAddress) remoteAddress).getHttpHost().getHostName()
                    : remoteAddress.getHostName();
            return createLayeredSocket(socket, host, remoteAddress.getPort(), params);
        }

        @Override
        public Socket createLayeredSocket(Socket socket, String target, int port, HttpParams params)
                throws IOException {
            SSLSocket sslSocket = (SSLSocket) ((SSLSocketFactory) SSLSocketFactory.getDefault())
                    .createSocket(socket, target, port, true);
            SSLParameters sslParameters = sslSocket.getSSLParameters();
            sslParameters.setEndpointIdentificationAlgorithm("HTTPS");
            sslSocket.setSSLParameters(sslParameters);
            sslSocket.startHandshake();
            return sslSocket;
        }

        @Override
        public boolean isSecure(Socket sock) {
            return sock instanceof SSLSocket;
        }
    }
}
