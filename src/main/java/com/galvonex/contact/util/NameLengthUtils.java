package com.galvonex.contact.util;

/** Length of a name as the server limits it: a character beyond Latin-1 (CJK, full-width) counts 2. */
public class NameLengthUtils {
    public static int getLength(String name) {
        if (name == null) {
            return 0;
        }
        int length = 0;
        for (int i = 0; i < name.length(); i++) {
            // Example: "ab" followed by one CJK character gives 1 + 1 + 2 = 4.
            length += name.charAt(i) > 0xff ? 2 : 1;
        }
        return length;
    }
}
