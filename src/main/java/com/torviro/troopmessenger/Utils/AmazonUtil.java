package com.torviro.troopmessenger.Utils;

import com.amazonaws.ClientConfiguration;
import com.amazonaws.Protocol;
import com.amazonaws.auth.AWSCredentials;
import com.amazonaws.auth.AWSCredentialsProvider;
import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.auth.BasicSessionCredentials;
import com.amazonaws.internal.StaticCredentialsProvider;

/**
 * Credentials and client settings for the S3 uploads. The keys are the ones the server's global
 * constants deliver (MessengerApplication.AWS_ACCESS_KEY / AWS_SECRET_KEY).
 */
public class AmazonUtil {

    /**
     * An empty session token gives plain key credentials, any other a session. The services hand
     * the result to S3 as a provider or as the credentials themselves, so it is both.
     */
    public static AWSCredentialsProvider getCredProvider(String accessKey, String secretKey, String sessionToken) {
        AWSCredentials credentials = sessionToken == null || sessionToken.isEmpty()
                ? new BasicAWSCredentials(accessKey, secretKey)
                : new BasicSessionCredentials(accessKey, secretKey, sessionToken);
        return new Credentials(credentials);
    }

    private static final class Credentials extends StaticCredentialsProvider implements AWSCredentials {
        Credentials(AWSCredentials credentials) {
            super(credentials);
        }

        @Override
        public String getAWSAccessKeyId() {
            return getCredentials().getAWSAccessKeyId();
        }

        @Override
        public String getAWSSecretKey() {
            return getCredentials().getAWSSecretKey();
        }
    }

    public static ClientConfiguration getTheConfigaration() {
        ClientConfiguration configuration = new ClientConfiguration();
        configuration.setProtocol(Protocol.HTTPS);
        configuration.setConnectionTimeout(60000);
        configuration.setSocketTimeout(60000);
        configuration.setMaxErrorRetry(3);
        return configuration;
    }
}
