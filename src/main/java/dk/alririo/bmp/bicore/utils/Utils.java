package dk.alririo.bmp.bicore.utils;

import android.content.Context;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.apache.http.conn.ssl.SSLSocketFactory;

/**
 * Class containing common used utility methods.
 */
public class Utils {

    private static Utils instance;

    /**
     * Gets an instance of this class
     *
     * @return A Utils instance
     */
    public static Utils getInstance() {
        // Lazy creation is not synchronized, so concurrent first calls can create more than one
        // instance.
        if (instance == null) {
            instance = new Utils();
        }

        return instance;
    }

    public boolean getInternetConnection(Context c) {
        ConnectivityManager cm =
                (ConnectivityManager)c.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when no network is active, which is treated as
        // offline.
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnected()) {
            return true;
        }
        return false;
    }

    /*
       *A helper method to create the SSLSocketFactory with a BKS keystore that includes our server certificate.
      */
    public static SSLSocketFactory getCertifiedSSLSocketFactory(Context context, int certificateResourceId)
            throws KeyStoreException {

        //A keystore instance
        KeyStore trusted = KeyStore.getInstance("BKS");

        //A pointer to the certificate in the raw resource folder
        InputStream is;

        //The password used to access the keystore
        final String STORE_PASS = "KEYSTORE_PASSWORD";


        // A missing resource or a load failure is only printed, and the method falls through to
        // return null, so callers must handle a null factory.
        try {
            //Access the certificate resource file
            is = context.getResources().openRawResource(certificateResourceId);

            if(is != null) { //Happy scenario where we found the file
                try{
                    //Load the certificate to the keystore
                    trusted.load(is, STORE_PASS.toCharArray());
                    //return a SSLSocketFactory to be used with connections
                    return new SSLSocketFactory(trusted);
                } catch(CertificateException | NoSuchAlgorithmException |
                        UnrecoverableKeyException | KeyManagementException c) {
                    // Certificate, algorithm, key or key-management failures are swallowed here;
                    // the finally block still closes the stream and the method then returns null.
                    c.printStackTrace();
                }finally{
                    //Close the stream to the certificate
                    is.close();
                }

            }
        }catch (Resources.NotFoundException | IOException e) {
            //In case we can't find the bks file
            e.printStackTrace();
        }

        return null;
    }

    /*
       *A helper method to create the SSLSocketFactory with a BKS keystore that includes our server certificate.
      */
    public static javax.net.ssl.SSLSocketFactory getCertifiedSSLSocketFactoryNew(Context context, int certificateResourceId)
            throws KeyStoreException {

        //A keystore instance
        KeyStore trusted = KeyStore.getInstance("BKS");

        //A pointer to the certificate in the raw resource folder
        InputStream is;

        //The password used to access the keystore
        final String STORE_PASS = "KEYSTORE_PASSWORD";


        // Returns a javax factory rather than the Apache one; every failure path ends in a null
        // result instead of an exception, apart from KeyStoreException from getInstance.
        try {
            //Access the certificate resource file
            is = context.getResources().openRawResource(certificateResourceId);

            if(is != null) { //Happy scenario where we found the file
                javax.net.ssl.SSLSocketFactory sslSocketFactory = null;
                try{
                    //Load the certificate to the keystore
                    trusted.load(is, STORE_PASS.toCharArray());

                    String algorithm = TrustManagerFactory.getDefaultAlgorithm();

                    TrustManagerFactory tmf = TrustManagerFactory.getInstance(algorithm);

                    // The trust manager is built only from the loaded BKS store, so connections
                    // made with this factory accept just the certificates in that resource.
                    tmf.init(trusted);

                    SSLContext sslContext = SSLContext.getInstance("TLS");

                    // Null key managers and null SecureRandom mean no client certificate is
                    // presented and the default random source is used.
                    sslContext.init(null, tmf.getTrustManagers(), null);

                    sslSocketFactory = sslContext.getSocketFactory();

                } catch(CertificateException | NoSuchAlgorithmException | KeyManagementException c) {
                    c.printStackTrace();
                }finally{
                    //Close the stream to the certificate
                    try {
                        // Close errors are ignored so they cannot replace the factory that was
                        // already built.
                        is.close();
                    } catch (Exception e1) {}
                }

                // Null if loading or context setup threw, since the factory is only assigned on
                // the last step.
                return sslSocketFactory;
            }
        }catch (Resources.NotFoundException | IOException e) {
            //In case we can't find the bks file
            e.printStackTrace();
        }

        return null;
    }


    /*
       *A helper method to create the SSLSocketFactory with a BKS keystore that includes our server certificate.
      */
    public static javax.net.ssl.SSLSocketFactory getCertifiedJavaxSSLSocketFactory(Context context, int certificateResourceId){

        // Starts as null and is returned unchanged if any step fails, because this variant catches
        // KeyStoreException too and declares no checked exceptions.
        javax.net.ssl.SSLSocketFactory sslSocketFactory = null;

        //A pointer to the certificate in the raw resource folder
        InputStream is;

        try {
                //A keystore instance
            KeyStore trusted = KeyStore.getInstance("BKS");
            //Access the certificate resource file
            is = context.getResources().openRawResource(certificateResourceId);

            if(is != null) { //Happy scenario where we found the file
                try{
                    //Load the certificate to the keystore
                    char[] storePass = "KEYSTORE_PASSWORD".toCharArray();
                    trusted.load(is, storePass);
                    //Create the factory and set the keystore for it so we can trust it
                    TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                    tmf.init(trusted);
                    //Get and initialize an SSLContext using the factory we created in the previous step
                    SSLContext sslContext = SSLContext.getInstance("TLS");
                    sslContext.init(null, tmf.getTrustManagers(), null);
                    //The SSLSocketFactory to be used with connections
                    sslSocketFactory = sslContext.getSocketFactory();

                } catch(CertificateException | KeyManagementException | NoSuchAlgorithmException c) {
                    c.printStackTrace();
                }finally{
                    //Close the stream to the certificate
                    is.close();
                }

            }
        }catch (Resources.NotFoundException | IOException e) {
            //In case we can't find the bks file
            e.printStackTrace();
        } catch (KeyStoreException e) {
            e.printStackTrace();
        }
        return sslSocketFactory;
    }
}
