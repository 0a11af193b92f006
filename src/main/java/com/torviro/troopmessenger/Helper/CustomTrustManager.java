/*
 * Checks server certificate chains first with the platform X509 trust managers built from a given
 * key store, then with its own fallback if they reject the chain. The fallback reorders the chain
 * from leaf to root and, if the order changed, repeats the whole check on the reordered chain.
 * Otherwise it accepts the chain when some certificate is in the key store and each certificate
 * below it is currently valid and signed by the next one. If that also fails, the exception from
 * the platform check is thrown.
 */
package com.torviro.troopmessenger.Helper;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.Principal;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.List;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class CustomTrustManager implements X509TrustManager {

    private final TrustManager[] originalTrustManagers;
    private final KeyStore trustStore;

    /**
     * The factory is initialized with the same key store that validateCert searches later, so both
     * checks use one set of stored certificates.
     */
    public CustomTrustManager(KeyStore trustStore) throws NoSuchAlgorithmException, KeyStoreException {
        this.trustStore = trustStore;

        TrustManagerFactory originalTrustManagerFactory;
        originalTrustManagerFactory = TrustManagerFactory.getInstance("X509");
        originalTrustManagerFactory.init(trustStore);
        originalTrustManagers = originalTrustManagerFactory.getTrustManagers();
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {

    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {

        CertificateException originalException;
        try {
            // Every platform trust manager must accept the chain; the first rejection moves on to
            // the fallback.
            for (TrustManager originalTrustManager : originalTrustManagers) {
                ((X509TrustManager) originalTrustManager).checkServerTrusted(chain, authType);
            }
            return;
        } catch (CertificateException e) {
            originalException = e;
        }

        try {
            X509Certificate[] reorderedChain = reorderCertificateChain(chain);
            // The recursive check runs only when reordering changed the array; a failure inside it
            // is caught below and the original exception is thrown.
            if(!Arrays.equals(chain, reorderedChain)) {
                checkServerTrusted(reorderedChain, authType);
                return;
            }
            // For a chain of leaf, intermediate and root, index 1 is accepted when the
            // intermediate is in the key store and the leaf is valid and signed by it.
            for (int i = 0; i < chain.length; i++) {
                if(validateCert(chain[i]) && isChainSignedUpTo(chain, i)) {
                    return;
                }
            }
            throw originalException;
        } catch (Exception e) {
            e.printStackTrace();
        }
        throw originalException;
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return new X509Certificate[0];
    }

    private boolean validateCert(X509Certificate certificate) throws KeyStoreException {
        // getCertificateAlias returns null when no key store entry matches, so only certificates
        // stored there count.
        return trustStore.getCertificateAlias(certificate) != null;
    }

    // Checks that each certificate below the given index is current and signed by the next one
    private boolean isChainSignedUpTo(X509Certificate[] chain, int index) {
        try {
            // Index 0 runs no checks and returns true, so a leaf found directly in the key store
            // is enough.
            for (int i = 0; i < index; i++) {
                chain[i].checkValidity();
                chain[i].verify(chain[i + 1].getPublicKey());
            }
            return true;
        } catch (GeneralSecurityException e) {
            return false;
        }
    }

    // Places the root certificate last and fills the chain backwards with the certificates it signs
    private X509Certificate[] reorderCertificateChain(X509Certificate[] certificates) {
        X509Certificate[] reorderCerts = new X509Certificate[certificates.length];
        List<X509Certificate> concatCertsList =	Arrays.asList(certificates);
        // Slots that are never filled stay null, for example when the list holds unrelated
        // certificates.
        int position = reorderCerts.length - 1;
        X509Certificate rootCert = findRootCert(concatCertsList);
        reorderCerts[position] = rootCert;
        // Each step finds a certificate issued by the current one; position > 0 keeps the index in
        // bounds.
        while ((rootCert = findSignedCert(rootCert, concatCertsList)) != null	&& position > 0) {
            reorderCerts[--position] = rootCert;
        }
        return reorderCerts;
    }

    /**
     * A certificate counts as root when no certificate in the list has a subject equal to its
     * issuer, or the first such match is itself; null when every certificate has another signer.
     */
    private X509Certificate findRootCert(List<X509Certificate>	concatCertsList) {
        for (X509Certificate rootCert : concatCertsList) {
            X509Certificate signingCert = findSigner(rootCert,	concatCertsList);
            if (signingCert == null || signingCert.equals(rootCert)) {
                return rootCert;
            }
        }
        return null;
    }

    /**
     * Matches by names only: returns the first other certificate whose issuer name equals this
     * certificate's subject name.
     */
    private X509Certificate findSignedCert(X509Certificate rootCert,	List<X509Certificate> concatCertsList) {
        for (X509Certificate signingCert : concatCertsList) {
            Principal signingCertSubjectDN = rootCert.getSubjectDN();
            Principal rootCertIssuerDN =	signingCert.getIssuerDN();
            if (rootCertIssuerDN.equals(signingCertSubjectDN)) {
                if (!signingCert.equals(rootCert)) {
                    return  signingCert;
                }
            }
        }
        return null;
    }

    /**
     * Returns the first certificate whose subject name equals the given certificate's issuer name,
     * which can be the certificate itself when self-issued; signatures are not checked here.
     */
    private X509Certificate findSigner(X509Certificate rootCert,	List<X509Certificate> concatCertsList) {
        for (X509Certificate signingCert : concatCertsList) {
            Principal subjectDN = signingCert.getSubjectDN();
            Principal issuerDN = rootCert.getIssuerDN();
            if (subjectDN.equals(issuerDN)) {
                return signingCert;
            }
        }
        return null;
    }
}
