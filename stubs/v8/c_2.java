package v8;

/** Stands in for the obfuscated XML worker library's provider set on the pipeline context. */
public interface c_2 {
}
