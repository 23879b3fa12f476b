// Part of the backend stand-in (see BackendServer): resolves the app's "Authorization: JWT <token>" header to a user.
package stubs.backend;

public final class Auth {

    private Auth() {
    }

    /** The user whose token the request carries; a 401 answer when there is none or it is unknown. */
    public static User user(Request request) {
        String header = request.header("Authorization");
        if (header == null || !header.startsWith("JWT ")) {
            throw new HttpError(401, "Authentication credentials were not provided.");
        }
        User user = request.state().userByToken(header.substring(4).trim());
        if (user == null) {
            throw new HttpError(401, "Invalid token.");
        }
        return user;
    }
}
