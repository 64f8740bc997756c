/*
 * Loads a key store of the platform's default type from a file path and unlocks it with the given
 * password.
 */
package com.plugin.api.factory.ssl.util;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;

public class KeyStoreReader {

    public KeyStore readKeyStore(String passwd, String keystoreLocation) throws KeyStoreException,
            CertificateException, NoSuchAlgorithmException {
        KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
        // A null passwd throws NullPointerException here, before any file is opened.
        char[] password = passwd.toCharArray();

        FileInputStream trustStoreResource = null;
        try {
            trustStoreResource = new FileInputStream(keystoreLocation);
            keyStore.load(trustStoreResource, password);
        } catch (FileNotFoundException e) {
            throw new RuntimeException(e);
        } catch (IOException e) {
            throw new RuntimeException(e);
        } finally {
            // The stream is null when the file could not be opened, so there is nothing to close.
            if (trustStoreResource != null) {
                try {
                    trustStoreResource.close();
                } catch (IOException e) {
                    throw new RuntimeException(e);
                }
            }
        }
        return keyStore;
    }

}
