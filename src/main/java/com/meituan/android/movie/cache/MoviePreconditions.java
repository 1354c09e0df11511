/*
 * Argument checks used by the cache builder. One is a null check that returns its argument; the
 * other is a condition check whose message is built by a small %s substitution formatter.
 */
package com.meituan.android.movie.cache;

final class MoviePreconditions {

    private MoviePreconditions() {
    }

    static <T> T checkNotNull(T reference) {
        if(reference == null) {
            throw new NullPointerException();
        } else {
            return reference;
        }
    }

    public static void checkArgument(boolean expression, String errorMessageTemplate, Object... errorMessageArgs) {
        if(!expression) {
            throw new IllegalArgumentException(format(errorMessageTemplate, errorMessageArgs));
        }
    }

    static String format(String template, Object... args) {
        // A null template becomes the text "null".
        template = String.valueOf(template);
        // The buffer is sized with a guess of 16 characters per argument.
        StringBuilder builder = new StringBuilder(template.length() + 16 * args.length);
        int templateStart = 0;

        int i;
        int placeholderStart;
        for(i = 0; i < args.length; ++i) {
            placeholderStart = template.indexOf("%s", templateStart);
            // When the template runs out of %s before the arguments run out, the loop stops and
            // the remaining arguments are appended below.
            if(placeholderStart == -1) {
                break;
            }

            builder.append(template.substring(templateStart, placeholderStart));
            builder.append(args[i]);
            templateStart = placeholderStart + 2;
        }

        builder.append(template.substring(templateStart));
        // For example, format("%s is bad", "a", "b") gives "a is bad [b]". If there are more %s
        // than arguments, the extra %s stay in the text literally.
        if(i < args.length) {
            builder.append(" [");
            builder.append(args[i++]);

            while(i < args.length) {
                builder.append(", ");
                builder.append(args[i++]);
            }

            builder.append(']');
        }

        return builder.toString();
    }
}
