/*
 * Six kinds of parsing failure a caller can report.
 */
package json.model;

public enum ParseErrorType {
    MISSING_TEMPLATE,
    MISSING_VALUE,
    MISSING_VARIABLE,
    TYPE_MISMATCH,
    INVALID_VALUE,
    DEPENDENCY_FAILED
}
