/*
 * Declares an empty public class with no fields or methods.
 */
package sunrise;

public class IDImageUtil {

}
