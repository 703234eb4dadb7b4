package v5;

import F4.Classifier;

/**
 * Stand-in for kotlin-reflect's type (under a shortened name): its constructor names the type's
 * classifier, or none.
 */
public interface Descriptor {
    Constructor getConstructor();

    /** Stand-in for kotlin-reflect's type constructor: it gives the classifier, or null. */
    final class Constructor {
        private final Classifier classifier;

        public Constructor(Classifier classifier) {
            this.classifier = classifier;
        }

        public Classifier getClassifier() {
            return classifier;
        }
    }
}
