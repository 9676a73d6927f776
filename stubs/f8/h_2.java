package f8;

/**
 * Stands in for the HTML worker's helper class of the obfuscated XML worker library: the class
 * beside the default style sheet "/default.css". Only its class literal is used.
 */
public class h_2 {
}
