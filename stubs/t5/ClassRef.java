package t5;

import F4.Classifier;

/**
 * Stand-in for kotlin-reflect's class descriptor (under a shortened name): a Classifier that is a
 * class.
 */
public class ClassRef implements Classifier {
}
