/*
 * Builds a TLS 1.2 socket factory whose trust managers accept server chains anchored at the
 * certificate read from the given stream, held in a fresh in-memory KeyStore.
 */
package app.mqtt.security;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

/**
 * SSL证书SocketFactory创建
 */
public class CertSocketFactory {

    public static SSLSocketFactory createSocketFactory(final InputStream caCrtFile) throws Exception {
        BufferedInputStream bis = new BufferedInputStream(caCrtFile);
        CertificateFactory cf = CertificateFactory.getInstance("X.509");
        X509Certificate cert = null;
        // Reads every certificate in the stream but keeps only the last one; with an empty stream,
        // cert stays null. The stream is not closed here, so the caller remains responsible for
        // it.
        while (bis.available() > 0) {
            cert = (X509Certificate) cf.generateCertificate(bis);
        }
        KeyStore caKs = KeyStore.getInstance(KeyStore.getDefaultType());
        // load(null, null) initializes an empty keystore, which is required before entries can be
        // added.
        caKs.load(null, null);
        caKs.setCertificateEntry("cert-certificate", cert);
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(caKs);
        SSLContext context = SSLContext.getInstance("TLSv1.2");
        // No key managers are given, so no client certificate is presented.
        context.init(null, tmf.getTrustManagers(), new SecureRandom());
        return context.getSocketFactory();
    }
}
