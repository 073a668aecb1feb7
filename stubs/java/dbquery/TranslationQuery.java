// Stand-in written for this project: replaces the translation library, which can't be had.
package dbquery;

public class TranslationQuery<T> {
}
