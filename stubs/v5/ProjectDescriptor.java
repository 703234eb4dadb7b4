package v5;

import F4.Classifier;

/**
 * Stand-in for kotlin-reflect's simple type (under a shortened name): a Descriptor made from its
 * classifier (null for a type without one).
 */
public class ProjectDescriptor implements Descriptor {
    private final Constructor constructor;

    public ProjectDescriptor(Classifier classifier) {
        this.constructor = new Constructor(classifier);
    }

    @Override
    public Constructor getConstructor() {
        return constructor;
    }
}
