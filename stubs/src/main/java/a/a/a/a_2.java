/*
 * Stand-in for an outside library's exception class that the page loader declares and the page
 * parser throws when a page cannot be parsed. Not the library itself: only what the project calls.
 */
package a.a.a;

public class a_2 extends Exception {

	public a_2() {
		super();
	}

	public a_2(String message) {
		super(message);
	}
}
