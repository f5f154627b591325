package standin;

import java.util.HashMap;
import java.util.Map;

/**
 * Part of the stand-in for the shop's backend web service, the vendor's address directory and the
 * receipt printer's raw port: reads the JSON body of DataInsertionMethod. The body only nests
 * objects of strings ({"savedata":{"spName":..,"inputxele":..,"transType":..}}), so every
 * "key":"string" pair is collected into one map, with the JSON escapes undone.
 */
final class Json {
    private Json() {
    }

    static Map<String, String> strings(String text) {
        Map<String, String> out = new HashMap<>();
        int[] pos = {0};
        String key = null;
        while (pos[0] < text.length()) {
            char c = text.charAt(pos[0]);
            if (c == '"') {
                String s = string(text, pos);
                if (key != null) {
                    out.put(key, s);
                    key = null;
                } else if (next(text, pos[0]) == ':') {
                    key = s;
                }
            } else {
                if (c != ':' && !Character.isWhitespace(c)) {
                    key = null;
                }
                pos[0]++;
            }
        }
        return out;
    }

    private static char next(String text, int i) {
        while (i < text.length() && Character.isWhitespace(text.charAt(i))) {
            i++;
        }
        return i < text.length() ? text.charAt(i) : 0;
    }

    /** Reads the string literal starting at pos (on its opening quote) and moves pos past it. */
    private static String string(String text, int[] pos) {
        StringBuilder sb = new StringBuilder();
        int i = pos[0] + 1;
        try {
            for (char c = text.charAt(i); c != '"'; c = text.charAt(++i)) {
                if (c != '\\') {
                    sb.append(c);
                    continue;
                }
                char e = text.charAt(++i);
                switch (e) {
                    case 'b': sb.append('\b'); break;
                    case 'f': sb.append('\f'); break;
                    case 'n': sb.append('\n'); break;
                    case 'r': sb.append('\r'); break;
                    case 't': sb.append('\t'); break;
                    case 'u':
                        sb.append((char) Integer.parseInt(text.substring(i + 1, i + 5), 16));
                        i += 4;
                        break;
                    default: sb.append(e); // \" \\ \/
                }
            }
        } catch (RuntimeException e) {
            throw new Xml.Refused(400, "JSON that cannot be read");
        }
        pos[0] = i + 1;
        return sb.toString();
    }
}
