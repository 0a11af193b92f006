/*
 * Validates server certificate chains against a given KeyStore, which KeyPinStore fills with its
 * bundled certificates. The constructor builds the platform's X509 trust managers over that store,
 * and checkServerTrusted passes the chain to each of them. If they reject it, the chain is rebuilt
 * root-last from issuer and subject names and checked again, but only when that changes the order;
 * otherwise the first failure is thrown.
 */
package com.torviro.troopmessenger.Api;

import com.torviro.troopmessenger.Constants.Helper;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.Principal;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class CustomTrustManager implements X509TrustManager {

private final KeyStore trustStore;
private final TrustManager[] originalTrustManagers;

public CustomTrustManager(KeyStore trustStore)
        throws NoSuchAlgorithmException, KeyStoreException {
    this.trustStore = trustStore;

    TrustManagerFactory factory = TrustManagerFactory.getInstance("X509");
    factory.init(trustStore);
    originalTrustManagers = factory.getTrustManagers();
}

/**
 * Implement the pinning logic
 */
public void checkServerTrusted(X509Certificate[] certificates, String algo)
        throws CertificateException {
    //First check the chain with the trust managers built from the pinned store
    X509Certificate[] reorderedChain;
    try {
        for (TrustManager tm : originalTrustManagers) {
            ((X509TrustManager) tm).checkServerTrusted(certificates, algo);
        }
    } catch (CertificateException e) {
        //try to verify the chain in the order of certificates
        try {
            // Retrying only when reordering changed the array stops an unchanged chain from
            // looping; a failure in the retry is logged and the original exception rethrown.
            reorderedChain = reorderCertificateChain(certificates);
            if (!Arrays.equals(certificates, reorderedChain)) {
                checkServerTrusted(reorderedChain, algo);
                return;
            }
        } catch (Exception e1) {
            Helper.Companion.printExceptions(e1);
        }
        throw e;
    }

}

private boolean validateCert(final X509Certificate cert) throws KeyStoreException {
    return trustStore.getCertificateAlias(cert) != null;
}

/**
 * Puts the root in the last slot and walks down by issuer, filling backwards: [intermediate, leaf,
 * root] finds root as self-issued, then intermediate goes to slot 1 and leaf to slot 0, giving
 * [leaf, intermediate, root]. Slots never reached stay null.
 */
private X509Certificate[] reorderCertificateChain(X509Certificate[] certChain) {
    X509Certificate[] orderedCerts = new X509Certificate[certChain.length];
    List<X509Certificate> certs = Arrays.asList(certChain);

    int i = certChain.length - 1;
    X509Certificate root = findRootCert(certs);
    orderedCerts[i] = root;
    while (true) {
        X509Certificate cert = findSignedCert(root, certs);
        if (cert != null && i > 0) {
            orderedCerts[--i] = cert;
            root = cert;
        } else {
            break;
        }
    }
    return orderedCerts;
}

private X509Certificate findRootCert(List<X509Certificate> certs) {
    for (X509Certificate cert : certs) {
        X509Certificate signer = findSigner(cert, certs);
        // A certificate whose issuer is absent from the list, or that issues itself, counts as
        // root; matching is by distinguished name alone.
        if (signer == null || signer.equals(cert)) {
            return cert;
        }
    }
    return null;
}

private X509Certificate findSignedCert(X509Certificate signingCert,
                                       List<X509Certificate> certs) {
    for (X509Certificate cert : certs) {
        Principal signingCertSubjectDN = signingCert.getSubjectDN();
        Principal certIssuerDN = cert.getIssuerDN();
        // Excluding the signer itself keeps a self-issued root from being returned as its own
        // child.
        if (certIssuerDN.equals(signingCertSubjectDN) && !cert.equals(signingCert)) {
            return cert;
        }
    }
    return null;
}

private X509Certificate findSigner(X509Certificate signedCert,
                                   List<X509Certificate> certs) {
    for (X509Certificate cert : certs) {
        Principal subjectDN = cert.getSubjectDN();
        Principal issuerDN = signedCert.getIssuerDN();
        if (subjectDN.equals(issuerDN)) {
            return cert;
        }
    }
    return null;
}

public void checkClientTrusted(X509Certificate[] certificates, String arg1)
        throws CertificateException {
}

public X509Certificate[] getAcceptedIssuers() {
    return new X509Certificate[0];
}
}
