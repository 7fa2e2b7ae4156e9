package helper;

/** Small string and number helpers shared by the app's messages and views. */
public final class PluralFormatter {
    private PluralFormatter() {
    }

    /** The text followed by the number, e.g. "Unknown protocol ID: " and 7. */
    public static String withNumber(int number, String text) {
        return text + number;
    }

    /** The number followed by the text, e.g. a count for a list header. */
    public static String format(int number, String text) {
        return number + text;
    }

    public static String concat(String first, String second) {
        return first + second;
    }

    public static String concatThree(String first, String second, String third) {
        return first + second + third;
    }

    public static StringBuilder builderOf(String text) {
        return new StringBuilder(text);
    }

    public static StringBuilder builderOf(String first, String second) {
        return new StringBuilder(first).append(second);
    }

    public static StringBuilder concatBuilder(String first, String second) {
        return builderOf(first, second);
    }

    public static StringBuilder startBuilder(String text) {
        return new StringBuilder(text);
    }

    /** "label" value "next label", ready for the next value. */
    public static StringBuilder startBuilder(String label, String nextLabel, long value) {
        return new StringBuilder(label).append(value).append(nextLabel);
    }

    /** The point at fraction t of the way from start to end: (end - from) * t + start. */
    public static float interpolate(float end, float from, float t, float start) {
        return (end - from) * t + start;
    }
}
