/*
 * Holds one lazily built TLS SSLContext whose only trust manager is a CustomTrustManager over
 * certificates bundled in the app's assets under cert/. The private constructor loads each listed
 * file into an empty in-memory KeyStore and initializes the context; getInstance creates it on
 * first use under the class lock. If loading throws, instance stays null and the next getInstance
 * call tries again.
 */
package com.torviro.troopmessenger.Api;

import com.torviro.troopmessenger.MessengerApplication;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

public class KeyPinStore {
private static KeyPinStore instance = null;
private SSLContext sslContext = SSLContext.getInstance("TLS");
private static final String[] certificates = {"gd_bundle_g2_g1.crt", "gd_bundle_g2_g1_api.crt"};

private KeyPinStore() throws CertificateException, IOException, KeyStoreException, NoSuchAlgorithmException, KeyManagementException {
    KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
    // Loading with a null stream and password creates an empty store to fill in memory.
    keyStore.load(null, null);
    for (int i = 0; i < certificates.length; i++) {
        CertificateFactory cf = CertificateFactory.getInstance("X.509");
        // Reads through MessengerApplication.context, which must be set before the first
        // getInstance call; the stream is closed even when parsing fails.
        InputStream caInput = new BufferedInputStream(MessengerApplication.context.getAssets().open("cert/"+certificates[i]));
        Certificate ca;
        try {
            ca = cf.generateCertificate(caInput);
        } finally {
            caInput.close();
        }

        // Aliases are "ca0", "ca1" and so on by array position.
        keyStore.setCertificateEntry("ca"+i, ca);
    }

    // Null key managers mean no client certificate is offered; null randomness lets the provider
    // pick its default source.
    sslContext.init(null, new TrustManager[]{new CustomTrustManager(keyStore)}, null);
}

public static synchronized KeyPinStore getInstance() throws CertificateException, IOException, KeyStoreException, NoSuchAlgorithmException, KeyManagementException {
    if (instance == null) {
        instance = new KeyPinStore();
    }
    return instance;
}

public SSLContext getContext() {
    return sslContext;
}
}
