package h8;

/**
 * Stands in for the obfuscated XML worker library's style applier for chunks; OpenPDF's HTMLWorker
 * applies the styles itself.
 */
public class a_2 {
}
