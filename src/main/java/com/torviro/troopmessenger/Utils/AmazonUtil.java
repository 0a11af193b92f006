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

    /** An empty session token gives plain key credentials, any other a session. */
    public static AWSCredentialsProvider getCredProvider(String accessKey, String secretKey, String sessionToken) {
        AWSCredentials credentials = sessionToken == null || sessionToken.isEmpty()
                ? new BasicAWSCredentials(accessKey, secretKey)
                : new BasicSessionCredentials(accessKey, secretKey, sessionToken);
        return new StaticCredentialsProvider(credentials);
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
