package socialsignin;

import android.net.Uri;

/**
 * Stand-in for the social providers' sign-in services (Facebook, Google, Twitter), which can't be
 * had here. It answers signed-out unless a test's own call has set an account.
 */
public final class SocialSignIn {

    private static Account account;

    private SocialSignIn() {
    }

    public static void setAccount(Account signedIn) {
        account = signedIn;
    }

    /**
     * The signed-in account, or null when signed out.
     */
    public static Account getAccount() {
        return account;
    }

    public static final class Account {

        public final String id, email, firstName, lastName;
        public final Uri photo;

        public Account(String id, String email, String firstName, String lastName, Uri photo) {
            this.id = id;
            this.email = email;
            this.firstName = firstName;
            this.lastName = lastName;
            this.photo = photo;
        }
    }
}
