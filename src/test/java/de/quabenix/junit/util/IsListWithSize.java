package de.quabenix.junit.util;

import java.util.List;

import org.hamcrest.Description;
import org.hamcrest.Matcher;
import org.hamcrest.Matchers;
import org.hamcrest.TypeSafeMatcher;
import org.hamcrest.core.IsEqual;

/**
 * This is similar to {@link org.hamcrest.core.IsCollectionContaining} for collection size matching.
 *
 * @param <E> the element type of the list
 */
public class IsListWithSize<E> extends TypeSafeMatcher<List<? extends E>> {

	/** The matcher to check the size of the list against. */
	private Matcher<? super Integer> sizeMatcher;

	/**
	 * Creates a matcher that checks the list size with the given matcher.
	 *
	 * @param sizeMatcher the matcher to check the size of the list against
	 */
	public IsListWithSize(Matcher<? super Integer> sizeMatcher) {
		this.sizeMatcher = sizeMatcher;
	}

	/**
	 * Static factory method to chain the creation of complex generic lists.
	 */
	public static <E> Matcher<List<? extends E>> hasSize(Matcher<? super Integer> size) {
		return new IsListWithSize<E>(size);
	}

	public static <E> Matcher<List<? extends E>> hasSize(int size) {
		// The int is boxed to Integer so it can be compared with list.size().
		Matcher<? super Integer> matcher = IsEqual.equalTo(size);
		return hasSize(matcher);
	}

	/**
	 * The Class argument only fixes E for the caller; it is never read.
	 */
	public static <E> Matcher<List<E>> hasSize(int size, @SuppressWarnings("unused") Class<E> type) {
		@SuppressWarnings("unchecked")
		Matcher<List<E>> matcher = (Matcher<List<E>>) (Matcher<?>) hasSize(IsEqual.equalTo(size));
		return matcher;
	}

	public static <E> Matcher<List<E>> isEmpty(Class<E> type) {
		return hasSize(0, type);
	}

	/**
	 * Raw types are needed because hasItem yields a matcher over Iterable while hasSize yields one
	 * over List, and both().and() requires matching types.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public static <E> Matcher<List<E>> hasOneMatchingItem(Matcher<E> firstItemMatcher, @SuppressWarnings("unused") Class<E> type) {
		Matcher hasItem = Matchers.hasItem(firstItemMatcher);
		// Size one plus a matching item means the single element is the one that matches.
		return (Matcher) Matchers.both(hasSize(1)).and(hasItem);
	}

	@Override
	public void describeTo(Description description) {
		description.appendText("List of size");
		this.sizeMatcher.describeTo(description);
	}

	@Override
	public boolean matchesSafely(List<? extends E> list) {
		// TypeSafeMatcher rejects null and non-List values before calling this, so list is never
		// null here.
		return this.sizeMatcher.matches(list.size());
	}
}
