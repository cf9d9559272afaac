package app.shape;

/** Common base of the code tables and formatters in this package. */
public abstract class BaseCode {
}
