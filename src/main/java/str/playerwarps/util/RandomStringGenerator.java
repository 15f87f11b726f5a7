package str.playerwarps.util;

import java.security.SecureRandom;

/**
 * Random ids, such as the AntiDupe id that every WarpCreate block carries.
 */
public class RandomStringGenerator {

    private static final String LETTERS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
    private static final String NUMBERS = "0123456789";
    private static final String SYMBOLS = "!@#$%^&*-_=+";

    private static final SecureRandom random = new SecureRandom();

    /**
     * A string of the given length drawn from the character groups that the flags name: letters,
     * numbers and symbols.
     */
    public static String randomString(int length, boolean letters, boolean numbers, boolean symbols) {
        String chars = (letters ? LETTERS : "") + (numbers ? NUMBERS : "") + (symbols ? SYMBOLS : "");
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            sb.append(chars.charAt(random.nextInt(chars.length())));
        }
        return sb.toString();
    }
}
