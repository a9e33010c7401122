package de.quabenix.junit.statefullextension.util;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Stream;

/**
 * Helper to find (meta-)annotations and annotated fields by reflection.
 */
public final class AnnotationUtil {

	private AnnotationUtil() {
	}

	/**
	 * Finds all annotations of the given type among the annotations and, recursively, among the annotations of their
	 * annotation types (each annotation type is inspected once).
	 *
	 * @param type the annotation type to search for
	 * @param annotations the annotations to start with
	 * @return the found annotations in declaration order (outer before inner)
	 */
	public static <A extends Annotation> List<A> findAllMetaAnnotation(final Class<A> type, final Annotation[] annotations) {
		final List<A> result = new ArrayList<>();
		// One set of inspected types is shared across the whole recursion. This stops cycles such
		// as Retention and Documented, which annotate each other and themselves.
		collectMetaAnnotations(type, annotations, new HashSet<>(), result);
		return result;
	}

	/**
	 * @param type the annotation type to search for
	 * @param annotations the annotations to start with
	 * @return the first annotation that {@link #findAllMetaAnnotation(Class, Annotation[])} finds or null
	 */
	public static <A extends Annotation> A findOneMetaAnnotation(final Class<A> type, final Annotation[] annotations) {
		final List<A> result = findAllMetaAnnotation(type, annotations);
		// Null when nothing matches. hasAnnotation relies on this null.
		return result.isEmpty() ? null : result.get(0);
	}

	private static <A extends Annotation> void collectMetaAnnotations(final Class<A> type, final Annotation[] annotations,
			final Set<Class<? extends Annotation>> inspectedTypes, final List<A> result) {
		for (final Annotation annotation : annotations) {
			// A match is added before descending, so an annotation present directly comes before
			// any found through its meta-annotations.
			if (type.isInstance(annotation)) {
				result.add(type.cast(annotation));
			}
			// Set.add returns false for a type already visited, so each annotation type is
			// expanded only once. A repeated annotation of that type is still matched itself.
			if (inspectedTypes.add(annotation.annotationType())) {
				collectMetaAnnotations(type, annotation.annotationType().getAnnotations(), inspectedTypes, result);
			}
		}
	}

	/** @return the public fields of the class */
	public static Stream<Field> scanForFields(final Class<?> clazz) {
		// getFields includes inherited public fields but no protected, package or private ones.
		return Arrays.stream(clazz.getFields());
	}

	/** @return predicate for fields that carry the annotation directly or as meta-annotation */
	public static Predicate<Field> hasAnnotation(final Class<? extends Annotation> annotationClass) {
		return field -> findOneMetaAnnotation(annotationClass, field.getAnnotations()) != null;
	}

	/** @return predicate for static fields */
	public static Predicate<Field> isStatic() {
		return field -> Modifier.isStatic(field.getModifiers());
	}

	/**
	 * @param target the instance to read the field from (null for static fields)
	 * @param type the type of the field value
	 * @return function that reads the value of a field
	 */
	public static <T> Function<Field, T> toValue(final Object target, final Class<T> type) {
		return field -> {
			try {
				// Class.cast throws ClassCastException for a value of another type; a null value
				// passes through as null.
				return type.cast(field.get(target));
			} catch (final IllegalAccessException ex) {
				throw new IllegalStateException("Unexpected reflection exception while get value from field: " + field, ex); //$NON-NLS-1$
			}
		};
	}
}
