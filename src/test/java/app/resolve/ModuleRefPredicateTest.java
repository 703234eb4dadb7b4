/*
 * Checks both ModuleRefPredicate predicates against descriptors wrapping different classifiers.
 * TYPE_ALIAS_TO_CLASS holds for an alias of a class but not for a plain class or an alias of an
 * alias. CLASS_OR_TYPE_ALIAS holds for each of those, and both are false when the classifier is
 * null.
 */
package app.resolve;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import F4.Classifier;
import F4.TypeAliasRef;

import org.junit.Test;

import t5.ClassRef;
import v5.ProjectDescriptor;

public class ModuleRefPredicateTest {
    private static String answers(Classifier classifier) {
        ProjectDescriptor type = new ProjectDescriptor(classifier);
        return ModuleRefPredicate.TYPE_ALIAS_TO_CLASS.invoke(type) + " " + ModuleRefPredicate.CLASS_OR_TYPE_ALIAS.invoke(type);
    }

    @Test
    public void classAndAliasOfClass() {
        assertEquals("false true", answers(new ClassRef()));
        assertEquals("true true", answers(new TypeAliasRef(new ClassRef())));
    }

    @Test
    public void aliasOfAliasAndNoClassifier() {
        assertEquals("false true", answers(new TypeAliasRef(new TypeAliasRef(new ClassRef()))));
        assertEquals("false false", answers(null));
    }

    @Test
    public void nullThrows() {
        // A null descriptor throws, unlike a descriptor whose classifier is null.
        assertThrows(NullPointerException.class, () -> ModuleRefPredicate.TYPE_ALIAS_TO_CLASS.invoke(null));
        assertThrows(NullPointerException.class, () -> ModuleRefPredicate.CLASS_OR_TYPE_ALIAS.invoke(null));
    }
}
