package F4;

/**
 * Stand-in for kotlin-reflect's type alias descriptor (under a shortened name): a Classifier that
 * stands for another classifier.
 */
public class TypeAliasRef implements Classifier {
    private final Classifier aliasedClassifier;

    public TypeAliasRef(Classifier aliasedClassifier) {
        this.aliasedClassifier = aliasedClassifier;
    }

    public Classifier getAliasedClassifier() {
        return aliasedClassifier;
    }
}
