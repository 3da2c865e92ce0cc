package app.auth;

/** The connector's authentication: what its login call gives back. */
public final class AuthTokenProvider {

    private AuthTokenProvider() {}

    /** An open session of the connector's web service: its token and the service's address. */
    public static final class Session {
        public final String sessionToken;
        public final String serviceUrl;

        public Session(final String sessionToken, final String serviceUrl) {
            this.sessionToken = sessionToken;
            this.serviceUrl = serviceUrl;
        }
    }
}
