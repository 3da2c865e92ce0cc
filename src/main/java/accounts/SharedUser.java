package accounts;

/** One of the users who share the connected account, as the server lists them. */
public final class SharedUser {

    public final String name;
    public final String photoUrl;
    /** The user's id on the server, an e-mail address. */
    public final String userId;

    public SharedUser(final String name, final String photoUrl, final String userId) {
        this.name = name;
        this.photoUrl = photoUrl;
        this.userId = userId;
    }
}
