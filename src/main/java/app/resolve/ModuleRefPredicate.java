/*
 * Checks the classifier of a type's constructor against one of two fixed tests and returns the
 * answer as a boxed Boolean. The static block builds the two shared instances once, and callers
 * pass them around as one-argument Function1 predicates.
 */
package app.resolve;

import F4.TypeAliasRef;
import F4.Classifier;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import t5.ClassRef;

import v5.ProjectDescriptor;
import v5.Descriptor;

/**
 * Predicate on a type's classifier. Kind 0 matches type aliases that stand for a class,
 * kind 1 matches classes and type aliases.
 */
public final class ModuleRefPredicate extends Lambda<Object> implements Function1<Object, Object> {

    public static final ModuleRefPredicate TYPE_ALIAS_TO_CLASS;

    public static final ModuleRefPredicate CLASS_OR_TYPE_ALIAS;

    /**
     * Selects the test in invoke; 0 is alias-to-class, and any other value falls to the class-or-alias
     * test.
     */
    public final int kind;

    static {
        // Arity 1 matches the single-argument invoke, and the second argument picks the test.
        ModuleRefPredicate aliasToClass = new ModuleRefPredicate(1, 0);
        TYPE_ALIAS_TO_CLASS = aliasToClass;
        ModuleRefPredicate classOrAlias = new ModuleRefPredicate(1, 1);
        CLASS_OR_TYPE_ALIAS = classOrAlias;
    }

    public ModuleRefPredicate(int arity, int kind) {
        super(arity);
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 0: {
                // The cast runs before the null check, so an input of any other type throws
                // ClassCastException, and a null input then fails checkNotNullParameter.
                Descriptor type = (ProjectDescriptor) obj;
                Intrinsics.checkNotNullParameter(type, "it");
                Classifier classifier = type.getConstructor().getClassifier();
                // Only the direct result of getAliasedClassifier is tested, so an alias whose
                // target is anything other than a ClassRef yields false.
                return classifier != null && (classifier instanceof TypeAliasRef) && ((TypeAliasRef) classifier).getAliasedClassifier() instanceof ClassRef;
            }
            default: {
                Descriptor type = (ProjectDescriptor) obj;
                Intrinsics.checkNotNullParameter(type, "it");
                Classifier classifier = type.getConstructor().getClassifier();
                // A classifier that is neither a ClassRef nor a TypeAliasRef gives false, as does
                // a missing one.
                return classifier != null && ((classifier instanceof ClassRef) || (classifier instanceof TypeAliasRef));
            }
        }
    }
}
