// Stand-in for Minecraft 1.21.1 net.minecraft.text.TranslatableTextContent (class_2588).
package net.minecraft;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class class_2588 implements class_7417 {
    private static final Pattern ARG = Pattern.compile("%(?:(\\d+)\\$)?([s%])");

    private final String key;
    private final Object[] args;

    public class_2588(String key, Object[] args) {
        this.key = key;
        this.args = args;
    }

    public String method_11022() {
        return key;
    }

    public Object[] method_11023() {
        return args;
    }

    @Override
    public String asPlainString() {
        String format = class_2477.method_10517().get(key);
        StringBuilder out = new StringBuilder();
        Matcher m = ARG.matcher(format);
        int next = 0;
        int last = 0;
        while (m.find()) {
            out.append(format, last, m.start());
            if ("%".equals(m.group(2))) {
                out.append('%');
            } else {
                int index = m.group(1) != null ? Integer.parseInt(m.group(1)) - 1 : next++;
                // An index out of range puts an empty string here, whereas Minecraft's
                // translatable text then shows the whole translated format with no arguments
                // filled in.
                Object arg = index >= 0 && index < args.length ? args[index] : "";
                out.append(arg instanceof class_2561 t ? t.getString() : String.valueOf(arg));
            }
            last = m.end();
        }
        out.append(format.substring(last));
        return out.toString();
    }
}
