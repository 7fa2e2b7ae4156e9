package helper;

/** String helpers shared by the app's messages. */
public final class PluralFormatter {
    private PluralFormatter() {
    }

    /** The text followed by the number, e.g. "Unknown protocol ID: " and 7. */
    public static String withNumber(int number, String text) {
        return text + number;
    }
}
