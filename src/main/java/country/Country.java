package country;

/**
 * A country of the support chat's country picker; the click listener receives it.
 */
public class Country {
}
