/* Stand-in for the Hyphenate chat SDK's checked exception (see com.hyphenate.chat.EMClient). */
package com.hyphenate.exceptions;

public class HyphenateException extends Exception {
    public HyphenateException(String message) {
        super(message);
    }
}
