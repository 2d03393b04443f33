package pdf;

/** Hyphenation settings that a text element carries along to its chunks. */
public interface Hyphenator {
}
