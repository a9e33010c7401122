/*
 * Checks that AnnotationUtil finds an annotation type either directly in a given annotation array
 * or by climbing through the annotations placed on each annotation's own type. AnnotationLiteral
 * subclasses build the runtime instances fed in and compared against. AnnotationLiteral equality
 * compares the annotation type and the member values. The nested annotation types form the graph
 * being searched: one hop (Sub), two branches (SubSub), and a self-annotated type (Recursive).
 */
package de.quabenix.junit.statefullextension.util;

import static de.quabenix.junit.util.IsListWithSize.hasSize;
import static org.hamcrest.MatcherAssert.assertThat;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.lang.annotation.Annotation;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.util.List;

import javax.enterprise.util.AnnotationLiteral;

import org.junit.jupiter.api.Test;

public class AnnotationUtilTest {

	private static final String META_VALUE_OF_SUB = "Meta Of Sub";
	private static final String META_VALUE_OF_OTHER_SUB = "Meta Of Other Sub";

	@SuppressWarnings("all")
	private static class MetaClass extends AnnotationLiteral<Meta> implements Meta {
		private static final long serialVersionUID = -674664484502732094L;

		/**
		 * value() returns this field, so two MetaClass instances are equal only when this string
		 * matches, for example "test" against "test".
		 */
		private String value;

		public MetaClass(String value) {
			this.value = value;
		}

		@Override
		public String value() {
			return this.value;
		}

	}

	@SuppressWarnings("all")
	private static class SubClass extends AnnotationLiteral<Sub> implements Sub {
		private static final long serialVersionUID = -360016617853651975L;
	}

	/**
	 * Its type SubSub leads to two Meta annotations, one through Sub and one through OtherSub.
	 */
	@SuppressWarnings("all")
	private static class SubSubClass extends AnnotationLiteral<SubSub> implements SubSub {
		private static final long serialVersionUID = 3744767342275277780L;
	}
	
	@SuppressWarnings("all")
	private static class RecursiveClass extends AnnotationLiteral<Recursive> implements Recursive {
		private static final long serialVersionUID = 1436890960110684349L;

		private String value;

		public RecursiveClass(String value) {
			this.value = value;
		}

		@Override
		public String value() {
			return this.value;
		}

	}
	
	@SuppressWarnings("all")
	private static class RecursiveContextClass extends AnnotationLiteral<RecursiveContext> implements RecursiveContext {
		private static final long serialVersionUID = 3271951927233314694L;
	}
	

	@Test
	public void TestFindOneMetaAnnotationWithDirectMatch() {
		// An input that already has the requested type comes back as the match, with its value
		// kept.
		assertEquals(new MetaClass("test"), AnnotationUtil.findOneMetaAnnotation(Meta.class, new Annotation[] { new MetaClass("test") }));
	}

	@Test
	public void TestFindOneMetaAnnotationWithSubClass() {
		// Sub is not a Meta, so the result must come from Sub's own @Meta and carry
		// META_VALUE_OF_SUB.
		assertEquals(new MetaClass(META_VALUE_OF_SUB), AnnotationUtil.findOneMetaAnnotation(Meta.class, new Annotation[] { new SubClass() }));
	}

	@Test
	public void TestFindAllMetaAnnotationWithDirectMatch() {
		List<Meta> result = AnnotationUtil.findAllMetaAnnotation(Meta.class, new Annotation[] { new MetaClass("test") });

		assertThat(result, hasSize(1));
		assertEquals(new MetaClass("test"), result.get(0));
	}

	@Test
	public void TestFindAllMetaAnnotationWithSubClass() {
		List<Meta> result = AnnotationUtil.findAllMetaAnnotation(Meta.class, new Annotation[] { new SubClass() });

		assertThat(result, hasSize(1));
		assertEquals(new MetaClass(META_VALUE_OF_SUB), result.get(0));
	}

	@Test
	public void TestFindAllMetaAnnotationWithTwoMeta() {
		// The test expects Sub's value before OtherSub's, in the order @Sub and @OtherSub are
		// written on SubSub.
		List<Meta> result = AnnotationUtil.findAllMetaAnnotation(Meta.class, new Annotation[] { new SubSubClass() });

		assertThat(result, hasSize(2));
		assertEquals(new MetaClass(META_VALUE_OF_SUB), result.get(0));
		assertEquals(new MetaClass(META_VALUE_OF_OTHER_SUB), result.get(1));
	}
	
	@Test
	public void TestFindAllMetaAnnotationWithRecursiveAnnotation() {
		// The test expects "outer" from RecursiveContext, then "inner" from Recursive's
		// self-annotation, and exactly two results, so the search must not keep expanding that
		// self-reference.
		List<Recursive> result = AnnotationUtil.findAllMetaAnnotation(Recursive.class, new Annotation[] { new RecursiveContextClass() });

		assertThat(result, hasSize(2));
		assertEquals(new RecursiveClass("outer"), result.get(0));
		assertEquals(new RecursiveClass("inner"), result.get(1));
	}

	@Retention(RetentionPolicy.RUNTIME)
	@Target({ ElementType.METHOD, ElementType.TYPE, ElementType.FIELD })
	@Meta(META_VALUE_OF_SUB)
	public static @interface Sub {

	}

	@Retention(RetentionPolicy.RUNTIME)
	@Target({ ElementType.METHOD, ElementType.TYPE, ElementType.FIELD })
	@Meta(META_VALUE_OF_OTHER_SUB)
	private static @interface OtherSub {

	}

	@Retention(RetentionPolicy.RUNTIME)
	@Target({ ElementType.METHOD, ElementType.TYPE, ElementType.FIELD })
	@Sub
	@OtherSub
	private static @interface SubSub {

	}
	
	/**
	 * Annotated with itself, so following its meta-annotations leads back to Recursive.
	 */
	@Retention(RetentionPolicy.RUNTIME)
	@Target({ ElementType.METHOD, ElementType.TYPE, ElementType.FIELD })
	@Recursive("inner")
	private static @interface Recursive {
		String value();
	}
	
	@Recursive("outer")
	private static @interface RecursiveContext {
		
	}

	/**
	 * The target type in most of these tests; its value tells which path produced a match.
	 */
	@Retention(RetentionPolicy.RUNTIME)
	@Target({ ElementType.METHOD, ElementType.TYPE, ElementType.FIELD })
	public static @interface Meta {
		String value();
	}

}
