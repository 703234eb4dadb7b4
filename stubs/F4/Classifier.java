package F4;

/**
 * Stand-in for kotlin-reflect's classifier descriptor (under a shortened name): what a type's
 * constructor names, a class or a type alias.
 */
public interface Classifier {
}
