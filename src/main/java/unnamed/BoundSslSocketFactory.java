package unnamed;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;

import javax.net.ssl.SSLSocketFactory;

/**
 * Takes plain sockets from socketSupplier, binds and connects them itself, then layers TLS on top
 * through the delegate. The TLS socket is created with autoClose true, so closing it also closes
 * the plain socket. Only the no-argument overload, which has no peer yet, is the delegate's own.
 */
public final class BoundSslSocketFactory extends SSLSocketFactory {
    public final SSLSocketFactory delegate;
    public final SocketProvider socketSupplier;

    public BoundSslSocketFactory(SSLSocketFactory sslSocketFactory, SocketProvider socketProvider) {
        this.delegate = sslSocketFactory;
        this.socketSupplier = socketProvider;
    }

    @Override // javax.net.SocketFactory
    public Socket createSocket(InetAddress inetAddress, int port, InetAddress localAddress, int localPort) throws IOException {
        Socket socket = (Socket) this.socketSupplier.get();
        // Binding must come before connect. A socket that is already connected is bound, and a
        // second bind throws.
        socket.bind(new InetSocketAddress(localAddress, localPort));
        socket.connect(new InetSocketAddress(inetAddress, port));
        return this.delegate.createSocket(socket, inetAddress.getHostAddress(), port, true);
    }

    @Override // javax.net.ssl.SSLSocketFactory
    public String[] getDefaultCipherSuites() {
        // Cipher suite lists come unchanged from the delegate.
        return this.delegate.getDefaultCipherSuites();
    }

    @Override // javax.net.ssl.SSLSocketFactory
    public String[] getSupportedCipherSuites() {
        return this.delegate.getSupportedCipherSuites();
    }

    @Override // javax.net.ssl.SSLSocketFactory
    public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
        return this.delegate.createSocket(socket, host, port, autoClose);
    }

    @Override // javax.net.SocketFactory
    public Socket createSocket(String host, int port) throws IOException {
        Socket socket = (Socket) this.socketSupplier.get();
        socket.connect(new InetSocketAddress(host, port));
        // Here the caller's host name is passed on as the TLS peer host.
        return this.delegate.createSocket(socket, host, port, true);
    }

    @Override // javax.net.SocketFactory
    public Socket createSocket(String host, int port, InetAddress localAddress, int localPort) throws IOException {
        Socket socket = (Socket) this.socketSupplier.get();
        socket.bind(new InetSocketAddress(localAddress, localPort));
        socket.connect(new InetSocketAddress(host, port));
        return this.delegate.createSocket(socket, host, port, true);
    }

    @Override // javax.net.SocketFactory
    public Socket createSocket(InetAddress inetAddress, int port) throws IOException {
        Socket socket = (Socket) this.socketSupplier.get();
        socket.connect(new InetSocketAddress(inetAddress, port));
        return this.delegate.createSocket(socket, inetAddress.getHostAddress(), port, true);
    }

    @Override // javax.net.SocketFactory
    public Socket createSocket() throws IOException {
        // No host or port is known yet, and TLS can't be layered on an unconnected socket: the
        // delegate's own unconnected TLS socket is returned for the caller to connect.
        return this.delegate.createSocket();
    }
}
