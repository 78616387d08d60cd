/*
 * An Apache HttpClient SSLSocketFactory whose sockets come from its own TLS SSLContext rather than
 * from the parent class; the key store passed to the constructor goes only to the parent.
 */
package com.brinolin.bocmbcs.btwapview.http;

import java.io.IOException;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

import org.apache.http.conn.ssl.SSLSocketFactory;

public final class TrustAllSocketFactory extends SSLSocketFactory {
	  private SSLContext sslContext = SSLContext.getInstance("TLS");

	  public TrustAllSocketFactory(KeyStore truststore) throws NoSuchAlgorithmException, 
	  																		KeyManagementException, 
                                                                            KeyStoreException, 
                                                                            UnrecoverableKeyException {
	    super(truststore);

	    // Each null argument of init selects the platform default, so this context uses the
	    // default key managers, trust managers and random source.
	    sslContext.init(null, (TrustManager[]) null, null);
	  }

	  @Override
	  public final Socket createSocket() throws IOException
	  {
	    // Both overrides go to the context's socket factory; the layered form wraps an already
	    // connected socket for the given host and port.
	    return sslContext.getSocketFactory().createSocket();
	  }

	  @Override
	  public final Socket createSocket(Socket socket, String host,
	      int port, boolean autoClose) throws IOException
	  {
	    return sslContext.getSocketFactory().createSocket(socket,
	        host, port, autoClose);
	  }
}
