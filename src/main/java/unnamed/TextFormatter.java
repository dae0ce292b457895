package unnamed;

public class TextFormatter {
    /**
     * Capitalises the first letter of each space-separated word and adds a trailing space, so
     * "hello world" gives "Hello World ".
     */
    public static String toTitleCase(String string){
        try {
            // The words are lowercased before each first letter is raised; the input itself is
            // kept for the fallback below.
            String lower = string.toLowerCase();
            String[] words = lower.split(" ");
            StringBuilder fixed = new StringBuilder();
            for (String s : words) {
                // Two spaces in a row produce an empty word, and substring throws on it; the catch
                // then returns the input unchanged.
                fixed.append(s.substring(0, 1).toUpperCase() + s.substring(1) + " ");
            }
            return fixed.toString();
        }
        catch(Exception ex){
            // fall back to the unformatted input
        }

        return string;
    }
}
