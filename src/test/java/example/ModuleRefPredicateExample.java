/*
 * Wraps classifiers in ProjectDescriptor and prints both ModuleRefPredicate answers for four
 * cases: a class, an alias of a class, an alias of an alias and no classifier. It then passes a
 * bare null type and prints the NullPointerException if one is raised.
 */
package example;

import app.resolve.ModuleRefPredicate;

import F4.Classifier;
import F4.TypeAliasRef;

import org.junit.Test;

import t5.ClassRef;
import v5.ProjectDescriptor;

/** Hands types to both predicates and prints their answers. */
public class ModuleRefPredicateExample {
    private static void ask(String what, Classifier classifier) {
        ProjectDescriptor type = new ProjectDescriptor(classifier);
        System.out.println(what + ": TYPE_ALIAS_TO_CLASS=" + ModuleRefPredicate.TYPE_ALIAS_TO_CLASS.invoke(type)
                + " CLASS_OR_TYPE_ALIAS=" + ModuleRefPredicate.CLASS_OR_TYPE_ALIAS.invoke(type));
    }

    @Test
    public void run() {
        ask("class", new ClassRef());
        ask("alias of a class", new TypeAliasRef(new ClassRef()));
        ask("alias of an alias", new TypeAliasRef(new TypeAliasRef(new ClassRef())));
        // A null classifier is still wrapped in a ProjectDescriptor, unlike the bare null passed
        // below.
        ask("no classifier", null);
        try {
            ModuleRefPredicate.CLASS_OR_TYPE_ALIAS.invoke(null);
        } catch (NullPointerException e) {
            System.out.println("null: " + e);
        }
    }
}
