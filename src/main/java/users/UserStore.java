package users;

/**
 * The type under which the SDK keeps its user session.
 */
public interface UserStore {
}
