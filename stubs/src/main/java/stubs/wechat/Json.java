package stubs.wechat;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the WeChat API stand-in: reads the JSON that the program posts (objects as Map, arrays
 * as List, strings, numbers as Double, booleans and null). Malformed text throws
 * IllegalArgumentException.
 */
class Json {

    private final String text;

    private int at;

    Json(String text) {
        this.text = text;
    }

    Object value() {
        skipSpace();
        if (at >= text.length()) {
            throw new IllegalArgumentException("unexpected end of JSON");
        }
        char c = text.charAt(at);
        if (c == '{') {
            Map<String, Object> object = new LinkedHashMap<>();
            at++;
            while (!next('}')) {
                skipSpace();
                String key = string();
                expect(':');
                object.put(key, value());
                next(',');
            }
            return object;
        }
        if (c == '[') {
            List<Object> array = new ArrayList<>();
            at++;
            while (!next(']')) {
                array.add(value());
                next(',');
            }
            return array;
        }
        if (c == '"') {
            return string();
        }
        for (String word : new String[] {"true", "false", "null"}) {
            if (text.startsWith(word, at)) {
                at += word.length();
                return "null".equals(word) ? null : Boolean.valueOf(word);
            }
        }
        int start = at;
        while (at < text.length() && "+-0123456789.eE".indexOf(text.charAt(at)) >= 0) {
            at++;
        }
        return Double.valueOf(text.substring(start, at));
    }

    private String string() {
        expect('"');
        StringBuilder out = new StringBuilder();
        for (char c; (c = text.charAt(at++)) != '"'; ) {
            if (c == '\\') {
                c = text.charAt(at++);
                int escape = "\"\\/bfnrt".indexOf(c);
                if (c == 'u') {
                    c = (char) Integer.parseInt(text.substring(at, at + 4), 16);
                    at += 4;
                } else if (escape < 0) {
                    throw new IllegalArgumentException("bad escape at " + at);
                } else {
                    c = "\"\\/\b\f\n\r\t".charAt(escape);
                }
            }
            out.append(c);
        }
        return out.toString();
    }

    private boolean next(char c) {
        skipSpace();
        if (at < text.length() && text.charAt(at) == c) {
            at++;
            return true;
        }
        if (at >= text.length()) {
            throw new IllegalArgumentException("unexpected end of JSON");
        }
        return false;
    }

    private void expect(char c) {
        if (!next(c)) {
            throw new IllegalArgumentException("expected " + c + " at " + at);
        }
    }

    private void skipSpace() {
        while (at < text.length() && Character.isWhitespace(text.charAt(at))) {
            at++;
        }
    }
}
